/*
 * Hosts a TopicView page for a launch url, with an optional header title and a share button.
 * onCreate calls initData before initView because initView reads the url, title and flags that
 * initData stores. initView builds the TopicView, places it in the data_content frame and starts
 * loading. After that, a GET_SHARE_FORMAL request whose onConnection and onProcessData handlers
 * can reveal the share button. Shake events from share_ctrl are forwarded to the TopicView.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.UrlParamsScanner;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.util.shake.ShakerIntegrate;

public class SpecialProductActivity extends BaseActivity implements
		View.OnClickListener {
	public final static String IS_SPECIAL = "is_special";

	public final static String BRAND_ID = "brand_id";
	public final static String CAMPAIGN_IMG = "campaign_img";
	public final static String ACT_ID = "act_id";
	public final static String FROM_OWN = "from_own";
	public final static String URL = "url";
	public final static String TITLE = "title";
	public final static String ZONE_ID = "zone_id";
	public final static String IS_PRELOAD = "is_preload";
	public final static String TITLE_DISPLAY = "title_display";

	private String campaign_url;

	public boolean isSpecial = false;
	public boolean isTitle = true;
	private boolean isFromSpecail = false;
	private int act_id;
	private String url;
	private String title;
	private String template;
	private String zone_id;
	private String is_preload;

	private int position;
	public final static int TOPIC_ACTIVITY = 110;
	/**
	 * The share button's view id doubles as the request id passed to sync and matched in
	 * onConnection and onProcessData.
	 */
	public final static int GET_SHARE_FORMAL = R.id.vipheader_rightmenu_btn;
	private String share_url;

	private TopicView topicView;

	private ImageView right_btn;

	/**
	 * Holds the value of the wapid parameter that the UrlParamsScanner reports from the page.
	 */
	String page_property = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_view_nested_layout);

		initData();
		initView();
		sync(GET_SHARE_FORMAL);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			isSpecial = intent.getBooleanExtra(IS_SPECIAL, false);
			isTitle = intent.getBooleanExtra(TITLE_DISPLAY, true);
			campaign_url = intent.getStringExtra(CAMPAIGN_IMG);
			isFromSpecail = intent.getBooleanExtra(FROM_OWN, false);
			act_id = intent.getIntExtra(ACT_ID, 0);
			url = intent.getStringExtra(URL);
			title = intent.getStringExtra(TITLE);
			zone_id = intent.getStringExtra(ZONE_ID);
			is_preload = intent.getStringExtra(IS_PRELOAD);
			// Read with a literal key, and -1 when absent.
			position = getIntent().getIntExtra("position", -1);
			// The shared link starts as the launch url.
			share_url = url;
		}
	}

	private void initView() {
		topicView = new TopicView(this, TOPIC_ACTIVITY, url, zone_id,
				is_preload);

		topicView.setUrlParamsScanner(new UrlParamsScanner("wapid",
				new UrlParamsScanner.UrlParamsWatcher() {

					@Override
					public void onTargetFound(String param, String value) {

						page_property = value;
					}
				}));
		// share_ctrl is a field initializer, so it is already set when onCreate reaches initView.
		topicView.setShakeControler(share_ctrl);
		// Adding the view at index 0 places it beneath the frame's other children.
		View view = topicView.getView();
		((FrameLayout) findViewById(R.id.data_content)).addView(view, 0);
		topicView.loadData();

		TextView titleText = (TextView) findViewById(R.id.vipheader_title);
		if (titleText != null) {
			if (!Utils.isNull(title)) {
				titleText.setText(title);
			} else {
				titleText.setText(R.string.app_name);
			}
		}
		if (!isTitle) {
			findViewById(R.id.header_id).setVisibility(View.GONE);
		}

		right_btn = (ImageView) findViewById(R.id.vipheader_rightmenu_btn);
		// The share icon and click listener are set only for a non-special page with a nonzero act
		// id and a campaign image; otherwise the button keeps its layout defaults.
		if (isSpecial == false && act_id != 0 && campaign_url != null) {
			right_btn.setImageResource(R.drawable.share_btn);
			right_btn.setOnClickListener(this);
		}
	}

	public boolean isSpecial() {
		return isSpecial;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.vipheader_back_btn:
			finish();
			break;
		case R.id.vipheader_rightmenu_btn:
			launchShare();
			break;
		}
	}

	/**
	 * Replaces the act id used in the share before launching it.
	 */
	public void gotoShareActivity(int id) {
		act_id = id;
		launchShare();
	}

	/**
	 * Packs the act id, the share url, the campaign image and a fixed page id of "2" into an
	 * ActiveSharer, which is sent under the SHARER extra.
	 */
	private void launchShare() {

		ShareAgentActivity.ActiveSharer share = new ShareAgentActivity.ActiveSharer();
		share.actID = String.valueOf(act_id);
		share.url = share_url;
		share.image = campaign_url;
		share.pageID = "2";
		Intent it = new Intent(SpecialProductActivity.this,
				ShareAgentActivity.class);
		it.putExtra("SHARER", share);
		startActivity(it);
	}

	@Override
	public void onException(int resource_id, Exception e, Object... params) {
	}

	@Override
	public Object onConnection(int resource_id, Object... params)
			throws Exception {
		Object obj = null;
		switch (resource_id) {
		case GET_SHARE_FORMAL:
			// Returns an empty string only when a url was given; otherwise the result is null.
			if (url != null)
				obj = "";
			break;
		}
		return obj;
	}

	@Override
	public void onProcessData(int resource_id, Object result, Object... params) {
		switch (resource_id) {
		case GET_SHARE_FORMAL:
			// A String result is kept as template, and the share button is shown only when
			// Utils.isNull rejects it.
			if (result instanceof String) {
				template = (String) result;
				if (!Utils.isNull(template)) {
					right_btn.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code rather than the request code, so result 10 from any
		// activity started here reloads the page.
		switch (resultCode) {
		case 10:
			if (topicView != null) {
				topicView.reloadUrl();
			}

			break;
		}
	}

	/**
	 * Creates the ShakerIntegrate lazily in initSensor; the register, unregister, destroy and
	 * state calls do nothing until then.
	 */
	private ShakerIntegrate.IShakeControler share_ctrl = new ShakerIntegrate.IShakeControler() {

		private ShakerIntegrate shaker;

		@Override
		public void toRegister() {
			if (shaker != null)
				shaker.register();
		}

		@Override
		public void initSensor() {
			if (shaker == null) {
				shaker = new ShakerIntegrate(
						SpecialProductActivity.this, this);
			}
		}

		@Override
		public void onShaked() {
			topicView.shakeMatch();
		}

		@Override
		public void unRegister() {
			if (shaker != null)
				shaker.unRegister();
		}

		@Override
		public void destory() {
			if (shaker != null)
				shaker.destory();
		}

		@Override
		public void switchState(boolean fore) {
			if (shaker != null)
				shaker.switchForeBack(fore);

		}
	};

}
