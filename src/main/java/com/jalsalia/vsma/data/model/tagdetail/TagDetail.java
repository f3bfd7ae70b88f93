package com.jalsalia.vsma.data.model.tagdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TagDetail {

	@Expose
	@SerializedName("tag_info")
	private TagInfo tagInfo;
	/**
	 * Kept as the raw string from the JSON; callers must parse it and allow for null.
	 */
	@Expose
	@SerializedName("total")
	private String total;
	/**
	 * Starts empty. Gson uses the implicit no-arg constructor, so a missing "data" key leaves an
	 * empty list rather than null.
	 */
	@Expose
	@SerializedName("data")
	private List<Datum> data = new ArrayList<Datum>();
	@Expose
	@SerializedName("is_follow")
	private String isFollow;
	

	/**
	 * 
	 * @return
	 *     The tagInfo
	 */
	public TagInfo getTagInfo() {
		return tagInfo;
	}

	/**
	 * 
	 * @param tagInfo
	 *     The tag_info
	 */
	public void setTagInfo(TagInfo tagInfo) {
		this.tagInfo = tagInfo;
	}

	/**
	 * 
	 * @return
	 *     The total
	 */
	public String getTotal() {
		return total;
	}

	/**
	 * 
	 * @param total
	 *     The total
	 */
	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * 
	 * @return
	 *     The data
	 */
	public List<Datum> getData() {
		return data;
	}

	/**
	 * 
	 * @param data
	 *     The data
	 */
	public void setData(List<Datum> data) {
		this.data = data;
	}

	/**
	 * 
	 * @return
	 *     The isFollow
	 */
	public String getIsFollow() {
		return isFollow;
	}

	/**
	 * 
	 * @param isFollow
	 *     The is_follow
	 */
	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

}
