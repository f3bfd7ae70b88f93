/*
 * Holds the result, push id, content and custom property strings of a push message, each read and
 * written through a plain getter and setter; fields start null and nothing here parses or checks
 * them.
 */
package com.jalsalia.vsma.manage.notification;

/**
 * 推送消息对象
 */
public class NotificationConfig {


   private String result;
   private String pushid;
   private String content;
   private String custom_property;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCustom_property() {
		return custom_property;
	}

	public void setCustom_property(String custom_property) {
		this.custom_property = custom_property;
	}
}
