/*
 * Hosts a pull-to-refresh web page whose loading, sharing and result handling are delegated to
 * WebHandler, with title and ids read from the starting Intent. Detail pages, recognized by their
 * url, get a more menu built by MorePopupWindow. Its share action and its report-or-delete action
 * are offered there, and the menu is enabled only after WebHandler reports that the page can be
 * shared. Deleting one's own post runs DeleteArtTask in the background and closes the screen on
 * success. The page reloads on every resume after the first.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.AdvancedWebView;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshAdvanWebView;
import com.jalsalia.vsma.view.pulltorefresh.PullToRefreshBase;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements View.OnClickListener {
	Context mCotext;
	private TextView mTitleTx;
	private PullToRefreshAdvanWebView mWebView;
	private WebHandler mWebHandler;
	private View mMore;
	/**
	 * Author of the shown post. MorePopupWindow compares it with the signed-in user to choose
	 * delete or report.
	 */
	private String mToUid;
	/**
	 * Set when the menu finds the signed-in user is the author, and never reset afterwards.
	 */
	private boolean isDelete;
	/**
	 * Ensures the automatic share sheet from the isShare extra opens at most once.
	 */
	private boolean isPop = true;
	/**
	 * Makes the first onResume skip the reload, since initView has just loaded the page.
	 */
	private boolean isFrist;
	/**
	 * Id of the shown post, used for delete and as to_id in the report url.
	 */
	String mCurId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCotext = this;
		setContentView(R.layout.activity_mabbs_layout);
		initView();
	}

	private void initView() {
		mTitleTx = (TextView) findViewById(R.id.mabbs_web_title);
		if (this.getIntent().hasExtra("title")) {
			String title = this.getIntent().getStringExtra("title");
			if (!TextUtils.isEmpty(title)) {
				mTitleTx.setText(title);
			}
		}
		if (this.getIntent().hasExtra("to_uid")) {
			String toUid = this.getIntent().getStringExtra("to_uid");
			if (!TextUtils.isEmpty(toUid)) {
				mToUid = toUid;
			}
		}
		if (this.getIntent().hasExtra("curId")) {
			String curId = this.getIntent().getStringExtra("curId");
			if (!TextUtils.isEmpty(curId)) {
				mCurId = curId;
			}
		}
		mWebView = (PullToRefreshAdvanWebView) findViewById(R.id.mabbs_webview);
		mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AdvancedWebView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<AdvancedWebView> refreshView) {
				// Pull-down reloads through WebHandler and ends both refresh indicators at once.
				// Pull-up does nothing.
				mWebHandler.reload();
				mWebView.onPullDownRefreshComplete();
				mWebView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<AdvancedWebView> refreshView) {
			}
		});
		this.findViewById(R.id.back).setOnClickListener(this);
		mMore = this.findViewById(R.id.mm_forum_more);
		mMore.setOnClickListener(this);
		mWebHandler = new WebHandler(mCotext, mWebView.getRefreshableView());
		mWebHandler.loadUrl(getIntent());

		isFrist = true;
		Intent intent = getIntent();
		// Only urls containing "detail?a_id" are treated as detail pages. Pull refresh is turned
		// off there, and the more button is shown but disabled until canShare(true).
		if (intent.hasExtra("url")
				&& intent.getStringExtra("url").indexOf("detail?a_id") != -1) {
			TCAgent.onPageStart(this.getActivity(), "妈咪说详情页");
			mWebView.setPullRefreshEnabled(false);
			mMore.setVisibility(View.VISIBLE);
			mMore.setEnabled(false);
			mWebHandler.setShareListener(new WebHandler.ShareListener() {
				@Override
				public void canShare(boolean can) {
					if (can) {
						mMore.setEnabled(true);
						// Opens sharing automatically once, only when the starting Intent asked
						// for it with isShare.
						if (getIntent().getBooleanExtra("isShare", false)
								&& isPop) {
							mWebHandler.showShare(null);
							isPop = false;
						}

					}
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mWebHandler != null) {
			// WebHandler receives every result, with any request code.
			mWebHandler.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.back) {
			finish();
		}
		// The two checks are independent; the back button only finishes.
		if (v.equals(mMore)) {
			new MorePopupWindow(mCotext, mMore);
		}

	}

	public class MorePopupWindow extends PopupWindow {

		/**
		 * Builds and shows the menu below the more button as soon as it is constructed. Share goes
		 * to WebHandler. The second button reports the post, or deletes it when the signed-in user
		 * is its author.
		 */
		public MorePopupWindow(final Context mContext, View parent) {
			super(mContext);
			View view = View.inflate(mContext, R.layout.mm_more_popupwindows,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			Button share = (Button) view.findViewById(R.id.more_pop_share);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					mWebHandler.showShare(null);
					dismiss();
				}
			});
			Button report = (Button) view.findViewById(R.id.more_pop_report);
			if (AccountHelper.getInstance().isLogin(mContext)) {
				String curUid = AccountHelper.getInstance().getUserInfo().userId;
				// A null mToUid never matches, so the button stays a report button.
				if (curUid.equals(mToUid)) {
					isDelete = true;
					report.setText("删除说说");
				}
			}
			view.findViewById(R.id.select_img_container).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							NBSEventTrace.onClickEvent(arg0);
							dismiss();
						}
					});
			report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					// Login is checked on tap. A signed-in user then either deletes, with a
					// progress dialog, or opens a report page in a new WebActivity built from
					// mCurId and mToUid.
					AccountHelper.getInstance().checkLogin(mContext,
							new AccountHelper.AccountCallback() {

								@Override
								public void UserInfo(boolean isLogin,
										AccountHelper.UserInfo userInfo) {
									if (isLogin) {
										if (isDelete) {
											SimpleProgressDialog.getInstance()
													.show(mCotext);
											DeleteArtTask();
										} else {
											Intent intent = new Intent(
													mContext,
													WebActivity.class);
											intent.putExtra("title", "举报");
											intent.putExtra(
													"url",
													WebHandler
															.addNormalParam(
																	"https://feed.example/report?type=0"
																			+ "&to_id="
																			+ mCurId
																			+ "&to_uid="
																			+ mToUid,
																	mContext));
											startActivity(intent);
										}
									}
								}
							});
					// The menu closes right after the login check is requested, without waiting
					// for its callback.
					dismiss();
				}
			});
			// -1 is MATCH_PARENT, so the window covers the screen and taps on the backdrop close
			// it.
			this.setWidth(-1);
			this.setHeight(-1);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			showAsDropDown(parent);
			update();
		}

	}

	/**
	 * Deletes mCurId in the background and maps the outcome to 0 for success or 1 for failure.
	 */
	private void DeleteArtTask() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					AccountHelper.UserInfo userInfo = AccountHelper
							.getInstance().getUserInfo();
					String uid = userInfo.userId.toString();
					String token = userInfo.userToken.toString();
					map.put("a_id", mCurId);
					map.put("to_uid", mToUid);
					map.put("user_id", uid);
					map.put("user_token", token);
					DataService instance = DataService.getInstance(mCotext);
					// deleteArticle returning true gives "0" and so 0; false gives "1" and parses
					// to 1; any exception also yields 1.
					String result = instance.deleteArticle(mCurId) ? "0" : "1";
					if (result.equals("0")) {
						return 0;
					} else {
						return Integer.parseInt(result);
					}
				} catch (Exception e) {
					return 1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				SimpleProgressDialog.getInstance().dismiss();
				// Success closes this screen after the toast; failure keeps it open.
				if (result == 0) {
					Toast.makeText(mCotext, "删除成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(mCotext, "删除失败", Toast.LENGTH_SHORT).show();
				}
				super.onPostExecute(result);
			}
		};
		Object[] os = new Void[0];
		NBSAsyncTaskInstrumentation.execute((AsyncTask) task, os);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume after the first reloads the page, for example after returning from the
		// report screen.
		if (!isFrist) {
			if (mWebHandler != null) {
				mWebHandler.reload();
			}
		} else {
			isFrist = false;
		}
	}
}
