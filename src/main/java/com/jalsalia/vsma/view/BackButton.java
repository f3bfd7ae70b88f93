/*
 * ImageButton whose default click finishes its Activity when its context is one; a listener set
 * later replaces this behaviour.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * 标题栏返回按钮：没有另设点击监听时，点击结束所在的 Activity。
 */
public class BackButton extends ImageButton {

	public BackButton(Context context) {
		super(context);
		init();
	}

	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a wrapped or non-Activity context, the click does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}
}
