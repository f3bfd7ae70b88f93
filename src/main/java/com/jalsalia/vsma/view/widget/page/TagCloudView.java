/*
 * A tag-cloud layout: setTags builds one TextView per tag, and onMeasure and onLayout wrap them
 * into rows separated by a fixed spacing. Whether a tag is deletable is decided when its view is
 * built, from the delete listener and delID at that moment. setOnTagDelListener therefore rebuilds
 * all views, and delID must be set before setTags or setOnTagDelListener to take effect. onLayout
 * repeats the wrap rule of onMeasure, so changes to one must be made to both.
 */
package com.jalsalia.vsma.view.widget.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsalia.vsma.data.model.page.Tag_;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签按行排开，一行放不下就换行。
 * 点击标签回调 OnTagClickListener；设置了 OnTagDelListener 时，除 id 为 delID 的“添加”占位标签外，
 * 标签带删除号，点击即回调 onDelClick。
 */
public class TagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(int position, Tag_ tag);
	}

	public interface OnTagDelListener {
		void onDelClick(int position, String tag_id);
	}

	/** “添加”占位标签的 id，它不可删除，点击回调 onTagClick */
	public String delID;

	/**
	 * Holds the list passed to setTags itself, which getTags returns.
	 */
	private List<Tag_> tags = new ArrayList<Tag_>();
	private OnTagClickListener onTagClickListener;
	private OnTagDelListener onTagDelListener;
	/**
	 * 8 dp gap used both between tags in a row and between rows.
	 */
	private final int spacing;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		onTagClickListener = l;
	}

	public void setOnTagDelListener(OnTagDelListener l) {
		onTagDelListener = l;
		// Rebuilds the views so the × marks and click behaviour match the new listener.
		setTags(tags);
	}

	public List<Tag_> getTags() {
		return tags;
	}

	public void setTags(List<Tag_> list) {
		tags = list == null ? new ArrayList<Tag_>() : list;
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < tags.size(); i++) {
			final int position = i;
			final Tag_ tag = tags.get(i);
			// Deletable needs a delete listener, and the tag's id must not be delID.
			final boolean deletable = onTagDelListener != null && !(delID != null && delID.equals(tag.getTagId()));
			TextView tv = new TextView(getContext());
			tv.setText(deletable ? tag.getContent() + " ×" : tag.getContent());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setTextColor(Color.DKGRAY);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setBackgroundColor(0xFFF2F2F2);
			tv.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A deletable tag only reports deletion; onTagClick is never called for it.
					if (deletable) {
						onTagDelListener.onDelClick(position, tag.getTagId());
					} else if (onTagClickListener != null) {
						onTagClickListener.onTagClick(position, tag);
					}
				}
			});
			addView(tv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first tag of a row never wraps, so a tag wider than the row sits alone. Example
			// with maxWidth 300, spacing 16 and tags 120 px wide: x becomes 136, then 272, and the
			// third tag (272 + 120 > 300) starts a new row.
			if (!unbounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			x += w + spacing;
			// Subtracts the trailing spacing added after the last tag.
			usedWidth = Math.max(usedWidth, x - spacing);
			rowHeight = Math.max(rowHeight, h);
		}
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		// A bounded spec always takes the full given width; only an unbounded one reports the used
		// width.
		int width = unbounded ? usedWidth + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final width instead of the spec; if it differs from the measured width, the
		// rows can break differently.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
