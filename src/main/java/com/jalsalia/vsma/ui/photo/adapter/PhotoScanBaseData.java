package com.jalsalia.vsma.ui.photo.adapter;

import java.io.Serializable;

/**
 * One page of the photo viewer: the image url, and m_url, the second url tried once when the
 * first fails.
 */
public class PhotoScanBaseData implements Serializable {

	private String url;
	private String m_url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getM_url() {
		return m_url;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}
}
