/*
 * A plain holder filled in by GuideListResult.
 */
package com.cx.module.launcher.model;

/** 一篇游戏攻略：标题和网页地址 */
public class GuideItem {
	public String title;
	public String url;
}
