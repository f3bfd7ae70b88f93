/*
 * Holds a label id and name; the fields match LabelInfo exactly.
 */
package com.jalsalia.vsma.data.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 品牌列表的标签
 */
public class LabelList implements Serializable {
	public String labelId;
	public String labelName;
}
