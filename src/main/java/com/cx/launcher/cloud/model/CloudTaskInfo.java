package com.cx.launcher.cloud.model;

/** 一个云备份任务（上传或下载），由云备份的任务填写 */
public class CloudTaskInfo {
}
