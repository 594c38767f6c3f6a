/*
 * Holds the fixed identifiers of the splash ad slot as compile-time string constants.
 */
package com.cx.newsgps.config;

/** 开屏广告位（广告 SDK 在 stubs/ 里是不出广告的替身） */
public final class AdConfig {
	public static final String appId = "1105601470";
	public static final String splashPosId = "8060619066613582";
}
