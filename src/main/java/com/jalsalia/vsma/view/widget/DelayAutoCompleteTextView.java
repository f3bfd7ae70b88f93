/*
 * Defers filtering. Each call to performFiltering shows the optional progress bar and schedules
 * the real filtering 750 ms later, replacing any pending request, so only the last text typed
 * within that window is filtered. onFilterComplete hides the progress bar before passing the
 * result count on.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/**
 * 停止输入一段时间后才开始过滤的 AutoCompleteTextView，过滤期间显示 setLoadingIndicator 给的进度条。
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {

	private static final int MESSAGE_TEXT_CHANGED = 100;
	private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;

	private ProgressBar mLoadingIndicator;

	/**
	 * Created without a Looper argument, so it runs on the creating thread, and calls the base
	 * performFiltering with the stored text and key code.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context) {
		super(context);
	}

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadingIndicator(ProgressBar progressBar) {
		mLoadingIndicator = progressBar;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(View.VISIBLE);
		}
		// Dropping the queued message restarts the delay; e.g. keys typed 300 ms apart are
		// filtered once, 750 ms after the last key.
		mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, keyCode, 0, text),
				DEFAULT_AUTOCOMPLETE_DELAY);
	}

	@Override
	public void onFilterComplete(int count) {
		if (mLoadingIndicator != null) {
			mLoadingIndicator.setVisibility(View.GONE);
		}
		super.onFilterComplete(count);
	}
}
