/*
 * Holds one forum activity item: its id, title, picture and link.
 */
package com.jalsalia.vsma.data.model;

/**
 * 论坛活动
 */
public class BbsActModel {
	public String id;
	public String title;
	public String pic;
	public String url;
}
