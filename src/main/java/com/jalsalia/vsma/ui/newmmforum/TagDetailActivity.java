/*
 * Shows one tag's details and a paged grid of its posts, lets the user follow or unfollow the tag,
 * and starts the picture-post flow. Loading is requested with sync and an action code.
 * onConnection fetches for that code and onProcessData applies the result to the views. The photo
 * button opens a style 1 SelectPopupWindow and keeps its save path, so onActivityResult can pass
 * it, with the camera or album result, to ModifyUploadPicActivity.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.sdk.session.ui.activity.LoginActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.tagdetail.TagDetail;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.usercenter.ModifyUploadPicActivity;
import com.jalsalia.vsma.view.MyGridView;

public class TagDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action codes for sync. The popup's request codes 1001 and 1002 also occur, but those arrive
	 * in onActivityResult, not in onConnection.
	 */
	public final int GET_PAGE_STREAM = 1001;
	public final int FOLLOW_TAG = 1002;
	MyGridView tagList;

	ImageView tagImg;
	PullToRefreshScrollView scrollView;
	PageDetailGridAdpter adpter;
	TagDetail detail;
	/**
	 * Page number sent with each stream request. It starts at 1, rises on each pull, and is rolled
	 * back when a page fails.
	 */
	int index = 1;
	String tagID;
	TextView tagTitle, tagNum, tagContent;
	SelectPopupWindow mPicPopup;
	/**
	 * Image path from the popup. It survives recreation through the saved state, because the
	 * camera may run while this activity is destroyed.
	 */
	String mUploadPath;
	View root;
	TextView follow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_detail_activity);
		initView();
		TCAgent.onPageStart(this.getActivity(), "标签聚合页");
		if (savedInstanceState != null) {
			mUploadPath = savedInstanceState.getString("upload_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera or album may outlive this screen, so the save path comes back with it.
		outState.putString("upload_path", mUploadPath);
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		tagID = getIntent().getStringExtra("tag_id");
		if (getIntent().hasExtra("content")) {
			String ti = getIntent().getStringExtra("content");
			TextView title = (TextView) findViewById(R.id.topic_title);
			if (!TextUtils.isEmpty(ti)) {
				title.setText(ti);
			}
		}
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		scrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上拉获取更多");
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page number is raised before the request, so onConnection reads the new
				// value from the field.
				index++;
				sync(GET_PAGE_STREAM, index);
			}
		});
		follow = (TextView) findViewById(R.id.follow);
		follow.setOnClickListener(this);
		tagTitle = (TextView) findViewById(R.id.tag_title);
		tagNum = (TextView) findViewById(R.id.tag_page_num);
		tagContent = (TextView) findViewById(R.id.tag_content);
		tagImg = (ImageView) findViewById(R.id.tag_img);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.photo_btn).setOnClickListener(this);
		root = findViewById(R.id.root);
		tagList = (MyGridView) findViewById(R.id.tag_list);
		// First load, with index still 1; onConnection reads the field, not the sync arguments.
		sync(GET_PAGE_STREAM);

	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case GET_PAGE_STREAM:
			try {
				return DataService.getInstance(this).getTagDetail(tagID, index);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case FOLLOW_TAG:
			try {
				return DataService.getInstance(this).followTags(tagID);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		switch (action) {
		case GET_PAGE_STREAM:
			if (data != null) {
				// An empty page only shows a toast; it is still appended, so nothing changes.
				if (((TagDetail) data).getData().size() == 0) {
					Toast.makeText(getActivity(), "没有新的说说", Toast.LENGTH_SHORT)
							.show();
				}
				// Later pages are appended to the first page's list. The header, follow state and
				// adapter are set only from the first page.
				if (detail != null) {
					detail.getData().addAll(((TagDetail) data).getData());
					adpter.setData(detail.getData());
					adpter.notifyDataSetChanged();
				} else {
					detail = ((TagDetail) data);
					tagContent.setText(detail.getTagInfo().getDesc());
					tagTitle.setText(detail.getTagInfo().getTitle());
					tagNum.setText(detail.getTotal() + "");
					// The follow label starts as followed only when the server sends exactly
					// "yes".
					if("yes".equals(detail.getIsFollow())){
						follow.setText("已关注");
						follow.setTextColor(getResources().getColor(R.color.main_color));
						follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_bg_reg));
					}else{
						follow.setText("关注");
						follow.setTextColor(getResources().getColor(R.color.white));
						follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_bag_btn));
					}
					adpter = new PageDetailGridAdpter(this);
					adpter.setData(detail.getData());
					tagList.setAdapter(adpter);
					tagList.setExpanded(true);
					// One second after the grid is expanded, the scroll view jumps back to the
					// top.
					scrollView.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.getRefreshableView().fullScroll(
									View.FOCUS_UP);
						}
					}, 1000);

				}
			} else if (index > 1) {
				index--;
			}
			// Ends the pull spinner on success and on failure alike.
			scrollView.onRefreshComplete();
			break;
		case FOLLOW_TAG:
			// The label flips from its current text, and only when the server confirmed the change.
			if (!Boolean.TRUE.equals(data)) {
				break;
			}
			// A label showing the followed text becomes the unfollowed one; any other text becomes
			// followed.
			if ("已关注".equals(follow.getText())) {
				follow.setText("关注");
				follow.setTextColor(getResources().getColor(R.color.white));
				follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_bag_btn));
			} else {
				follow.setText("已关注");
				follow.setTextColor(getResources().getColor(R.color.main_color));
				follow.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_btn_bg_reg));
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the picture sits at mUploadPath and not in the returned Intent, so after
		// 500 ms an empty Intent is used.
		if (requestCode == 1001
				&& (resultCode == Activity.RESULT_OK)) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					gotoModifyPic(true, new Intent());
				}
			}, 500);

		} else if (requestCode == 1002
				&& data != null) {
			// Album result: the returned Intent, carrying the picked image, is reused. Only the
			// presence of data is checked here.
			gotoModifyPic(false, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(this.getActivity(), "标签聚合页");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.photo_btn:
			AccountHelper.getInstance().checkLogin(getActivity().getApplicationContext(),
					new AccountHelper.AccountCallback() {

						@Override
						public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
							// The popup shows itself; its save path is kept for gotoModifyPic.
							if (isLogin) {
								// Passing this activity as context makes the popup start results
								// on it, so they come back to onActivityResult above.
								mPicPopup = new SelectPopupWindow(
										TagDetailActivity.this, root, 1);
								mUploadPath = mPicPopup.getSavePath();
							}
						}
					});
			break;
		case R.id.follow:
			// Following needs a signed-in user; otherwise the login screen opens and no request is
			// sent.
			if (!AccountHelper.getInstance()
					.isLogin(this)) {
				startActivity(new Intent(this, LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				sync(FOLLOW_TAG);
			}
			break;
		}

	}

	/**
	 * Needs mUploadPath, set when the photo button opened the popup. "from" is "camera" or "pics" to
	 * match the source, and the result returns with request code 3.
	 */
	private void gotoModifyPic(boolean isCamera, Intent intent) {
		// setClass on the passed Intent keeps an album result's data Uri while retargeting it to
		// the editor.
		intent.setClass(this, ModifyUploadPicActivity.class);
		intent.putExtra("from", isCamera ? "camera" : "pics");
		intent.putExtra("img_type", 3);
		intent.putExtra("file_path", mUploadPath);
		// The screen width is passed as the default image size.
		intent.putExtra("default_size", AppConfig.getScreenWidth(getActivity()));
		startActivityForResult(intent, 3);
	}
}
