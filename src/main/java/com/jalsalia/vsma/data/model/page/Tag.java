/*
 * Gson-mapped tag holding a url and a list of TagConfig entries. Both fields carry @Expose, so
 * they are still read and written when Gson handles only exposed fields. tagConfig starts as an
 * empty list, so a Tag parsed without that key returns an empty list, not null.
 */
package com.jalsalia.vsma.data.model.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tag implements Serializable{
	private static final long serialVersionUID = -7060210544600464481L;
	
	@Expose
	@SerializedName("url")
	private String url;
	@Expose
	@SerializedName("tagConfig")
	private List<TagConfig> tagConfig = new ArrayList<TagConfig>();

	public Tag() {
	}

	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<TagConfig> getTagConfig() {
		return tagConfig;
	}
	public void setTagConfig(List<TagConfig> tagConfig) {
		this.tagConfig = tagConfig;
	}

}
