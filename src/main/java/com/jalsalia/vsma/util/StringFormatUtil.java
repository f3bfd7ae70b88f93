/*
 * Builds a styled copy of a text with the first occurrence of a substring coloured from a color
 * resource; fillColor must run before getResult, which otherwise returns null.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字中的某段染色
 */
public class StringFormatUtil {
	private Context context;
	private String text;
	private String highlight;
	private int colorRes;
	private SpannableStringBuilder result;

	public StringFormatUtil(Context context, String text, String highlight, int colorRes) {
		this.context = context;
		this.text = text == null ? "" : text;
		this.highlight = highlight;
		this.colorRes = colorRes;
	}

	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(text);
		if (highlight != null && highlight.length() > 0) {
			// Only the first match is coloured; for text "x3y3" with highlight "3" the span covers
			// index 1 to 2.
			int start = text.indexOf(highlight);
			if (start >= 0) {
				result.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
						start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return this;
	}

	public SpannableStringBuilder getResult() {
		return result;
	}
}
