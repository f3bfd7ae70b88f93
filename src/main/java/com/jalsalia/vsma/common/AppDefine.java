package com.jalsalia.vsma.common;

/**
 * 应用内的固定定义
 */
public class AppDefine {
	/** 活动广告图片目录，位于 /jalsalia/images 之下 */
	public static final String activityImagesPath = "/activity";
}
