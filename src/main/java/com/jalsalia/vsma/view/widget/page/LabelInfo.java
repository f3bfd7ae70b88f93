/*
 * Text lines and tag config of one hotspot, read by AnimateLabelView.
 */
package com.jalsalia.vsma.view.widget.page;

import com.jalsalia.vsma.data.model.page.TagConfig;

/**
 * 图片上一个标签点的文字（最多四行，title1Text 在最下面）和它的标签配置。
 */
public class LabelInfo {
	public String title1Text;
	public String title2Text;
	public String title3Text;
	public String title4Text;
	public TagConfig config;
}
