/*
 * Gson target for one article nested in the forum index feed: its text, author, tags, counters,
 * hot comments and the viewer's state flags. Each field is bound to its JSON key through
 * @SerializedName, so a Java field can be renamed freely, but changing an annotation breaks
 * parsing. The two lists start empty, so a response that omits tags or hot_whisper yields an empty
 * list rather than null. userInfo has no default and is null when absent.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章内容
 */
public class ArticleInfo implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("uid")
	private String uid;

	@SerializedName("content")
	private String content;

	@SerializedName("tags")
	private List<Tag> tags = new ArrayList<Tag>();

	/**
	 * The four counters are long, so a count beyond int range still parses; a missing key leaves
	 * 0.
	 */
	@SerializedName("whisper_num")
	private long whisperNum;

	@SerializedName("commend_num")
	private long commendNum;

	@SerializedName("views")
	private long views;

	@SerializedName("collect_num")
	private long collectNum;

	/**
	 * Kept as the raw string from the server; no date parsing happens here.
	 */
	@SerializedName("update_time")
	private String updateTime;

	@SerializedName("hot_whisper")
	private List<HotWhisper> hotWhisper = new ArrayList<HotWhisper>();

	@SerializedName("userInfo")
	private UserInfo_ userInfo;

	/**
	 * These flags arrive as strings, not booleans, so callers compare the text the server sends;
	 * an absent key leaves null.
	 */
	@SerializedName("is_commend")
	private String isCommend;

	@SerializedName("is_collect")
	private String isCollect;

	@SerializedName("is_relate")
	private String isRelate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public long getWhisperNum() {
		return whisperNum;
	}

	public void setWhisperNum(long whisperNum) {
		this.whisperNum = whisperNum;
	}

	public long getCommendNum() {
		return commendNum;
	}

	public void setCommendNum(long commendNum) {
		this.commendNum = commendNum;
	}

	public long getViews() {
		return views;
	}

	public void setViews(long views) {
		this.views = views;
	}

	public long getCollectNum() {
		return collectNum;
	}

	public void setCollectNum(long collectNum) {
		this.collectNum = collectNum;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<HotWhisper> getHotWhisper() {
		return hotWhisper;
	}

	public void setHotWhisper(List<HotWhisper> hotWhisper) {
		this.hotWhisper = hotWhisper;
	}

	public UserInfo_ getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo_ userInfo) {
		this.userInfo = userInfo;
	}

	public String getIsCommend() {
		return isCommend;
	}

	public void setIsCommend(String isCommend) {
		this.isCommend = isCommend;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsRelate() {
		return isRelate;
	}

	public void setIsRelate(String isRelate) {
		this.isRelate = isRelate;
	}
}
