/*
 * Holds a subscribed item's id, name and type; only the id has a getter.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 已预约到货提醒的商品
 */
public class SubscribeModel implements Serializable {
	public String subId;
	public String subName;
	public int subType;

	public String getSubId() {
		return subId;
	}
}
