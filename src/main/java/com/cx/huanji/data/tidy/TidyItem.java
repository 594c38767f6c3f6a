package com.cx.huanji.data.tidy;

/** 整理的一项（整理页填写它的内容；这里的界面只把它当回调的参数） */
public class TidyItem {
}
