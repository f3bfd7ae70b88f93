/*
 * Lets the user tap spots on a square preview image and attach labels built from one brand tag and
 * up to three custom tags, then passes the placed labels on to PostPageActivity. A tap on the
 * image records the touch point and opens a full-screen popup where tags are gathered. Brand and
 * custom text come back through onActivityResult from the two fill-in activities and are written
 * both into the popup and into the pending Tag_ fields. Confirming the popup turns the pending
 * tags into an AnimateLabelView placed at the touch point, then clears them for the next label.
 * Meanwhile a Timer posts a message every four seconds, so the main-thread handler replays a pulse
 * animation on the hint dot.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.page.Position;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.widget.DragLayout;
import com.jalsalia.vsma.view.widget.page.AnimateLabelView;
import com.jalsalia.vsma.view.widget.page.LabelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the cancel and continue buttons and the image, and as the
 * Handler callback that receives the dot pulse messages sent from the timer thread.
 */
public class EditPostImgActivity extends BaseActivity implements
		OnClickListener, android.os.Handler.Callback {

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell brand results
	 * from custom ones, and tells custom results apart further by result codes 2001 to 2004.
	 */
	public static final int ADD_BRAND_TAG = 1001;
	public static final int ADD_CUSTOM_TAG = 1002;

	/**
	 * Base step in milliseconds; the pulse animations run for three steps, which is 1200 ms.
	 */
	private static final int ANIMATION_EACH_OFFSET = 400;
	private static final float ANIMATION_SCALE_MULTIPLE = 3f;

	ImageView editImg;
	byte[] imageData;
	ImageView dot;
	DragLayout pannel;
	TextView addTips1, addTips2;
	/**
	 * Touch point of the last ACTION_DOWN on the image, in the image's own coordinates; addTagView
	 * anchors the new label here.
	 */
	int lastX, lastY;
	AnimateLabelView currentLabel;
	RelativeLayout content;
	View addedTips2;
	TextView addedTips3;
	int screenWidth;
	/**
	 * Tags picked in the open tag popup for the label being built. brandTag is the single brand
	 * slot, and customTag1 to customTag3 are custom slots filled in order. All four are reset to
	 * null once a label is added.
	 */
	Tag_ brandTag, customTag1, customTag2, customTag3;
	View dotBlock;
	/**
	 * Holds whichever popup was opened last, the tag popup or the delete prompt. setLabelContent
	 * and changLabelContent read it and do nothing unless it is showing.
	 */
	private PopupWindow dialogBuilder;
	final int IMG_DOT_BLINKING = 101;
	Handler handler;
	AnimationSet as;
	Timer dotTimer;
	String imgUrl;
	/**
	 * Replaced by the Serializable "key" extra when the starting intent carries one.
	 */
	private HashMap<String, String> parms = new HashMap<String, String>();

	ArrayList<AnimateLabelView> labels = new ArrayList<AnimateLabelView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_edit_share_img_activity);
		// Created before initViews because alwaysWave schedules its first tick with no delay, and
		// that tick posts straight to this handler.
		handler = new Handler(this);
		imageData = getIntent().getByteArrayExtra("bitmap");
		imgUrl = getIntent().getStringExtra("img_url");
		if (getIntent().hasExtra("key")) {
			parms = (HashMap<String, String>) getIntent()
					.getSerializableExtra("key");
		}

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.contiue).setOnClickListener(this);
		dot = (ImageView) findViewById(R.id.img_dot);
		dotBlock = findViewById(R.id.dot_block);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		screenWidth = AppConfig.getScreenWidth(this);
		// Puts the hint dot two thirds of the way across and down the square panel; on a
		// 1080-pixel-wide screen both margins are 720.
		params.leftMargin = screenWidth * 2 / 3;
		params.topMargin = screenWidth * 2 / 3;
		dotBlock.setLayoutParams(params);
		editImg = (ImageView) findViewById(R.id.edit_img);
		pannel = (DragLayout) findViewById(R.id.draw_pannel);
		addTips1 = (TextView) findViewById(R.id.add_tips1);
		addTips2 = (TextView) findViewById(R.id.add_tips2);
		addedTips2 = findViewById(R.id.added_tips2);
		addedTips3 = (TextView) findViewById(R.id.added_tips3);

		// Makes the drag panel as tall as it is wide, so dividing a position by screenWidth gives
		// a fraction of the same square on both axes.
		pannel.getLayoutParams().height = screenWidth;
		// Without image bytes no bitmap is shown and the image gets no touch or click listener, so
		// the tag popup cannot be opened.
		if (imageData != null) {
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(
					imageData, 0, imageData.length);
			editImg.setImageBitmap(bitmap);
			editImg.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					// Only the press point is kept. Returning false lets the event carry on, so
					// the click listener still fires and opens the tag popup for this point.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						lastX = (int) event.getX();
						lastY = (int) event.getY();
					}
					return false;
				}
			});
			editImg.setOnClickListener(this);
		}
		initDot();
		alwaysWave();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A fill-in screen that returns no intent leaves all tags and the popup unchanged, and
		// super is not called in that case.
		if (data != null) {
			if (requestCode == ADD_BRAND_TAG) {
				// The brand Tag_ is built here, before changLabelContent, because that method only
				// updates the popup's text and icons.
				brandTag = new Tag_();
				brandTag.setType(data.getStringExtra("type"));
				brandTag.setTagId(data.getStringExtra("tag_id"));
				brandTag.setContent(data.getStringExtra("tag_content"));
				changLabelContent(1, data.getStringExtra("tag_content"));
			} else if (requestCode == ADD_CUSTOM_TAG) {
				// The fill-in activity returns the result_code it was sent: 2001 and 2002 edit
				// custom rows one and two, 2003 fills the third slot, and 2004 takes the first
				// free row.
				if (resultCode == 2001) {
					setLabelContent(1, data);
				} else if (resultCode == 2002) {
					setLabelContent(2, data);
				} else if (resultCode == 2003) {
					setLabelContent(3, data);
				} else if (resultCode == 2004) {
					setLabelContent(4, data);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Side the new label points to: 1 for right, 2 for left.
	 */
	int direcction = 0;

	private void addTagView() {
		// Taps in the left half point the label right, and anything else points it left, including
		// x of exactly 0. With screenWidth 1080, lastX 300 gives right and lastX 600 gives left.
		if (lastX > 0 && lastX < (screenWidth / 2)) {
			direcction = 1;// right
		} else {
			direcction = 2;// left
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		AnimateLabelView animateLabelView = new AnimateLabelView(this);
		LabelInfo labelInfo = new LabelInfo();
		TagConfig config = new TagConfig();
		config.setTags(new ArrayList<Tag_>());
		// Tags are added to config in one order, while the rows title1Text to title4Text are
		// filled in another. For example, with a brand and two custom tags, the brand lands in
		// title3Text and customTag2 in title1Text. A later custom slot set without the earlier
		// ones falls to the brand-only branch.
		if (brandTag != null) {
			if (customTag1 != null && customTag2 == null && customTag3 == null) {
				config.getTags().add(customTag1);
				labelInfo.title2Text = customTag1.getContent();
				config.getTags().add(brandTag);
				labelInfo.title1Text = brandTag.getContent();
			} else if (customTag1 != null && customTag2 != null
					&& customTag3 == null) {
				config.getTags().add(brandTag);
				labelInfo.title3Text = brandTag.getContent();
				config.getTags().add(customTag1);
				labelInfo.title2Text = customTag1.getContent();
				config.getTags().add(customTag2);
				labelInfo.title1Text = customTag2.getContent();
			} else if (customTag1 != null && customTag2 != null
					&& customTag3 != null) {
				config.getTags().add(brandTag);
				labelInfo.title4Text = brandTag.getContent();
				config.getTags().add(customTag1);
				labelInfo.title3Text = customTag1.getContent();
				config.getTags().add(customTag2);
				labelInfo.title2Text = customTag2.getContent();
				config.getTags().add(customTag3);
				labelInfo.title1Text = customTag3.getContent();
			} else {
				config.getTags().add(brandTag);
				labelInfo.title1Text = brandTag.getContent();
			}
		} else {
			if (customTag1 != null && customTag2 == null && customTag3 == null) {
				config.getTags().add(customTag1);
				labelInfo.title1Text = customTag1.getContent();
			} else if (customTag1 != null && customTag2 != null
					&& customTag3 == null) {
				config.getTags().add(customTag1);
				labelInfo.title1Text = customTag1.getContent();
				config.getTags().add(customTag2);
				labelInfo.title2Text = customTag2.getContent();
			} else if (customTag1 != null && customTag2 != null
					&& customTag3 != null) {

				config.getTags().add(customTag1);
				labelInfo.title3Text = customTag1.getContent();
				config.getTags().add(customTag2);
				labelInfo.title2Text = customTag2.getContent();
				config.getTags().add(customTag3);
				labelInfo.title1Text = customTag3.getContent();
			}
		}
		config.setPosition(new Position());
		// Position is stored as a fraction of the screen width, in string form; lastX 270 on a
		// 1080-wide screen gives "0.25". Y is also divided by the width, which fits the square
		// panel.
		config.getPosition().setX(((double) lastX / screenWidth) + "");
		config.getPosition().setY(((double) lastY / screenWidth) + "");
		labelInfo.config = config;
		if (direcction == 1) {
			config.getPosition().setDirection("right");
			// The style number depends on tag count and side: 4, 11, 23 and 27 for one to four
			// tags pointing right, and 3, 10, 22 and 26 pointing left. Any other count leaves the
			// view's default style.
			if (config.getTags().size() == 1) {
				animateLabelView.orderStyle(4);
			} else if (config.getTags().size() == 2) {
				animateLabelView.orderStyle(11);
			} else if (config.getTags().size() == 3) {
				animateLabelView.orderStyle(23);
			} else if (config.getTags().size() == 4) {
				animateLabelView.orderStyle(27);
			}
		} else {
			config.getPosition().setDirection("left");
			if (config.getTags().size() == 1) {
				animateLabelView.orderStyle(3);
			} else if (config.getTags().size() == 2) {
				animateLabelView.orderStyle(10);
			} else if (config.getTags().size() == 3) {
				animateLabelView.orderStyle(22);
			} else if (config.getTags().size() == 4) {
				animateLabelView.orderStyle(26);
			}
		}
		// The margin math below reads animateLabelView.height and width once the style and info
		// have been applied.
		animateLabelView.setLabelInfo(labelInfo);
		if (direcction == 1) {
			// 右边
			params.topMargin = lastY - ((animateLabelView.height * 2) / 3);
			params.leftMargin = lastX;
		} else {
			params.topMargin = lastY - ((animateLabelView.height * 2) / 3);
			// A left-pointing label ends 20 pixels past the tap; a label 200 pixels wide tapped at
			// x 700 starts at x 520.
			params.leftMargin = (lastX - animateLabelView.width + 20);
		}
		// Flag set on the panel before the child is added; what it does is handled inside
		// DragLayout.
		pannel.isAddChildView = true;
		pannel.addView(animateLabelView, params);
		animateLabelView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press makes this label the one the delete prompt acts on.
				currentLabel = (AnimateLabelView) v;
				showDelActDialog();
				return true;
			}
		});
	}

	private void showDelActDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.label_del_alert, null);
		dialogBuilder = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		TextView cancel = (TextView) view.findViewById(R.id.label_del_cancel);
		TextView del = (TextView) view.findViewById(R.id.label_del_ok);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialogBuilder.dismiss();
			}
		});
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The dot and tips are shown again first, because a panel at six children hides
				// them. If the removal leaves two children, the panel is treated as having no
				// labels, and the first-time tips replace the added-label tips.
				dotBlock.setVisibility(View.VISIBLE);
				addedTips2.setVisibility(View.VISIBLE);
				addedTips3.setVisibility(View.VISIBLE);
				pannel.removeChildView(currentLabel);
				if (pannel.getChildCount() == 2) {
					addTips1.setVisibility(View.VISIBLE);
					addTips2.setVisibility(View.VISIBLE);
					addedTips2.setVisibility(View.GONE);
					addedTips3.setVisibility(View.GONE);
				}
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setContentView(view);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		dialogBuilder.setBackgroundDrawable(dw);
		dialogBuilder.setOutsideTouchable(false);
		dialogBuilder.setFocusable(true);
		dialogBuilder.showAtLocation((View) findViewById(R.id.main_content),
				Gravity.CENTER, 0, 0);
		dialogBuilder.update();
	}

	/**
	 * Builds the full-screen tag popup from the current pending tags, so reopening it shows what
	 * was picked before. Its buttons launch the fill-in activities, and its delete icons clear
	 * slots or shift them down.
	 */
	private void showTagDialog() {
		// Empty strings stand for unset slots and keep the matching rows in their default state.
		String bText = "";
		String cText1 = "";
		String cText2 = "";
		String cText3 = "";
		if (brandTag != null) {
			bText = brandTag.getContent();
		}
		if (customTag1 != null) {
			cText1 = customTag1.getContent();
		}
		if (customTag2 != null) {
			cText2 = customTag2.getContent();
		}
		if (customTag3 != null) {
			cText3 = customTag3.getContent();
		}
		int width = AppConfig.getScreenWidth(this);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_tag, null);
		dialogBuilder = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView ok = (TextView) view.findViewById(R.id.done);
		final TextView customText1 = (TextView) view
				.findViewById(R.id.custom_text1);
		final TextView customText2 = (TextView) view
				.findViewById(R.id.custom_text2);
		final TextView brandText = (TextView) view
				.findViewById(R.id.add_brand_text);
		final TextView customText = (TextView) view
				.findViewById(R.id.add_custom_text);
		View block = view.findViewById(R.id.add_block);
		View addBrand = view.findViewById(R.id.add_brand_tag);
		View addCustom = view.findViewById(R.id.add_custom_tag);
		final View custom1_block = view.findViewById(R.id.custom_text1_block);
		final View custom2_block = view.findViewById(R.id.custom_text2_block);
		final View delBrand = view.findViewById(R.id.del_brand_text);
		final View delCustom1 = view.findViewById(R.id.del_custom_text1);
		final View delCustom2 = view.findViewById(R.id.del_custom_text2);
		final View delCustom = view.findViewById(R.id.del_custom_text);
		// Pushes the popup header below the status bar.
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) view
				.findViewById(R.id.detail_header).getLayoutParams();
		// 沉浸式标签高度
		params2.topMargin = AppConfig.getStatusHeight(EditPostImgActivity.this);

		// The image area inside the popup is made a square with the screen's width, matching the
		// panel.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) block
				.getLayoutParams();
		params.width = width;
		params.height = width;
		if (!TextUtils.isEmpty(bText)) {
			brandText.setText(bText);
			view.findViewById(R.id.add_brand_img).setVisibility(View.GONE);
			delBrand.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(cText1)) {
			customText1.setText(cText1);
			custom1_block.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(cText2)) {
			customText2.setText(cText2);
			custom2_block.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(cText3)) {
			customText.setText(cText3);
			view.findViewById(R.id.add_custom_img).setVisibility(View.GONE);
			delCustom.setVisibility(View.VISIBLE);
		}
		// Clearing the brand goes through changLabelContent, which resets its text and nulls
		// brandTag. The delete icon is hidden here because that method does not hide it.
		delBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				changLabelContent(1, "");
				delBrand.setVisibility(View.GONE);
			}
		});
		// Deletes the third custom slot; changLabelContent nulls customTag3 and hides this icon
		// again.
		delCustom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				changLabelContent(2, "");
				delCustom.setVisibility(View.GONE);
			}
		});
		// An empty tag_content makes setLabelContent treat this as a delete and shift the later
		// slots down.
		delCustom1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent delIntent = new Intent();
				delIntent.putExtra("tag_content", "");
				setLabelContent(1, delIntent);
			}
		});
		delCustom2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent delIntent = new Intent();
				delIntent.putExtra("tag_content", "");
				setLabelContent(2, delIntent);
			}
		});
		addCustom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(EditPostImgActivity.this,
						FillCustomLabelContentActivity.class);
				// Placeholder text means nothing has been entered yet, so nothing is prefilled.
				// The result code asks for slot three only when rows one and two both show;
				// otherwise the answer fills the first free row.
				if (!customText.getText().equals("自定义标签")) {
					intent.putExtra("tag_content", customText.getText());
				}
				if (custom1_block.getVisibility() == View.VISIBLE
						&& custom2_block.getVisibility() == View.VISIBLE) {
					intent.putExtra("result_code", 2003);
				} else {
					intent.putExtra("result_code", 2004);
				}
				startActivityForResult(intent, ADD_CUSTOM_TAG);
			}
		});
		addBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(EditPostImgActivity.this,
						FillBrandLabelContentActivity.class);
				if (!brandText.getText().equals("品牌标签")) {
					intent.putExtra("tag_content", brandText.getText());
				}
				startActivityForResult(intent, ADD_BRAND_TAG);
			}
		});

		// Tapping a filled row reopens the editor, prefilled and sent with that row's result code,
		// so the answer overwrites the same row.
		custom1_block.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(EditPostImgActivity.this,
						FillCustomLabelContentActivity.class);
				intent.putExtra("tag_content", customText1.getText());
				intent.putExtra("result_code", 2001);
				startActivityForResult(intent, ADD_CUSTOM_TAG);
			}
		});
		custom2_block.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(EditPostImgActivity.this,
						FillCustomLabelContentActivity.class);
				intent.putExtra("tag_content", customText2.getText());
				intent.putExtra("result_code", 2002);
				startActivityForResult(intent, ADD_CUSTOM_TAG);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dialogBuilder.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// With no tags picked, confirming just closes the popup. Otherwise a label is
				// placed and the pending tags are cleared, so the next popup starts empty.
				if (brandTag == null && customTag1 == null
						&& customTag2 == null && customTag3 == null) {
					dialogBuilder.dismiss();
				} else {
					addTagView();
					// More than two panel children is treated as at least one label present. Six
					// is the cap also checked in onClick, and at six the dot and the added-label
					// tips are hidden.
					if(pannel.getChildCount()>2){
						addTips1.setVisibility(View.GONE);
						addTips2.setVisibility(View.GONE);
						addedTips2.setVisibility(View.VISIBLE);
						addedTips3.setVisibility(View.VISIBLE);
					}
					if(pannel.getChildCount()==6){
						addedTips3.setVisibility(View.GONE);
						addedTips2.setVisibility(View.GONE);
						dotBlock.setVisibility(View.GONE);
					}
					brandTag = null;
					customTag1 = null;
					customTag2 = null;
					customTag3 = null;
					dialogBuilder.dismiss();
				}
			}
		});
		dialogBuilder.setContentView(view);
		dialogBuilder.setOutsideTouchable(false);
		dialogBuilder.showAtLocation((View) findViewById(R.id.main_content),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Writes a custom tag result into row index of the open popup and into the matching field;
	 * index 4 goes to the first free row. Calls made while the popup is not showing are ignored.
	 */
	private void setLabelContent(int index, Intent intent) {
		String content = intent.getStringExtra("tag_content");
		if (dialogBuilder.isShowing()) {
			if (index == 1) {
				TextView textView = (TextView) dialogBuilder.getContentView()
						.findViewById(R.id.custom_text1);
				if (!TextUtils.isEmpty(content)) {
					textView.setText(content);
					dialogBuilder.getContentView()
							.findViewById(R.id.custom_text1_block)
							.setVisibility(View.VISIBLE);
					customTag1 = new Tag_();
					customTag1.setContent(content);
					customTag1.setType(intent.getStringExtra("type"));
					customTag1.setTagId(intent.getStringExtra("tag_id"));
				} else {
					// An empty value deletes row one and moves the later tags up. With A, B and C
					// in slots one to three, deleting slot one leaves B and C with an empty third
					// slot, whose row changLabelContent resets.
					if (customTag2 == null && customTag3 == null) {
						dialogBuilder.getContentView()
								.findViewById(R.id.custom_text1_block)
								.setVisibility(View.GONE);
						customTag1 = null;
					} else if (customTag2 != null && customTag3 == null) {
						customTag1 = customTag2;
						textView.setText(customTag2.getContent());
						dialogBuilder.getContentView()
								.findViewById(R.id.custom_text2_block)
								.setVisibility(View.GONE);
						customTag2 = null;
					} else if (customTag2 != null && customTag3 != null) {
						customTag1 = customTag2;
						textView.setText(customTag2.getContent());
						TextView textView2 = (TextView) dialogBuilder
								.getContentView().findViewById(
										R.id.custom_text2);
						textView2.setText(customTag3.getContent());
						customTag2 = customTag3;
						customTag3 = null;
						changLabelContent(2, "");
					}
				}
			} else if (index == 2) {
				TextView textView = (TextView) dialogBuilder.getContentView()
						.findViewById(R.id.custom_text2);
				if (!TextUtils.isEmpty(content)) {
					textView.setText(content);
					dialogBuilder.getContentView()
							.findViewById(R.id.custom_text2_block)
							.setVisibility(View.VISIBLE);
					customTag2 = new Tag_();
					customTag2.setContent(content);
					customTag2.setType(intent.getStringExtra("type"));
					customTag2.setTagId(intent.getStringExtra("tag_id"));
				} else {
					// Same shift for row two: C moves up into slot two, and the third slot's row
					// is reset.
					if (customTag3 != null) {
						TextView textView2 = (TextView) dialogBuilder
								.getContentView().findViewById(
										R.id.custom_text2);
						textView2.setText(customTag3.getContent());
						customTag2 = customTag3;
						customTag3 = null;
						changLabelContent(2, "");
					} else {
						dialogBuilder.getContentView()
								.findViewById(R.id.custom_text2_block)
								.setVisibility(View.GONE);
						customTag2 = null;
					}
				}
			} else if (index == 3) { // 点击了自定义标签
				// Slot three is shown in the popup's add_custom row rather than in a custom block
				// row, so its text is set through changLabelContent.
				changLabelContent(2, content);
				customTag3 = new Tag_();
				customTag3.setContent(content);
				customTag3.setType(intent.getStringExtra("type"));
				customTag3.setTagId(intent.getStringExtra("tag_id"));

			} else {
				// The first free row wins: row one if hidden, otherwise row two if hidden. With
				// both rows shown, nothing is stored.
				if (dialogBuilder.getContentView()
						.findViewById(R.id.custom_text1_block).getVisibility() != View.VISIBLE) {
					setLabelContent(1, intent);
				} else if (dialogBuilder.getContentView()
						.findViewById(R.id.custom_text1_block).getVisibility() == View.VISIBLE
						&& dialogBuilder.getContentView()
								.findViewById(R.id.custom_text2_block)
								.getVisibility() != View.VISIBLE) {
					setLabelContent(2, intent);
				}

			}
		}
	}

	/**
	 * Updates the brand row (type 1) or the third custom row (any other type) of the open popup. A
	 * non-empty value shows the text with its delete icon. An empty value restores the placeholder
	 * and the add icon and nulls brandTag or customTag3. Nothing changes while the popup is not
	 * showing.
	 */
	private void changLabelContent(int type, String content) {
		if (dialogBuilder.isShowing()) {
			if (type == 1) {
				TextView textView = (TextView) dialogBuilder.getContentView()
						.findViewById(R.id.add_brand_text);
				if (!TextUtils.isEmpty(content)) {
					textView.setText(content);
					dialogBuilder.getContentView()
							.findViewById(R.id.add_brand_img)
							.setVisibility(View.GONE);
					dialogBuilder.getContentView()
							.findViewById(R.id.del_brand_text)
							.setVisibility(View.VISIBLE);
				} else {
					textView.setText("品牌标签");
					dialogBuilder.getContentView()
							.findViewById(R.id.add_brand_img)
							.setVisibility(View.VISIBLE);
					brandTag = null;
				}
			} else {
				TextView textView = (TextView) dialogBuilder.getContentView()
						.findViewById(R.id.add_custom_text);
				if (!TextUtils.isEmpty(content)) {
					textView.setText(content);
					dialogBuilder.getContentView()
							.findViewById(R.id.add_custom_img)
							.setVisibility(View.GONE);
					dialogBuilder.getContentView()
							.findViewById(R.id.del_custom_text)
							.setVisibility(View.VISIBLE);
				} else {
					textView.setText("自定义标签");
					dialogBuilder.getContentView()
							.findViewById(R.id.del_custom_text)
							.setVisibility(View.GONE);
					customTag3 = null;
					dialogBuilder.getContentView()
							.findViewById(R.id.add_custom_img)
							.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.getInstance().dismiss();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops new ticks, and removing queued messages keeps a tick that was
		// already posted from starting the animation after destroy.
		pannel.removeAllChildView();
		if (dotTimer != null) {
			dotTimer.cancel();
			dotTimer = null;
		}
		handler.removeMessages(IMG_DOT_BLINKING);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.edit_img:
			// Six panel children is the cap; confirming in the tag popup hides the dot at the same
			// count.
			if (pannel.getChildCount() < 6) {
				showTagDialog();
			} else {
				Toast.makeText(this, "标签数已达到上限", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.contiue:
			goToPost();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the config of each AnimateLabelView child in child order, skipping other children,
	 * and hands them to PostPageActivity along with the image URL. This screen then closes.
	 */
	private void goToPost() {
		Intent intent = new Intent(this, PostPageActivity.class);
		Tag tag = new Tag();
		tag.setUrl(imgUrl);
		tag.setTagConfig(new ArrayList<TagConfig>());
		for (int i = 0; i < pannel.getChildCount(); i++) {
			if (pannel.getChildAt(i) instanceof AnimateLabelView) {
				AnimateLabelView labelView = (AnimateLabelView) pannel
						.getChildAt(i);
				tag.getTagConfig().add(labelView.getLabelInfo().config);
			}
		}
		intent.putExtra("tag_data", tag);
		startActivity(intent);
		finish();
	}

	/**
	 * Builds the pulse once: the dot grows to three times its size around its centre while fading
	 * to 0.1 alpha, both over 1200 ms. The same set is reused on every tick.
	 */
	private void initDot() {
		// 创建一个AnimationSet对象，参数为Boolean型，
		// true表示使用Animation的interpolator，false则是使用自己的
		as = new AnimationSet(true);
		ScaleAnimation sa = null;
		// 参数分别为：
		// 初始的X方向上的伸缩比例，结束的X方向上的伸缩比例
		// 初始的Y方向上的伸缩比例，结束的Y方向上的伸缩比例
		// 缩放的中心点的posion类型X方向上的值，该中心点的就X方向相对位移
		// 缩放的中心点的posion类型Y方向上的值，该中心点的就Y方向相对位移
		sa = new ScaleAnimation(1f, ANIMATION_SCALE_MULTIPLE, 1f,
				ANIMATION_SCALE_MULTIPLE, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(ANIMATION_EACH_OFFSET * 3);
		sa.setRepeatCount(0);
		AlphaAnimation aniAlp = new AlphaAnimation(1f, 0.1f);
		aniAlp.setDuration(ANIMATION_EACH_OFFSET * 3);
		aniAlp.setRepeatCount(0);

		as.setDuration(ANIMATION_EACH_OFFSET * 3);
		as.addAnimation(sa);
		as.addAnimation(aniAlp);
	}

	private void alwaysWave() {
		// An existing timer is reused; each call adds one more schedule to it.
		if (dotTimer == null) {
			dotTimer = new Timer();
		}
		// Fires at once and then every 4000 ms on the timer's own thread. The work is posted to
		// the handler so the animation starts on the main thread.
		dotTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(IMG_DOT_BLINKING);
			}
		}, 0, 4000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case IMG_DOT_BLINKING:
			// Only a visible dot is pulsed; the tick still arrives when the dot is hidden.
			if (dot.getVisibility() == View.VISIBLE) {
				dot.startAnimation(as);
			}
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing by
		// default.
		return false;
	}
}
