/*
 * Publishes a text-only post with optional brand and custom tags shown in two tag clouds. Each
 * list keeps an "添加" placeholder, with id -999 for brands and -998 for custom tags. Tapping a
 * placeholder opens a picker for result 1001 or 1002. onActivityResult inserts the returned tag at
 * the front, so the placeholder stays last until a full list (4 brand or 12 custom entries) has it
 * replaced. The delete listeners put the placeholder back. Sending needs non-empty text and posts
 * one Tag holding a single TagConfig with the chosen tags.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.TagConfig;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import java.util.ArrayList;

public class PostPageWithoutImgActivity extends BaseActivity implements
		View.OnClickListener ,TagCloudView.OnTagClickListener{
	/**
	 * Action code shared by onClick's sync call, onConnection and onProcessData.
	 */
	public final int SEND_PAGE = 101;
	EditText addText;
	TagCloudView tagBrandView;
	TagCloudView tagCustomView;
	String aid;//发布成功后aid
	ArrayList<Tag_> brandTags = new ArrayList<Tag_>();
	ArrayList<Tag_> customTags = new ArrayList<Tag_>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_page_without_img);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
		tagBrandView = (TagCloudView) findViewById(R.id.added_brand_tags);
		tagCustomView = (TagCloudView) findViewById(R.id.added_custom_tags);
		tagBrandView.delID = "-999"; //设置删除按钮ID
		tagCustomView.delID = "-998"; //设置删除按钮ID
		tagBrandView.setOnTagClickListener(this);
		tagBrandView.setOnTagDelListener(onBrandDelListener);
		tagCustomView.setOnTagClickListener(this);
		tagCustomView.setOnTagDelListener(onCustomDelListener);
		addText = (EditText) findViewById(R.id.add_text);
		addText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Only warns once the text already has 2000 or more characters; the edit still
				// goes through.
				if (addText.getText().length() >= 2000) {
					Toast.makeText(PostPageWithoutImgActivity.this, "不能再添加文字了哦", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The placeholder ids match the delID values and the ids onTagClick checks; type "111"
		// marks them apart from returned tags.
		Tag_ addTag1 = new Tag_();
		addTag1.setContent("添加");
		addTag1.setTagId("-999");
		addTag1.setType("111");
		brandTags.add(addTag1);
		Tag_ addTag2 = new Tag_();
		addTag2.setContent("添加");
		addTag2.setTagId("-998");
		addTag2.setType("111");
		customTags.add(addTag2);
		tagBrandView.setTags(brandTags);
		tagCustomView.setTags(customTags);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent leaves both lists unchanged. Otherwise a tag is built from the "type",
		// "tag_id" and "tag_content" extras.
		if(data!=null){
			Tag_ t = new Tag_();
			t.setType(data.getStringExtra("type"));
			t.setTagId(data.getStringExtra("tag_id"));
			t.setContent(data.getStringExtra("tag_content"));
			if(requestCode == 1001){
				// Brand tags are de-duplicated by id; a repeat returns without any change.
				for(Tag_ item : brandTags){
					if(item.getTagId().equals(t.getTagId())){
						// 去重
						return;
					}
				}
				// At 4 entries only a trailing placeholder can be replaced: [A, B, C, +] becomes
				// [A, B, C, D], while a list of four real tags ignores the new one. Below 4,
				// insertion at index 0 keeps the placeholder last, so [X, +] becomes [Y, X, +].
				if(brandTags.size() == 4){
					if ("添加".equals(brandTags.get(3).getContent())) {
						brandTags.set(3, t);
						tagBrandView.setTags(brandTags);
					}
				}else if(brandTags.size() < 4){
					brandTags.add(0, t);
					tagBrandView.setTags(brandTags);
				}
			}else if(requestCode == 1002){
				// Same capacity rule with a limit of 12 and the last index 11, but without an id
				// check for duplicates.
				if (customTags.size() == 12) {
					if ( ("添加".equals(customTags.get(11).getContent()))) {
						customTags.set(11, t);
						tagCustomView.setTags(customTags);
					}
				} else if(customTags.size() < 12){
					customTags.add(0, t);
					tagCustomView.setTags(customTags);
				}
			}			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case SEND_PAGE:
			try {
				ArrayList<Tag> tags = new ArrayList<Tag>();
				Tag tag = new Tag();
				tag.setTagConfig(new ArrayList<TagConfig>());
				TagConfig tagConfig = new TagConfig();
				tagConfig.setTags(new ArrayList<Tag_>());
				Tag_ addTag1 = null;
				// Placeholders are left out of the posted copy, so only chosen tags are sent.
				// All tags go into one TagConfig, with custom tags before brand tags.
				for(Tag_ t : customTags){
					if("-998".equals(t.getTagId())){
						addTag1 = t;
					}
				}
				Tag_ addTag2 = null;
				for(Tag_ t : brandTags){
					if("-999".equals(t.getTagId())){
						addTag2 = t;
					}
				}
				tagConfig.getTags().addAll(customTags);
				tagConfig.getTags().addAll(brandTags);
				// When a full list has no placeholder, the variable stays null and remove(null)
				// leaves the list unchanged.
				tagConfig.getTags().remove(addTag1);
				tagConfig.getTags().remove(addTag2);
				tag.getTagConfig().add(tagConfig);
				tags.add(tag);
				// The postPage result goes straight to onProcessData as the post id; exceptions
				// are logged and null is returned.
				return DataService.getInstance(this).postPage(
						addText.getText().toString(), tags);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch (action) {
		case SEND_PAGE:
			if (data != null) {
				aid = data.toString();
				ToastManager.show(getApplicationContext(), "发布成功！");
				goToDetail();
				finish();
			} else {
				ToastManager.show(getApplicationContext(), "发布失败！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_btn:
			// Only the text is required; a post with no tags is allowed.
			if(addText.getText().length()>0){
				sync(SEND_PAGE);
			}else{
				Toast.makeText(this, "发布内容为空哦" ,Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	TagCloudView.OnTagDelListener onCustomDelListener = new TagCloudView.OnTagDelListener() {
		@Override
		public void onDelClick(int position, String tag_id) {
			// A full list may hold no placeholder, because the last add replaced it. A new
			// placeholder is then appended after the removal.
			if(customTags.size() == 12 && !"-998".equals(customTags.get(11).getTagId())){
				customTags.remove(position);
				Tag_ addTag1 = new Tag_();
				addTag1.setContent("添加");
				addTag1.setTagId("-998");
				addTag1.setType("111");
				customTags.add(addTag1);
				tagCustomView.setTags(customTags);
			}else {
				customTags.remove(position);
				tagCustomView.setTags(customTags);
			}
		}
	};
	
	TagCloudView.OnTagDelListener onBrandDelListener = new TagCloudView.OnTagDelListener() {
		@Override
		public void onDelClick(int position, String tag_id) {
			// Mirrors the custom delete listener with a cap of 4: deleting from a full
			// placeholder-free list appends a fresh -999 placeholder.
			if(brandTags.size() == 4 && !"-999".equals(brandTags.get(3).getTagId())){
				brandTags.remove(position);
				Tag_ addTag2 = new Tag_();
				addTag2.setContent("添加");
				addTag2.setTagId("-999");
				addTag2.setType("111");
				brandTags.add(addTag2);
				tagBrandView.setTags(brandTags);
			}else{
				brandTags.remove(position);
				tagBrandView.setTags(brandTags);
			}
		}
	};
	
	@Override
	public void onTagClick(int position, Tag_ tag) {
		// Only placeholders react to taps; tapping a chosen tag does nothing.
		if("-999".equals(tag.getTagId())){
			Intent intent = new Intent(this, FillBrandLabelContentActivity.class);
			startActivityForResult(intent, 1001);
		}else if("-998".equals(tag.getTagId())){
			Intent intent = new Intent(this, FillCustomLabelContentActivity.class);
			startActivityForResult(intent, 1002);
		}
	}
	
	void goToDetail() {
        // Opens the new post in WebActivity using aid; to_uid is sent only for a logged-in user.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "说说");
        intent.putExtra("url",   WebHandler.addNormalParam("https://feed.example/detail?a_id="+aid,this));
        intent.putExtra("curId", aid);
        intent.putExtra("isShare", true);
        if (AccountHelper.getInstance().isLogin(this)) {
            intent.putExtra("to_uid", AccountHelper.getInstance().getUserInfo().userId);
        }
        startActivity(intent);
    }
}
