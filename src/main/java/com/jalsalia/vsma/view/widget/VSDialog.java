/*
 * Builds a dialog from a fixed layout with a content area, a title row and three buttons, and
 * keeps it from being cancelled whatever callers ask. The constructor looks up the views once.
 * Later calls add content, reveal the title when text is given, and show and style buttons through
 * setters that return the dialog, so the calls can be chained. Showing the middle button hides the
 * other two, so call it after them if only it should remain.
 */
package com.jalsalia.vsma.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.vsma.R;

public class VSDialog extends Dialog {

	private LinearLayout mContentLayout;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private Button mMiddleButton;
	
	public VSDialog(Context context) {
		// The style resource supplies the window theme for the dialog.
		super(context, R.style.myDialogTheme);
		// The title feature must be dropped before setContentView, since Android refuses window
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_default);
		
		// The four views are looked up once here and reused by every setter, so the layout must
		// define all of these ids.
		mContentLayout = (LinearLayout) findViewById(R.id.dialog_content_main);
		mPositiveButton = (Button) findViewById(R.id.dialog_positive_button);
		mNegativeButton = (Button) findViewById(R.id.dialog_negative_button);
		mMiddleButton = (Button) findViewById(R.id.dialog_middle_button);
	}

	@Override
	public void setCancelable(boolean flag) {
		// The flag is ignored and false is always passed, so cancelling stays off even when a
		// caller asks for true.
		super.setCancelable(false);
	}
	
	public void addView(View child){
		mContentLayout.addView(child);
	}
	
	/**
	 * Appends the child just as addView does; children added earlier stay in place.
	 */
	public void setView(View child) {
		mContentLayout.addView(child);
	}

	public void setTitle(CharSequence text) {
		// Null or empty text leaves the title row as the layout set it. The check compares with an
		// empty String, so an empty CharSequence of another class still passes and shows a blank
		// title.
		if (text != null && !"".equals(text)) {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
			TextView titleTextView = (TextView) findViewById(R.id.dialog_title);
			titleTextView .setText(text);
			titleLayout.setVisibility(View.VISIBLE);
		}		
	}
	
	public LinearLayout getContentLayout() {
		return mContentLayout;
	}

	/**
	 * A zero textColor, textSize or background means keep the current value. For example, (text,
	 * 0, 16f, 0, l) changes only the text and the size. The size is in scaled pixels, as
	 * setTextSize(float) takes it.
	 */
	public VSDialog setPositiveButton(CharSequence text, int textColor, float textSize, int background, View.OnClickListener listerner){
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(text);
		if(0 != textColor){
			mPositiveButton.setTextColor(textColor);
		}
		if(0.0f != textSize){
			mPositiveButton.setTextSize(textSize);
		}
		if(0 != background){
			mPositiveButton.setBackgroundResource(background);
		}
		mPositiveButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setPositiveButton(CharSequence text, int background, View.OnClickListener listerner){
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(text);
		// The background is applied even when it is 0, which removes the button's background.
		mPositiveButton.setBackgroundResource(background);
		mPositiveButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setPositiveButton(CharSequence text, View.OnClickListener listerner){
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setPositiveButton(int background, View.OnClickListener listerner){
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setBackgroundResource(background);
		mPositiveButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setPositiveButton(View.OnClickListener listerner){
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setNegativeButton(CharSequence text, int textColor, float textSize, int background, View.OnClickListener listerner){
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(text);
		if(0 != textColor){
			mNegativeButton.setTextColor(textColor);
		}
		if(0.0f != textSize){
			mNegativeButton.setTextSize(textSize);
		}
		if(0 != background){
			mNegativeButton.setBackgroundResource(background);
		}
		mNegativeButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setNegativeButton(CharSequence text, int background, View.OnClickListener listerner){
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(text);
		// Unlike the positive form with the same arguments, a zero background here keeps the
		// current one.
		if(0 != background){
			mNegativeButton.setBackgroundResource(background);
		}
		mNegativeButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setNegativeButton(CharSequence text, View.OnClickListener listerner){
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setNegativeButton(int background, View.OnClickListener listerner){
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setBackgroundResource(background);
		mNegativeButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setNegativeButton(View.OnClickListener listerner){
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setOnClickListener(listerner);
		return this;
	}
	
	public VSDialog setMiddleButton(CharSequence text, View.OnClickListener listerner){
		// Both side buttons are hidden first. Calling a positive or negative setter afterwards
		// makes that button visible again next to the middle one.
		mNegativeButton.setVisibility(View.GONE);
		mPositiveButton.setVisibility(View.GONE);
		
		mMiddleButton.setVisibility(View.VISIBLE);
		mMiddleButton.setText(text);
		mMiddleButton.setOnClickListener(listerner);
		return this;
	}
}
