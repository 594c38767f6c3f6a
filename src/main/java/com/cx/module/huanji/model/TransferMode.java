/*
 * Lists the two transfer modes that callers choose between.
 */
package com.cx.module.huanji.model;

/** 换机的方式：平常的换机，或只发游戏进度存档（游戏选择页发起） */
public enum TransferMode {
	NORMAL, GAME_TRANS
}
