/*
 * Plain Serializable holder for one comment reply: six strings read and written through getters
 * and setters with no checks, so any of them may be null.
 */
package com.jalsalia.vsma.ui.mmforum;

import java.io.Serializable;

/**
 * 回复评论
 * @FileName:WhisperItem.java
 */
public class WhisperItem implements Serializable {

	/**
	 * Every field stays null until its setter runs; being Strings keeps the object serializable as
	 * an extra.
	 */
	private String r_id;
	private String writerid;
	private String r_user;
	private String r_msg;
	private String r_to_user;
	private String afterid;

	public String getR_id() {
		return r_id;
	}

	public void setR_id(String r_id) {
		this.r_id = r_id;
	}

	public String getWriterid() {
		return writerid;
	}

	public void setWriterid(String writerid) {
		this.writerid = writerid;
	}

	public String getR_user() {
		return r_user;
	}

	public void setR_user(String r_user) {
		this.r_user = r_user;
	}

	public String getR_msg() {
		return r_msg;
	}

	public void setR_msg(String r_msg) {
		this.r_msg = r_msg;
	}

	public String getR_to_user() {
		return r_to_user;
	}

	public void setR_to_user(String r_to_user) {
		this.r_to_user = r_to_user;
	}

	public String getAfterid() {
		return afterid;
	}

	public void setAfterid(String afterid) {
		this.afterid = afterid;
	}

}
