/*
 * Launch screen that starts background work and then sends the user to the first real screen.
 * onCreate starts the push service when the network is up and the push setting allows it, and
 * loads favourites for a logged-in user. It then queues two actions through async, whose work is
 * done in onConnection. Only the app-info action is handled in onProcessData, and on either
 * outcome it calls startMain. startMain fetches an ad image after 500 ms and calls Start after
 * 3000 ms. Start picks the guide, ad pager, main or warehouse screen and finishes this activity.
 */
package com.jalsalia.vsma.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpAppStart;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.data.push.PushService;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.guide.GuideActivity;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.PreferenceHelper;
import com.jalsalia.vsma.util.StartActivityUtils;
import com.jalsalia.vsma.util.TimeUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import in.srain.cube.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * @ClassName: WelcomeActivity 
 * @Description: app 启动欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Message code that makes the handler call Start. clearAll removes any pending ones before the
	 * handler is dropped.
	 */
	private final int START = 51;
	private final int ACTION_CHECK_WORK = 5;// 检测
	private final int ACTION_TIME_OUT = 7;
	private final int ACTION_IMAGE_FILE_CREATE = 9; // 图片创建完成

	/**
	 * Action codes passed to async and matched in onConnection and onProcessData.
	 */
	public static final int syncAPPInfo = 4353;
	public static final int initWareHouse = 4354;

	public static final String isInitHomeLayoutKey = "isInitHomeLayout";

	public static final String START_FLASH_SCREEN = "start_flash_screen";


	private View network_fail;

	/** 欢迎页面图片 */
	private ImageView layout_welcome;

	private ImageLoader imageLoader;
	
	/** 是否显示欢迎页 */
	private boolean showWelcome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_no_anim);
		layout_welcome = (ImageView) findViewById(R.id.welcomeMain);
		LogUtils.info("Welcome onCreate");
		AppConfig.getInstance().setScreenInfo(this);
		String statuss = PreferenceHelper.getData(this, "push_switch");
		// Push is on when the stored switch is "1" or empty; any other value keeps the service
		// from starting.
		boolean pushSwitch = (statuss.equals("1") || statuss.equals("")) ? true : false;
		if (Utils.isNetworkAvailable(this) && pushSwitch) {
			Intent intent = new Intent(this, PushService.class);
			startService(intent);
		}
		if (AccountHelper.getInstance().isLogin(this)) {
			FavorListHelper.getInstance(this).getFavorList();
		}
		async(syncAPPInfo);
		async(initWareHouse);
		CpPage cppage = new CpPage(CpPageDefine.PageMonFunction);
		CpPage.enter(cppage);
	}

	@Override
	public Object onConnection(int action, Object... obj) throws Exception {
		Object result = null;
		switch (action) {
		case syncAPPInfo:
			result = loadAppStartInfo();
			break;
		case initWareHouse:
			// Skips the warehouse fetch once an earlier load has set the application-wide flag.
			if(!BaseApplication.getInstance().initWareHouse){
				loadWareHouse();
			}
			break;
		default:
			break;
		}
		return result!=null?true:false;
	}

	private ArrayList<HouseResult> loadWareHouse() {
		ArrayList<HouseResult> houseLists = null;
		try {
			houseLists = getNitiveCity();
			// The flag follows the network result only. Falling back to cached JSON below does not
			// set it, so a later initWareHouse action fetches again.
			if (houseLists == null) {
				BaseApplication.getInstance().initWareHouse = false;
			} else {
				BaseApplication.getInstance().initWareHouse = true;
			}
			// When the fetch failed, the last stored warehouse JSON is parsed instead; a parse
			// error leaves the list null.
			if (houseLists == null && !Utils.isNull(AppPref.getStringByKey("warehouse_new_json"))) {
				String jsonData = AppPref.getStringByKey("warehouse_new_json");
				try {
					houseLists = JsonUtils.parseJson2List(jsonData, HouseResult.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return houseLists;

	}

	private ArrayList<HouseResult> getNitiveCity() {
		ArrayList<HouseResult> houseList = null;
		try {
			houseList = DataService.getInstance(BaseApplication.getInstance().getApplicationContext()).getWareHouseInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return houseList;
	}

	@Override
	public void onProcessData(int action, Object returnValue, Object... obj) {
		switch (action) {
		case syncAPPInfo:
			// 异步获取数据成功或失败，都进入主页面
			if ((Boolean) returnValue) {
				BaseApplication.getInstance().isInitHomeLayout = true;
			}
			
			startMain();
			
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 延迟加载广告图片，并延迟跳转到下一个页面
	private void startMain() {
		
		// 加载广告图片数据
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				new loadADDataTask().execute("");
			}			
		}, 500);
		
		// 3000毫秒后，跳转到首页
		new Handler().postDelayed(new Runnable(){
			
			@Override
			public void run() {
				// Both delays start from the same call, so the ad image has about 2.5 seconds to
				// arrive before Start leaves the screen.
				initUI();
			}
		}, 3000);		
	}

	/**
	 * 跳转到下一个页面
	 */
	private void initUI() {
		Start();
	}

	/**
	 * Holds the activity lock, so calls from the delayed runnable and from a START message run one
	 * after another. The later one then sees isFinishing and returns.
	 */
	private synchronized void Start() {
		// Back (onKeyDown) already finished the app; the delayed start must not reopen it.
		if (isFinishing()) {
			return;
		}
		SimpleProgressDialog.dismiss();
		// 如果有城市
		String keyString = VSDataManager.getWareHouse(WelcomeActivity.this);
		Intent intent = new Intent();
		// Unless IS_NEW_INSTALL reads true, the install counts as new and the guide opens first.
		// Otherwise the ad pager wins when StartActivityUtils asks for it, then MainActivity if a
		// warehouse is stored, else WareActivity.
		AppConfig.getInstance().isNewInstall = !AppPref.getBooleanByKey(this, "IS_NEW_INSTALL");
		if (AppConfig.getInstance().isNewInstall) {
			intent.setClass(WelcomeActivity.this, GuideActivity.class);
			intent.putExtra("isNew", true);
		} else if (StartActivityUtils.showActivityViewPager(this)) {
			intent.setClass(WelcomeActivity.this, FristADActivity.class);
		} else if (!Utils.isNull(keyString)) {
			intent.setClass(WelcomeActivity.this, MainActivity.class);
		} else {
			intent.setClass(WelcomeActivity.this, WareActivity.class);
		}
		
		
		startActivity(intent);
		// 设置切换动画，淡入淡出
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// Finishing keeps this screen out of the back stack and makes any later Start call return
		// early.
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.info("onDestroy()");
		super.onDestroy();
	}

	private void clearAll() {
		// Removes pending START messages and drops the handler; the code that posts later checks
		// mHandler for null first.
		if (!Utils.isNull(mHandler)) {
			mHandler.removeMessages(START);
			mHandler = null;
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case START:
				synchronized (msg) {
					Start();
				}
				break;

			// 退出提示返回后，重新检测网络
			case ACTION_CHECK_WORK:
				SimpleProgressDialog.dismiss();
				// After the exit dialog returns, a restored network shows the welcome image again
				// and posts START. Otherwise the dialog is shown again with request code 103,
				// which repeats this check through onActivityResult.
				if (Utils.isNetworkAvailable(WelcomeActivity.this)) {
					layout_welcome.setVisibility(View.VISIBLE);
					network_fail.setVisibility(View.GONE);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(START);
					}
				} else {
					layout_welcome.setVisibility(View.GONE);
					ActivityHelper.showExitDialog(WelcomeActivity.this, 103);
				}
				break;

			case ACTION_TIME_OUT:
				layout_welcome.setVisibility(View.GONE);
				break;

			/** 图片创建完成 */
			case ACTION_IMAGE_FILE_CREATE:
				// msg.obj must be a File; if the file is missing, the current image stays
				// unchanged.
				File picFile = (File) msg.obj;
				if (picFile.exists()) {
					Bitmap bm = BitmapFactory.decodeFile(picFile.getAbsolutePath());
					layout_welcome.setImageBitmap(bm);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键退出应用
			finish();
			BaseApplication.getInstance().exitApp();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private Object loadAppStartInfo() {
		AppStartInfo info = null;
		try {
			if (!Utils.isNull(VSDataManager.getAreaId(WelcomeActivity.this))) {
				VSDataManager.getAreaId(WelcomeActivity.this);
			}
			info = DataService.getInstance(WelcomeActivity.this).getAppInfo();
			if (!Utils.isNull(info)) {
				BaseApplication.getInstance().menus = info.top_menus;
				BaseApplication.getInstance().labels = info.labels;
				// server_time is read as seconds. A non-numeric value throws into the generic
				// catch, and info is still returned with menus and labels already set, so
				// onConnection reports true.
				BaseApplication.getInstance().SERVIER_TIME = Long.parseLong(info.server_time);
				long now = System.currentTimeMillis();
				// The deviation is server time in milliseconds minus device time. A server_time of
				// 1000 against a device clock of 999000 ms gives 1000000 - 999000 = 1000 ms.
				CpAppStart.setTimeDeviation(BaseApplication.getInstance().SERVIER_TIME * 1000 - now);
				TimeUtils.setServerTime(BaseApplication.getInstance().SERVIER_TIME);
			}

		} catch (NotConnectionException e) {
			return null;
		} catch (ServerErrorException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.debug("LOAD_START_APPINFO end...");
		return info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 103 is the request code passed to showExitDialog, so coming back from that dialog starts
		// the network re-check.
		if (requestCode == 103) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(ACTION_CHECK_WORK);
			}
		}
	}

	/*
	 * 取得开启广告图片
	 */
	class loadADDataTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			
			try {
				// Only the first entry of the list is used. An empty list throws, and the catch
				// turns that into no image.
				ArrayList<AdDtoForMA> advList = DataService.getInstance(WelcomeActivity.this).getADBlockListInfo("327");

				if (advList != null) {
					AdDtoForMA add = advList.get(0);
					if (add != null) {
						return add.getAdPicUrl();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String adPicUrl) {
			
			if (adPicUrl != null) {				
				// The current time is added as a query parameter, so each launch requests a
				// distinct URL for the image.
				ImageLoaderUtils.loadingImageWelcome(WelcomeActivity.this, layout_welcome, adPicUrl+"?"+new Date().getTime(), 0, null);
				showWelcome = true;
			} else {				
				showWelcome = false;
			}
		}

	}

}
