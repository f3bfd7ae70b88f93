/*
 * Label picker for the photo editor. The user types a label with suggestions from
 * FillLabelContentAdpter, then picks a suggestion or presses add. Either way the screen returns
 * the trimmed text, plus the selected BrandNameModel when one was picked, under result code 100.
 * Closing with back or a tap on the outer content area sets no result.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.widget.DelayAutoCompleteTextView;

public class FillLabelContentActivity extends BaseActivity {

	DelayAutoCompleteTextView edit;
	TextView add;
	FillLabelContentAdpter adpter;
	/**
	 * Suggestion picked from the dropdown; it is attached as selected_brand when not null.
	 */
	BrandNameModel currentModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_label_cotent_activity);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edit = (DelayAutoCompleteTextView) findViewById(R.id.edit);
		add = (TextView) findViewById(R.id.add);
		// Suggestions are requested from the first typed character.
		edit.setThreshold(1);
		edit.setDropDownBackgroundDrawable(null);
		edit.setDropDownVerticalOffset(-10);
		
		edit.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
		edit.setOnTouchListener(new OnTouchListener() {
			final int DRAWABLE_LEFT = 0;
	        final int DRAWABLE_TOP = 1;
	        final int DRAWABLE_RIGHT = 2;
	        final int DRAWABLE_BOTTOM = 3;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift is checked; returning true consumes it so the clearing tap
				// gets no other handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					final int DRAWABLE_RIGHT = 2;
					// a tap on the right drawable clears the text
					if (event.getX() >= (edit.getWidth() - edit.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						edit.setText("");
						return true;
					}
				}
				return false;
			}
		});
		adpter = new FillLabelContentAdpter(this);
		edit.setAdapter(adpter);
		edit.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked item is stored before the result is built.
				currentModel = adpter.getItem(position);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Showing and then hiding the soft keyboard leaves it closed before the screen
				// finishes.
				imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				
				Intent intent = new Intent();
				if (currentModel != null) {
					intent.putExtra("selected_brand", currentModel); // 返回选择的品牌

				}

				intent.putExtra("label_name", edit.getText().toString().trim());
				// Code 100 is the positive value EditShareImgActivity requires before it places a
				// label.
				setResult(100, intent);
				finish();
			}
		});
		
		// A tap outside the input closes with no result, which the caller ignores.
		findViewById(R.id.content).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				
				finish();
			}
		});
		
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is refused with a toast and the screen stays
				// open.
				if (TextUtils.isEmpty(edit.getText().toString().trim())) {
					Toast.makeText(FillLabelContentActivity.this, "请填写标签内容", Toast.LENGTH_SHORT).show();
				} else {
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					Intent intent = new Intent();
					// currentModel is set only by an item click, which finishes at once, so this
					// path normally returns a custom label.
					if (currentModel != null) {
						intent.putExtra("selected_brand", currentModel); // 返回选择的品牌

					}

					intent.putExtra("label_name", edit.getText().toString().trim());
					setResult(100, intent);
					finish();
				}
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
