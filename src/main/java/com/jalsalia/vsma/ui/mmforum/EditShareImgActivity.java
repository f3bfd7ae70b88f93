/*
 * Lets the user put text or brand labels on a photo, optionally link the photo to an event, and
 * upload the result. The photo arrives as a byte array. A tap on the photo records the touch point
 * and opens FillLabelContentActivity, and the label it returns is placed in the DragLayout panel
 * at that point. A second picker (request 1002) fills parms with the chosen event's title, type
 * and id. Upload shakes the hint icon when the panel has fewer than three children; otherwise
 * onConnection uploads the image, turns each label's position into fractions of the panel size and
 * sends it all in an UploadModel, whose result onProcessData opens or reports as a failure.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.data.model.UploadResult;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.widget.DragLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class EditShareImgActivity extends BaseActivity {

    RelativeLayout content;
    ImageView editImg;
    EditText imgContent;
    TextView imgTitle;
    Button upload;
    TextView num;
    DragLayout pannel;
    /**
     * Raw encoded image from the "bitmap" extra; it is decoded only for display and uploaded
     * unchanged in onConnection.
     */
    byte[] imageData;
    /**
     * Touch point of the latest ACTION_DOWN on the photo, used as the label position when the
     * label picker returns.
     */
    int lastX, lastY;
    UploadModel currentModel;
    /**
     * Set from whether the label picker returned a brand; addTagView reads it to pick the tag type
     * and icon, so it must be set before that call.
     */
    boolean isAddBrand;
	/**
	 * Event data under the keys title, hd_type and hd_id; onConnection reads it, and picking an
	 * event replaces it.
	 */
	private HashMap<String, String> parms = new HashMap<String, String>();
	/**
	 * True when the intent carries a no_act_id extra, whatever its value; it switches the title
	 * area to the event picker row.
	 */
	private boolean noActId;
	private ImageView mActShowIcon;
	private TextView mActShowTitle;
	/**
	 * True while an event chosen through the picker is attached; it decides whether a tap on the
	 * event row opens the picker or the removal dialog.
	 */
	private boolean isChooseAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CpPage page = new CpPage(CpPageDefine.PageImageDetail);
        CpPage.enter(page);
        setContentView(R.layout.empty_activity_content);
        content = (RelativeLayout) findViewById(R.id.activity_content);
        ((TextView) findViewById(R.id.topic_title)).setText("编辑照片");
        findViewById(R.id.right_button).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View root = getLayoutInflater().inflate(R.layout.edit_share_img_activity, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content.addView(root, params);
        editImg = (ImageView) findViewById(R.id.edit_img);
        imgTitle = (TextView) findViewById(R.id.show_title);
        imgContent = (EditText) findViewById(R.id.img_content);
        upload = (Button) findViewById(R.id.upload);
        pannel = (DragLayout) findViewById(R.id.draw_pannel);
        num = (TextView) findViewById(R.id.edit_num);
        tips = (ImageView) findViewById(R.id.img_tips);
        mShowTitleView = findViewById(R.id.show_act_content);
        mActShowTitle = (TextView) findViewById(R.id.show_add_title);
        mActShowIcon = (ImageView) findViewById(R.id.show_add_icon);
        // One animator that moves the hint icon sideways through the listed translationX keyframes
        // in 300 ms; upload plays it when there are not enough children.
        anim = new Animator[] {
                ObjectAnimator.ofFloat(tips, "translationX", new float[] { 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1,
                        0 }).setDuration(300) };
        imageData = getIntent().getByteArrayExtra("bitmap");
        if (getIntent().hasExtra("key")) {
        	parms = (HashMap<String, String>) getIntent().getSerializableExtra("key");
        }
        
        if (getIntent().hasExtra("no_act_id")) {
        	noActId = true;
        }
        
        // Without image data nothing is shown and the photo takes no taps, so no labels can be
        // added.
        if (imageData != null) {
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(imageData, 0, imageData.length);
            editImg.setImageBitmap(bitmap);
        	editImg.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the press position is kept; returning false leaves the event unconsumed
					// so the click listener below still fires.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						lastX = (int) event.getX();
						lastY = (int) event.getY();
					}
					return false;
				}
			});

        	editImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EditShareImgActivity.this, FillLabelContentActivity.class);
					// Request code 1001 is matched in onActivityResult, which places the label at
					// lastX and lastY.
					startActivityForResult(intent, 1001);				
				}
			});
        }
        
        imgContent.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 140, for example 12 characters gives "12/140".
                num.setText(imgContent.getText().length()+"/140"); 
            }
        });
        
        // With no_act_id the title view is hidden further down, so the incoming title is shown
        // only in the other case.
        if (!noActId && parms != null) {
        	
        	imgTitle.setText("#"+ parms.get("title"));
        }
        
        currentModel = new UploadModel();
        upload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Upload goes ahead only when the panel holds at least three children; with fewer,
				// the hint icon shakes and nothing is sent.
				if (pannel.getChildCount() < 3) {
					AnimatorSet mAnimatorSet = new AnimatorSet();
					mAnimatorSet.playTogether(anim);
					mAnimatorSet.start();
				} else {
					SimpleProgressDialog.getInstance().show(EditShareImgActivity.this);
					// The progress dialog stays up until onProcessData dismisses it.
					sync(100);
				}
			}
		});
        
        isChooseAct = false;
        if (noActId) {
        	imgTitle.setVisibility(View.GONE);
        	mShowTitleView.setVisibility(View.VISIBLE);
        	mActShowTitle.setText("参加活动");
        } else {
        	imgTitle.setVisibility(View.VISIBLE);
        	mShowTitleView.setVisibility(View.GONE);
        }
        
        mShowTitleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChooseAct) {
					showDelActDialog();
				} else {
					startActivityForResult(new Intent(EditShareImgActivity.this, MabbsActListActivity.class), 1002);
				}
				
			}
		});
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FillLabelContentActivity returns code 100. Back or a tap outside gives RESULT_CANCELED
        // (0), and RESULT_OK is -1, so only the positive custom code adds a label.
        if (requestCode == 1001 && resultCode > 0) {

            BrandNameModel model = (BrandNameModel)data.getSerializableExtra("selected_brand");
            if (model != null) {
                isAddBrand = true;
            } else {
                isAddBrand = false;
            }
            
            // A label is added even when no brand came back; it then becomes a custom label.
            addTagView(lastX, lastY, data.getStringExtra("label_name"),model);
        }
        
        // The event picker's title, type and id replace parms entirely, so values from the
        // launching intent are dropped.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
        	mActShowTitle.setText("#"+ data.getStringExtra("title"));
        	mActShowIcon.setImageResource(R.drawable.icon_minus);
        	parms = new HashMap<String, String>();
        	parms.put("title", data.getStringExtra("title"));
        	parms.put("hd_type", data.getStringExtra("type"));
        	parms.put("hd_id", data.getStringExtra("id"));	
        	isChooseAct = true;
        	
        }
    }

    /**
     * Builds one label view, gives it a PhotoTag with its title and type, and places it in the
     * panel. The view is first measured with no constraint so its natural width is known. A tap
     * point with less than 1.2 label widths of room on the right pins the label to the right edge.
     * Example: content 1080 px wide and label 200 px gives a threshold of 840; a tap at x 900 gets
     * leftMargin 880 and direction right, while a tap at x 500 gets leftMargin 500 and direction
     * left.
     */
    private void addTagView(float x, float y,String labelName,BrandNameModel model) {
        UploadView root = (UploadView) getLayoutInflater().inflate(R.layout.edit_img_label, null);
        root.photoTag = new PhotoTag();
        root.photoTag.title = labelName;
        if (isAddBrand) {
            root.photoTag.resource_id = model.resourceID;
            root.photoTag.type = "brand";
        } else {
            root.photoTag.type = "custom";
        }
        
        TextView tag = (TextView) root.findViewById(R.id.text);
        tag.setText(labelName);
        root.findViewById(R.id.right_circle).setVisibility(View.VISIBLE);
        tag.setBackgroundResource(R.drawable.img_label_right_arrow);
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        root.measure(w, h);
        int width = root.getMeasuredWidth();
        LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (x > content.getWidth() - width * 1.2) {
            // onConnection reads this view tag back as the label's direction.
            tag.setTag("right");
            tag.setBackgroundResource(R.drawable.img_label_right_arrow);
            tag.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tag.setPadding(Utils.dip2px(this, 5), Utils.dip2px(this, 2), Utils.dip2px(this, 18), 0);
            params.leftMargin = content.getWidth() - width;
            root.findViewById(R.id.right_circle).setVisibility(View.VISIBLE);
            root.findViewById(R.id.left_circle).setVisibility(View.GONE);
        } else {
            tag.setTag("left");
            tag.setBackgroundResource(R.drawable.img_label_left_arrow);
            tag.setPadding(Utils.dip2px(this, 18), Utils.dip2px(this, 2), Utils.dip2px(this, 5), 0);
            tag.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            params.leftMargin = (int) x;
            root.findViewById(R.id.left_circle).setVisibility(View.VISIBLE);
            root.findViewById(R.id.right_circle).setVisibility(View.GONE);
        }
        

        // Brand labels swap both circles for the brand icon, whichever side is visible.
        if (isAddBrand) {
            root.findViewById(R.id.left_circle).setBackgroundResource(R.drawable.brand_icon);
            root.findViewById(R.id.right_circle).setBackgroundResource(R.drawable.brand_icon);
        }

        params.topMargin = (int) y;
        pannel.isAddChildView = true;
        pannel.addView(root, params);
        root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(v);
			}
		});
        // The hint is hidden once a label exists; showDialog shows it again when a removal drops
        // the count below three.
        tips.setVisibility(View.INVISIBLE);
    }
    
    Animator[] anim;
    ImageView tips;
    private View mShowTitleView;
    private Dialog dialogBuilder;
    
    private void showDelActDialog() {
    	
    	// Stored in the dialogBuilder field so the button listeners below can dismiss it.
    	dialogBuilder = new Dialog(getActivity(), R.style.NoTitleDialog);
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.label_del_alert, null);
		final Button cancel = (Button) view.findViewById(R.id.label_del_cancel);
		Button del = (Button) view.findViewById(R.id.label_del_ok);
		((TextView)view.findViewById(R.id.alert_title)).setText("是否删除活动");
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});

		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen state and the chosen activity are reset here.
				isChooseAct = false;
				parms.clear();
				imgTitle.setVisibility(View.GONE);
				mShowTitleView.setVisibility(View.VISIBLE);
				mActShowTitle.setText("参加活动");
				mActShowIcon.setImageResource(R.drawable.icon_add);
				dialogBuilder.dismiss();
			}
		});

		dialogBuilder.setContentView(view);
		dialogBuilder.show();
	
    	
    }

    // 点击标签弹出标签的处理
    private void showDialog(final View label) {
        // Reuses the dialogBuilder field, replacing any earlier dialog reference.
        dialogBuilder = new Dialog(getActivity(), R.style.NoTitleDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.label_del_alert, null);
        Button cancel = (Button) view.findViewById(R.id.label_del_cancel);
        Button del = (Button) view.findViewById(R.id.label_del_ok);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only the tapped label; the hint comes back when fewer than three
                // children remain.
                pannel.removeChildView(label);
                if (pannel.getChildCount() < 3) {
                    tips.setVisibility(View.VISIBLE);
                }
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder.setContentView(view);
        dialogBuilder.show();
    }

    /**
     * Uploads the raw image first, and builds and sends the label details only when that upload
     * returns a result. Any exception is printed and becomes null, which onProcessData reports
     * with a failure toast.
     */
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        try {
            UploadImageResult imgURL = DataService.getInstance(this).uploadBBSImg(imageData);
            if (imgURL != null) {
                UploadModel model = new UploadModel();
                // Packs URL, width and height into one string separated by " || ".
                model.pics = imgURL.getUrl() + " || " + imgURL.file_width + " || " + imgURL.file_height;
                // Both values are null when parms holds no event, for example after the event was
                // removed.
                model.hd_id = parms.get("hd_id");
                model.hd_type = parms.get("hd_type");
                ArrayList<PhotoTag> tags = new ArrayList<EditShareImgActivity.PhotoTag>();

                for (int i = 0; i < pannel.getChildCount(); i++) {
                    View view = pannel.getChildAt(i);
                    // Only UploadView children are labels; other panel children are skipped.
                    if (view instanceof UploadView) {
                        UploadView upload = (UploadView) view;
                        PhotoTag tag = upload.photoTag;
                        tag.direction = upload.findViewById(R.id.text).getTag().toString();
                        // anchor point of the label as a fraction of the panel size
                        double x;
                        // The anchor x depends on direction and type. A custom label anchors at
                        // the inner edge of its circle, a brand label at its outer edge. Example:
                        // a left custom label at left 100 with a 20 px circle in a 600 px panel
                        // gives 120/600 = 0.2.
                        if ("left".equals(tag.direction)) {
                            if (!"brand".equals(tag.type)) {
                                x = (upload.getLeft() + upload.findViewById(R.id.left_circle).getWidth()) / (double) pannel.getWidth();
                            } else {
                                x = upload.getLeft() / (double) pannel.getWidth();
                            }
                        } else {
                            if (!"brand".equals(tag.type)) {
                                x = (upload.getLeft() + upload.getWidth() - upload.findViewById(R.id.right_circle).getWidth()) / (double) pannel.getWidth();
                            } else {
                                x = (upload.getLeft() + upload.getWidth()) / (double) pannel.getWidth();
                            }
                        }
                        // Vertical centre of the label; getHeight()/2 is integer division.
                        // Example: top 300, height 41 and panel height 800 give (300+20)/800 =
                        // 0.4.
                        double y = (upload.getTop() + upload.getHeight() / 2) / (double) pannel.getHeight();

                        // Only the upper bound is capped, at 1.
                        if (x > 1) {
                            x = 1;
                        }

                        if (y > 1) {
                            y = 1;
                        }

                        // Stored as decimal strings, for example 0.4 becomes "0.4".
                        tag.x = x + "";
                        tag.y = y + "";
                        tags.add(tag);
                    }
                }

                model.photo_tags = tags;
                model.msg = imgContent.getText().toString();
                // onProcessData casts this non-null result to UploadResult.
                return DataService.getInstance(this).uploadLabelsDetail(model);
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Dismissed first so the dialog closes on both success and failure.
        SimpleProgressDialog.getInstance().dismiss();
        if (data != null) {
            UploadResult result = (UploadResult) data;
            // This screen finishes before the result page opens, so back from that page does not
            // return here.
            finish();
            Intent intent = new Intent(EditShareImgActivity.this, MabbsWebActivity.class);
            intent.putExtra("url", result.jump_url);
            intent.putExtra("share", "share");
            intent.putExtra("is_show_share", true);
            startActivity(intent);
        } else {
            Toast.makeText(this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pannel.removeAllChildView();
    }

    /**
     * Request body for uploadLabelsDetail, filled in onConnection.
     */
    public static class UploadModel {
        public String pics;
        public String hd_id;
        public String hd_type;
        public ArrayList<PhotoTag> photo_tags;
        public String msg;
    }

    /**
     * One label as sent to the server. x and y are panel fractions as strings, direction is "left"
     * or "right", and type is "brand" or "custom"; resource_id is set only for brands.
     */
    public static class PhotoTag {
        public String title;
        public String resource_id;
        public String x;
        public String y;
        public String direction;
        public String type;
    }
}
