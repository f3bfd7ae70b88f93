/*
 * Entry screen opened when a push notification is tapped. It reads the push extras, reports the
 * open to the push server on a background thread, then starts the screen that matches the push
 * type and finishes itself. The type picks the target screen and the value carries its argument,
 * such as a brand id, product id, topic id or link. Before anything is started it checks whether a
 * task based on the main screen is running, and it passes that result on with a from-push flag.
 */
package com.jalsalia.vsma.data.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.DetailActivity;
import com.jalsalia.vsma.ui.mmforum.UserToken;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationActionActivity extends BaseActivity {
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String PUSH_ID = "push_id";
    public static final String GROUP_ID = "group_id";
    public static final String MSG_TYPE = "msg_type";
	public static final String PAGE_ACTION = "page_action";
    public static final String FROM_PUSH = "from_push";
    public static final String SPECIAL_DATA = "special_data";
    public static final String HOME_BACK = "home_back";
    /**
     * Read in onCreate before the background report is queued, so the report task sees the values
     * from this intent.
     */
    String pushID;
    String groupID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// A missing type defaults to 101, PUSH_HOME, so an intent without extras opens the main
		// screen.
		int type = i.getIntExtra(TYPE, 101);
		final String value = i.getStringExtra(VALUE);
        pushID = i.getStringExtra(PUSH_ID);
        groupID = i.getStringExtra(GROUP_ID);

        // Checked before any new activity is started, so the result reflects the task state at the
        // moment of the tap.
        boolean isAppRunning = isRunning(this);

		AppConfig config = AppConfig.getInstance();
		config.setScreenInfo(this);
		
		// A one-thread executor keeps the network call off the main thread. shutdown right after
		// execute lets the queued report finish but accepts no more work, so the thread ends after
		// this one call. A failed report is only printed and does not stop navigation.
		ExecutorService ex = Executors.newSingleThreadScheduledExecutor();

		ex.execute(new Runnable() {
			public void run() {
				PushAPI api = new PushAPI(getApplicationContext());
				try {
					api.pushMessageOpen(pushID, groupID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ex.shutdown();
		
		Intent intent;
        // Types without a case here, for example PUSH_URL (1), fall to default and close this
        // screen without opening anything.
        switch (type) {
        case PushNotificationManager.PUSH_TEXT:
    	case PushNotificationManager.PUSH_HOME:
    		intent = new Intent(this, MainActivity.class);
    		intent.putExtra("isFromPush", true);
    		break;
        case PushNotificationManager.PUSH_BRAND:
	        intent = new Intent(this, BrandDetailActivity.class);
	        BrandInfo info = new BrandInfo();
	        info.brandId = value;
	        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", info);
			break;
		case PushNotificationManager.PUSH_TOPIC:
			intent = new Intent(this, DetailActivity.class);

			String dumpUrl = "http://bbs.forum-host.example/details?" + "&app_name=" + "woshimami_android" + "&app_version="
					+ Utils.getVersion() + "&mid=" + Utils.getMid() + "&platform=android" + "&system_version=" + android.os.Build.VERSION.RELEASE + "&_tid=";
			// The value becomes the value of the trailing _tid parameter, so value 42 ends the URL
			// with &_tid=42.
			dumpUrl += value;

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Token, secret and user id come from the account's current user info. They go to the
			// detail screen in the bundle together with the built URL.
			UserToken userToken = new UserToken( AccountHelper.getInstance().getUserInfo().userToken, 
					AccountHelper.getInstance().getUserInfo().userSecret, AccountHelper.getInstance().getUserInfo().userId, BaseApplication.getInstance().fullProvince);
	        Bundle mBundle = new Bundle();
	        mBundle.putSerializable("userToken", userToken);
	        mBundle.putString("dumpUrl", dumpUrl);
	        mBundle.putBoolean("isFromPush", true);
	        mBundle.putString( "title", "");
			intent.putExtras(mBundle);
			break;
        case PushNotificationManager.PUSH_PRODUCT_NOW:
	        intent = new Intent(this, ProductDetailActivity.class);
	        intent.putExtra("INTENT_PRODUCT_ID", value);
			break;
		case PushNotificationManager.PUSH_TO_ACTIVITY:
			intent = new Intent(this, SpecialWebViewActivity.class);
			if(value.indexOf("http://")>-1){
				intent.putExtra(SpecialWebViewActivity.URL, value);
			}
			else{
				intent.putExtra(SpecialWebViewActivity.URL, "http://dwz.cn/"+value);
			}
			intent.putExtra("isFromPush", true);
			break;
		default:
			finish();
			return;
        }
        // HOME_BACK is true when isRunning found no task based on MainActivity.
        intent.putExtra(HOME_BACK, !isAppRunning);
        intent.putExtra(FROM_PUSH, true);
        startActivity(intent);
        // This screen only dispatches, so it closes itself once the target has been started.
        this.finish();
	}

	/**
	 * 检测Application是否在运行
	 * 
	 * @param con
	 *            Context
	 * @return boolean
	 */
	public boolean isRunning(Context con) {
		// Inspects at most 40 running tasks. A match needs the top activity to belong to this
		// package and the task's base activity to be MainActivity, so a task started from another
		// screen does not count. Returns false when no task matches.
		ActivityManager activityManager = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		String className = con.getPackageName();
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(40);
		boolean result = false;

		for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
			if (className
					.equals(taskInfo.topActivity.getPackageName())
					&& taskInfo.baseActivity.getClassName().equals(MainActivity.class.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}
}
