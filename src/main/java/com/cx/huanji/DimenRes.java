package com.cx.huanji;

public final class DimenRes {
}
