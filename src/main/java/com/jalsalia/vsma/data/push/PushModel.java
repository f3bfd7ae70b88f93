package com.jalsalia.vsma.data.push;

/**
 * 一条推送消息（MQTT 消息体是它的 json 数组，只用第一项）
 */
public class PushModel {
	/** 消息类型：0 文本，2 品牌，3 商品，98 删除分组，99 删除全部，100 帖子，101 首页，102 网页 */
	public int type;
	public int msg_type;
	public String value;
	public String push_id;
	public String group_id;
	public String title;
	public String content;
	public String title_color;
	public String content_color;
	public String bg_color;
	/** 可选的 {"type":int,"value":str}，覆盖 type 与 value */
	public String custom_property;
	/** 显示时间（毫秒），到时才显示 */
	public long showTime;
	/** 过期时间（毫秒），0 为永不过期 */
	public long expiredTime;

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
