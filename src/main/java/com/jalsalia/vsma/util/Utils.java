/*
 * Static helpers for an Android shopping app. They cover discount-text formatting, null and empty
 * checks, dp/px/sp conversion, device, process and network queries, launcher shortcut creation,
 * coupon tip templating, resource bitmap decoding, reading an APK's signing digest through
 * reflection, and routing advertisement clicks to activities. Most methods are independent and
 * keep no state. The exception is getMid, which caches a device id in a static field and persists
 * it to preferences the first time, so later calls in any part of the process return the same
 * value. The two ad handlers share a routing scheme keyed by the ad's numeric go-method: 2 opens a
 * web page, 4 a product and 7 a brand.
 */
package com.jalsalia.vsma.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.synerel.base.utils.DeviceUuidFactory;
import com.jalsalia.pay.common.PayUtils;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.LabelInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.mmforum.DetailActivity;
import com.jalsalia.vsma.ui.mmforum.MabbsWebActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.view.ToastManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Utils {
	private static final String BLANK = "";

	public static final String D = ",";

	public static final String DATE_TIME_FORMAT_YYYY_MM_DD_HH_MI_SS = "yyyy-MM-dd HH:mm:ss";

	static final String URL_PARAMS_PATTERN = "(\\?|&+)(.+?)=([^&]*)";

	static final List<String> knownParams = Arrays.asList(new String[] { "width", "height", "area_id", "net", "vipruid",
			"app_name", "source", "client", "warehouse", "app_version", "mars_cid", "newcustomer" });

	public static String FROM_PUSH = "from_push";

	protected static int PUSH_TYPE = -1;

	protected static String PUSH_VALUE = "";

	/**
	 * Cuts the buffer at its last comma, so "a,b," gives "a,b". With no comma, lastIndexOf returns
	 * -1, substring throws, and the catch returns the whole text unchanged.
	 */
	public static String subBufferString(StringBuffer str){
		String str_rs;
		try {
			str_rs = str.substring(0, str.toString().lastIndexOf(","));
		} catch (Exception e) {
			str_rs = str.toString();
		}
		return str_rs;
	}

	/**
	 * Null input gives null. Otherwise percent-escapes are decoded as UTF-8 and '+' becomes a
	 * space, for example "a%20b+c" becomes "a b c".
	 */
	public static String decodeUrl(String sourceUrl) {
		if (sourceUrl != null) {
			try {
				return URLDecoder.decode(sourceUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the element only when the array exists, the index is below its length and the
	 * element is an instance of clazz. A null element also yields null, because isInstance(null)
	 * is false.
	 */
	public static <E> E retrieveParam(Object[] params, int index, Class<? extends E> clazz) {
		if (params == null) {
			return null;
		}
		if (params.length <= index) {
			return null;
		}
		Object obj = params[index];
		if (clazz.isInstance(obj)) {
			return (E) obj;
		} else {
			return null;
		}
	}

	// 折扣数字与单位（折/元）的分界位置
	private static int getIndexForAgio(String discount) {
		// Finds where the number ends and the unit starts: "8.5折" gives 3 and "20元" gives 2. With
		// no unit, appending "折" makes the index equal the length, so the whole text counts as the
		// number part and the unit span is empty.
		int index;
		if (discount.contains("折")) {
			index = discount.indexOf("折");
		} else if (discount.contains("元")) {
			index = discount.indexOf("元");
		} else {
			index = (discount + "折").indexOf("折");
		}
		return index;
	}

	/**
	 * Formats the raw discount, then splits it at the unit boundary. The first style and size
	 * cover the number and the second pair covers the unit. The color arguments can be any span
	 * objects, and AbsoluteSizeSpan(int) treats the sizes as pixels. A null agio becomes "" and
	 * all spans have zero length.
	 */
	public static Spannable getAgioSpannable(String agio, Object color1, Object color2, int size1, int size2) {
		String discount = formatAgio(agio);
		Spannable sp = new SpannableString(discount);
		int index = getIndexForAgio(discount);
		sp.setSpan(color1, 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(color2, index, discount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(size1), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(size2), index, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public static String formatAgio(String str) {
		if (str != null) {
			// Spaces are removed before splitting. The first piece is rendered through
			// Html.fromHtml to drop its markup and is joined with a space to the second piece, so
			// "<span>8.5</span>折" becomes "8.5 折". Pieces after the second are dropped. If only
			// one piece remains, because split discards trailing empty strings, the original text
			// is returned with its spaces kept.
			String[] s_str = str.replace(" ", "").split("</span>");

			if (s_str != null && s_str.length >= 2) {
				String num_temp = Html.fromHtml(s_str[0]).toString();
				str = num_temp + " " + s_str[1];
			}
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Returns null for empty inputs or for text the pattern cannot parse; the parse error is only
	 * printed. The parser uses the default locale and the default time zone.
	 */
	public static final Date toUtilDateFromStrDateByFormat(String p_strDate, String p_format) {
		Date l_date = null;
		DateFormat df = new SimpleDateFormat(p_format);
		if (p_strDate != null && !"".equals(p_strDate) && p_format != null && !"".equals(p_format)) {
			try {
				l_date = df.parse(p_strDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return l_date;
	}

	/**
	 * Only SIM_STATE_READY counts as usable; every other state, including unknown, returns false.
	 */
	public static boolean isCanUseSim(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimState()取值如下：
		// 1）SIM_STATE_READY （5）返回良好
		// 2）SIM_STATE_UKNOWN（0）未知状况
		// 3）SIM_STATE_ABSENT （1）缺省状态
		return TelephonyManager.SIM_STATE_READY == (telephonyManager.getSimState());
	}

	public static void installApk(Context mContext, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required when the context is not an Activity, such as an application or
		// service context; without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);

	}

	/**
	 * Unlike isNull, the text "null" counts as a real value here, so the two methods are not exact
	 * opposites.
	 */
	public static boolean notNull(Object value) {
		if (value != null && !"".equals(value)) {
			return true;
		}
		return false;
	}

	public static boolean isNull(Object value) {
		boolean checkFlag = false;
		// Treats null, the empty string and the literal text "null" as empty. For non-String
		// objects the result depends on their equals method.
		if (value == null || value == "" || value.equals("") || value.equals("null")) {
			checkFlag = true;
		}
		return checkFlag;
	}

	private static Method smAcceleratedMethod = null;


	/**
	 * 判断程序是否在运行
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isRunning(Context con) {
		boolean result = false; // 默认为没运行
		ActivityManager activity = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 40 recent tasks. The result is true only when a task's top activity
		// belongs to the given package and its base activity is the named main class. On newer
		// Android releases getRunningTasks reports only the caller's own tasks.
		List<RunningTaskInfo> list = activity.getRunningTasks(40);
		for (RunningTaskInfo taskInfo : list) {
			if ("com.jalsalia.jalsalia".equals(taskInfo.topActivity.getPackageName())
					&& taskInfo.baseActivity.getClassName().equals("com.jalsalia.jalsalia.activity.MyMainActivity")) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 为程序创建桌面快捷方式
	 */

	public static void createShortcut(Activity activity) {
		// 创建快捷方式的Intent
		Intent shortcutInent = new Intent(Intent.ACTION_MAIN);
		// The launch intent targets the calling activity's own class, so the shortcut reopens
		// whichever activity called this method.
		shortcutInent.setClassName(activity, activity.getClass().getName());
		shortcutInent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutInent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 创建快捷方式的
		Intent intent = new Intent();
		// 指定快捷方式的启动Intent
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInent);
		// 快捷方式的名称

		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						activity.getResources().getString(R.string.app_name));
		// 快捷方式的图标
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						Intent.ShortcutIconResource.fromContext(activity, R.drawable.app_icon));

		// 不允许重复创建
		intent.putExtra("duplicate", false);
		// The install broadcast goes out only when the launcher lookup finds nothing. If the
		// lookup fails, hasShortCut reports true and no shortcut is requested.
		if (!hasShortCut(activity)) {
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			activity.sendOrderedBroadcast(intent, null);
		}

	}


	/**
	 * 检查是否存在快捷方式
	 */

	public static boolean hasShortCut(Activity activity) {
		boolean result = false;
		String url = "content://com.android.launcher.settings/favorites?notify=true";
		String urlEx = "content://com.android.launcher2.settings/favorites?notify=true";
		try {
			ContentResolver resolver = activity.getContentResolver();
			// Looks up a favorites row titled with the app name, trying the second launcher
			// provider when the first returns no cursor.
			Cursor cursor = resolver.query(Uri.parse(url), null, "title=?",
					new String[] { activity.getString(R.string.app_name) }, null);
			if (cursor == null) {
				cursor = resolver.query(Uri.parse(urlEx), null, "title=?",
						new String[] { activity.getString(R.string.app_name) }, null);
			}
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			// Any Exception or Error during the query counts as "shortcut exists", so a failed
			// lookup never triggers a duplicate install request.
			result = true;
			e.printStackTrace();
		} catch (Error e) {
			result = true;
			e.printStackTrace();
		}
		return result;

	}


	private static final String VIP_MID_KEY = "VIPS_MID";
	/**
	 * In-memory copy of the device id. It stays null until the first getMid call, then serves
	 * every later call in the process.
	 */
	private static String mid;


	public static String getMid(Context context) {
		// Fallback order: the memory cache, then preferences, then the device UUID factory, then a
		// random UUID. Preferences are written only when a new id had to be generated. Because
		// isNull is used, a stored literal "null" is also replaced.
		if (Utils.isNull(mid)) {
			mid = AppPref.getStringByKey(context, VIP_MID_KEY);
			if (Utils.isNull(mid)) {
				mid = new DeviceUuidFactory(context).getDeviceUuid().toString();
				if (Utils.isNull(mid)) {
					mid = UUID.randomUUID().toString();
				}

				AppPref.addConfigInfo(context, VIP_MID_KEY, mid);
			}
		}
		return mid;
	}


	/**
	 * 字体大小不跟随系统设置
	 */
	public static void resetFontScale(Activity activity) {
		android.content.res.Configuration config = activity.getResources().getConfiguration();
		// A scale of 1.0 makes sp-sized text ignore the user's system font setting. Because it
		// changes the activity's shared Resources configuration, sp2px results change as well.
		config.fontScale = 1.0f;
		activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, which
		// truncates to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变（使用DisplayMetrics类中属性scaledDensity）
	 * 
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale: 14sp at scaledDensity 3.0 gives 42.5,
		// which truncates to 42.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getAppRunningCode(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the position of the first task whose base activity is in this package: 0 means
		// the front-most task, and -1 means no task was found.
		List<RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0, count = list.size(); i < count; i++) {
			RunningTaskInfo info = list.get(i);
			if (info.baseActivity.getPackageName().equals(context.getPackageName())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 
	 * @param context
	 * @return return empty if process not found,otherwise it is process name
	 */
	public static String getCurProcessName(Context context) {
		// Finds the running process whose pid matches the current one. A null process list throws
		// inside the try and, like any other failure, returns "".
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (mActivityManager != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
						.getRunningAppProcesses()) {
					if (appProcess.pid == pid) {
						return appProcess.processName;
					}
				}
			} else {
				return "";
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	public static boolean isMainProcess(Context context) {
		String processNameString = Utils.getCurProcessName(context);
		// The main process carries the package name. An empty name also counts as main, so a
		// failed lookup defaults to main-process behaviour.
		if(processNameString.equals(context.getPackageName())
		   || processNameString.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置RadioButton的布局
	 */
	public static void setIndicatorIcon(RadioGroup advert_radio, int indicatorCount, Context mContext) {
		// A count of zero returns before the group is cleared, so any earlier indicators stay in
		// place.
		if (indicatorCount == 0) {
			return;
		}
		advert_radio.removeAllViewsInLayout();
		RadioButton rb;
		float density = mContext.getResources().getDisplayMetrics().density;
		// Every indicator is 14 by 10 dp, converted to pixels with the same half-up rounding as
		// dip2px.
		LinearLayout.LayoutParams mLayoutPa = new LinearLayout.LayoutParams((int) (14 * density + 0.5F),
				(int) (10 * density + 0.5F));
		if (indicatorCount == 1) {
			if(null != advert_radio) {
				// With one page the indicator is hidden with INVISIBLE rather than GONE, so it
				// still takes up layout space.
				advert_radio.setVisibility(View.INVISIBLE);
			}
		} else {
			advert_radio.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < indicatorCount; i++) {
			rb = new RadioButton(mContext);
			rb.setGravity(Gravity.CENTER);
			rb.setLayoutParams(mLayoutPa);
			rb.setButtonDrawable(R.drawable.btn_radio_item);
			// Ids run from 0 to count-1, so callers can select the indicator for page i with
			// check(i); check(0) below marks the first page.
			rb.setId(i);
			rb.setClickable(false);
			advert_radio.addView(rb);
		}
		advert_radio.check(0);
	}

	private static long INTERVAL_TME = 1440000000L;


	/**
	 * @param content
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// Null, "" and "null" are ignored without a toast. Otherwise the trimmed text goes to the
		// clipboard and a confirmation toast is shown.
		if (isNull(content)) {
			return;
		}
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		ToastManager.show(context, context.getString(R.string.copy_to_plate));

	}

	// 去掉url中的{username}、{usertoken}占位符
	public static String dealUrlAddUserName(Context context, String urlPath) {
		// replace removes every occurrence, so "a={username}&b={username}" becomes "a=&b=". The
		// context argument is not used.
		if (urlPath.contains("{username}")) {
			urlPath = urlPath.replace("{username}", "");
		}
		if (urlPath.contains("{usertoken}")) {
			urlPath = urlPath.replace("{usertoken}", "");
		}
		return urlPath;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// 获取所有网络信息
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0, l = info.length; i < l; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static final int POS = 1;
	private static final int COD = 0;
	private static final String PUR = "2";
	private static final String CULB = "3";


	/**
	 * 
	 * 显示商品的标识
	 * 
	 */
	public static void showOrderType(Context mContext, TextView tv_hot_sale, String channel_id) {
		// Comparing against the literal first keeps a null channel id safe. Channels "2" and "3"
		// get their own label and background, and any other value hides the view.
		if ("2".equals(channel_id)) {
			tv_hot_sale.setVisibility(View.VISIBLE);
			tv_hot_sale.setText(mContext.getResources().getString(R.string.order_for_pur));
			tv_hot_sale.setBackgroundColor(mContext.getResources().getColor(R.color.color_for_order_pur));
		} else if ("3".equals(channel_id)) {
			tv_hot_sale.setVisibility(View.VISIBLE);
			tv_hot_sale.setText(mContext.getResources().getString(R.string.order_for_culb));
			tv_hot_sale.setBackgroundColor(mContext.getResources().getColor(R.color.color_for_order_club));
		} else {
			tv_hot_sale.setVisibility(View.GONE);
		}

	}


	public final static String COUPON_TIME = "yy-MM-dd HH:mm";

	public final static int COUPON_GET_TYPE = 1;
	public final static int COUPON_LIMIT_TYPE = 2;

	
	/**
	 * 获取优惠券领取状态描述
	 */
	public static String getCollectCouponTips(Context mContext, String s_tips, int coupon_type, String s_coupon_limit,
			String total_limit, String s_coupon_already_bind, String goods_name, String use_limit) {
		if (s_tips != null) {
			String TEXT_TAG = "";
			// COUPON_GET_TYPE selects the white template; every other type uses the red one.
			if (coupon_type == COUPON_GET_TYPE) {
				TEXT_TAG = mContext.getString(R.string.coupon_collect_white_param);
			} else {
				TEXT_TAG = mContext.getString(R.string.coupon_collect_red_param);
			}
			String s_coupon_limit_html = String.format(TEXT_TAG, s_coupon_limit);
			String s_total_hml = String.format(TEXT_TAG, total_limit);
			String s_coupon_already_bind_html = String.format(TEXT_TAG, s_coupon_already_bind);
			// Remaining count is total minus already bound: "10" and "3" give 7. Both strings are
			// parsed even when the tip has no {leaving} placeholder, so non-numeric or null values
			// throw NumberFormatException.
			int leaving = Integer.valueOf(total_limit) - Integer.valueOf(s_coupon_already_bind);
			String s_leaving = String.format(TEXT_TAG, leaving);

			// Each placeholder is replaced by its value wrapped in the chosen format template. The
			// goods name and use limit are substituted only when they are non-null.
			if (s_tips.contains("{brand_name}")) {
				s_tips = s_tips.replace("{brand_name}", s_coupon_limit_html);
			}
			if (s_tips.contains("{limit}")) {
				s_tips = s_tips.replace("{limit}", s_total_hml);
			}
			if (s_tips.contains("{bind}")) {
				s_tips = s_tips.replace("{bind}", s_coupon_already_bind_html);
			}
			if (s_tips.contains("{leaving}")) {
				s_tips = s_tips.replace("{leaving}", s_leaving);
			}
			if (goods_name != null) {
				String goods_name_html = String.format(TEXT_TAG, goods_name);
				if (s_tips.contains("{coupon_name}")) {
					s_tips = s_tips.replace("{coupon_name}", goods_name_html);
				}
			}
			if (use_limit != null) {
				String use_limit_html = String.format(TEXT_TAG, use_limit);
				if (s_tips.contains("{use_limit}")) {
					s_tips = s_tips.replace("{use_limit}", use_limit_html);
				}
			}

		}
		return s_tips;
	}

	/**
	 * 该方法图片大于240dpi的图片采用TargetDensity缩放 避免抖动 并且采用透明图Alpha8
	 * 
	 * @param res
	 * @param resId
	 * @return
	 */
	public static Bitmap decodeResource(Resources res, int resId) {
		Bitmap bm;
		int mScreenDensity = res.getDisplayMetrics().densityDpi;
		TypedValue value = new TypedValue();
		res.getValue(resId, value, true);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Above DENSITY_HIGH (240 dpi), inTargetDensity is set to the density of the resource
		// variant that was found, so the decoder keeps the bitmap at that density instead of
		// scaling it to the screen.
		if (mScreenDensity > DisplayMetrics.DENSITY_HIGH) {
			opts.inTargetDensity = value.density;
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			bm = NBSBitmapFactoryInstrumentation.decodeResource(res, resId, opts);
		} else {
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			bm = NBSBitmapFactoryInstrumentation.decodeResource(res, resId);
		}
		return bm;
	}

	public final static int ONE_PAY = 0;
	public final static int TWO_PAY = 1;

	/**
	 * Synchronized so several threads can use it. Soft references let the collector reclaim
	 * bitmaps under memory pressure, and a reclaimed entry's reference then returns null from
	 * get().
	 */
	public static final Map<Integer, SoftReference<Bitmap>> bitmapCaches = Collections
			.synchronizedMap(new HashMap<Integer, SoftReference<Bitmap>>(10));


	public static void setAgioText(String s, TextView view_r, TextView view_b) {
		if (!isNull(s)) {
			// Splits like formatAgio but keeps spaces. The markup-stripped first piece goes into
			// view_r and only the second piece into view_b; null, "" and "null" clear both views.
			String[] str = s.split("</span>");
			String huge = Html.fromHtml(str[0]).toString();

			String lower = "";
			if (str.length > 1) {
				lower = str[1];
			}
			view_r.setText(huge);
			view_b.setText(lower);
		} else {
			view_r.setText("");
			view_b.setText("");
		}
	}

	/**
	 * 对Exception的处理
	 * 
	 * @param mActivity
	 * @param excep
	 * @return 是否有错误(提示通知),有错误则返回true
	 */
	public static boolean handleException(Context mActivity, Object excep) {
		// Null input sets isShowDialog and returns true without a toast. A non-null object that is
		// not an Exception returns false. For a connection exception a fixed network message is
		// shown; for other exceptions the exception's own message is shown.
		boolean isShowDialog = false;
		int messageID = -1;
		if (!Utils.isNull(excep)) {
			if (excep instanceof NotConnectionException) {
				messageID = 1;
				isShowDialog = true;
			} else if (excep instanceof ServerErrorException) {
				messageID = 3;
				isShowDialog = true;
			} else if (excep instanceof Exception) {
				isShowDialog = true;
			}
		} else {
			messageID = 2;
			isShowDialog = true;
		}

		if (isShowDialog) {
			if (messageID == 1) {
				ToastManager.show(mActivity, "保存失败,请检查网络连接后重试");
			} else if (excep != null) {
				ToastManager.show(mActivity, ((Exception) excep).getMessage());
			}
		}

		return isShowDialog;
	}

	public static String decodeDiscount(String discount) {
		// A fraction becomes a tenths figure: "0.85" gives 8.5 and "8.5折". The US symbols
		// guarantee a dot separator that parseFloat accepts. Whole numbers keep ".0", so "0.8"
		// gives "8.0折". Non-numeric input throws NumberFormatException.
		float result = Float.parseFloat(discount) * 10;
		DecimalFormat fnum = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
		float result_one = Float.parseFloat(fnum.format(result));
		return result_one + "折";
	}

	/**
	 * 深拷贝(将list对象里的数据都改为新对象)
	 * 
	 * @param src
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List copyBySerialize(List src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream byteOout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOout);
		// Round-trips the list through Java serialization, so every element and nested object must
		// be Serializable or writeObject throws NotSerializableException. The byte-array streams
		// hold no system resources.
		out.writeObject(src);

		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOout.toByteArray());
		ObjectInputStream in = new ObjectInputStream(byteIn);
		List dest;
		dest = (List) in.readObject();
		return dest;
	}

	/**
	 * 获得版本名称
	 */
	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionName;
	}

	public static String getServiceProvider(Context context) throws Exception {
		String iNum = null;
		// 1.获取电话服务
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 2.获取运营商代码（中国移动的为46000 中国联通的为46001中国电信的为46003）
		String iNumSub = telephonyManager.getSimOperator();

		if (iNumSub != null) {
			// Both 46000 and 46002 map to the same code. Any other operator, or a null operator
			// string, returns null.
			if (iNumSub.equals("46000") || iNumSub.equals("46002")) {

				//中国移动
				iNum = "CMCC";
			} else if (iNumSub.equals("46001")) {

				//中国联通
				iNum = "CUCC";
			} else if (iNumSub.equals("46003")) {

				//中国电信
				iNum = "CTCC";
			}
		}
		return iNum;
	}

	/**
	 * 图片高宽适配
	 * 
	 * @param mContext
	 * @param imageView
	 * @param widht_index
	 *            图片宽度占手机屏幕宽度的比例
	 * @param hight_index
	 *            图片高度相对图片宽度的比例
	 */
	public static void setParamsByDensity(
			Activity mContext, ImageView imageView, float widht_index, float hight_index)
	{
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Width is the screen width times the fraction, sent through dp and back to whole pixels.
		// Height is width times the ratio. For example, a 1080px screen at density 3 and a
		// fraction of 0.5 gives 540px wide; a ratio of 0.5 gives 270px tall. The view must already
		// have LayoutParams.
		int widht_dp = Utils.px2dip(mContext, AppConfig.getScreenWidth(mContext) * widht_index);
		int imageWidht = Utils.dip2px(mContext, widht_dp);
		int imageHeight = (int) (imageWidht * hight_index);
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidht;
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 获取图片文件，优先使用缓存
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static File createImageFile(Context context, String url, String filePrefix) {
		LogUtils.debug("文件缓存" + url);
		// A URL with no dot after its first character returns null. Otherwise the text from the
		// last dot onward, including the dot, becomes the file extension added to filePrefix.
		int dot_index = url.lastIndexOf(".");
		File filed = null;
		if (dot_index > 0) {
			String type_name = url.substring(dot_index);
			File cacheFile = ImageLoaderUtils.getCacheFile(url);
			// A cached file that exists on disk is returned directly. Only a cache miss goes to
			// ImgUtil.getImage.
			if (cacheFile != null && cacheFile.exists()) {
				LogUtils.debug("缓存文件存在：" + cacheFile.getAbsolutePath());
				filed = cacheFile;
			} else {
				LogUtils.debug("createImageFile:" + filePrefix + type_name);
				filed = ImgUtil.getImage(context, url, filePrefix + type_name);
			}
		}

		return filed;
	}
	
	/**
	 * 获取签名的md5
	 * @param context
	 * @throws Exception
	 */
	public static String getApkSignatureMD5(final Context context, final String path) throws Exception {
		String sign = null;

		// Uses the hidden PackageParser by reflection in a fixed order: construct the parser,
		// parse the archive, collect certificates into the parsed package, then read its
		// mSignatures field. Certificates are only filled in after parsing, so the order cannot
		// change. Any reflection failure propagates to the caller.
		Class clazz = Class.forName("android.content.pm.PackageParser");
		Object packageParser = getParserObject(clazz);

		Object pkg = getPackage(context, clazz, packageParser, path);

		Method collectCertificatesMethod = clazz.getMethod("collectCertificates", Class.forName("android.content.pm.PackageParser$Package"),
				int.class);
		collectCertificatesMethod.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);
		Signature mSignatures[] = (android.content.pm.Signature[]) pkg.getClass().getField("mSignatures").get(pkg);
		System.out.println("size:" + mSignatures.length);

		// Only the first signature is hashed. An archive with no signatures returns null.
		Signature signature = mSignatures.length > 0 ? mSignatures[0] : null;

		if (signature != null) {
			sign = EnctryptUtils.makeMd5Sum(signature.toByteArray());
		}
		System.out.println("sign:" + sign);

		return sign;
	}

	private static Object getParserObject(Class clazz) throws InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		// Android 21 and later use the no-argument constructor; older releases need the
		// single-String constructor.
		return Build.VERSION.SDK_INT >= 21 ? clazz.getConstructor().newInstance() : clazz.getConstructor(String.class)
				.newInstance("");
	}

	private static Object getPackage(Context context, Class clazz, Object packageParser, String path) throws Exception {
		Object pkg;
		// The parsePackage signature differs by release: 21 and later take a file and flags, while
		// older releases also need a String and the display metrics.
		if (Build.VERSION.SDK_INT >= 21) {
			Method parsePackageMethod = clazz.getMethod("parsePackage", File.class, int.class);
			pkg = parsePackageMethod.invoke(packageParser, new File(path), 4);
		} else {
			Method parsePackageMethod = clazz.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
			pkg = parsePackageMethod.invoke(packageParser, new File(path), null, context.getResources().getDisplayMetrics(), 4);
		}
		return pkg;
	}
	/**
	 * 广告点击处理
	 * 
	 * @param advertisementItem
	 * @param context
	 */
	public static void handleADAction(
			AdDtoForMA advertisementItem, Context context) {
		if (advertisementItem == null) {
			return;
		}
		if (TextUtils.isEmpty(advertisementItem.getAdLink())) {
			return;
		}

		// The go-method must be numeric; a null or non-numeric value throws NumberFormatException.
		// Values other than 2, 4 and 7 do nothing.
		switch (Integer.parseInt(advertisementItem.getGomethod())) {
		case 2:
			Intent intent1 = new Intent();
			intent1.setClass(context, SpecialWebViewActivity.class);
			intent1.putExtra(SpecialWebViewActivity.URL,
					advertisementItem.getAdLink());
			intent1.putExtra(SpecialWebViewActivity.TITLE,
					advertisementItem.getAdTitle());
			intent1.putExtra(SpecialWebViewActivity.IMG_URL,
					advertisementItem.getAdPicUrl());
			intent1.putExtra(SpecialWebViewActivity.AD_ID,
					advertisementItem.getBannerId());
			intent1.putExtra(SpecialWebViewActivity.AD_PLACE_ID,advertisementItem.getZone_Id());
			intent1.putExtra(SpecialWebViewActivity.ORIGIN_Id,advertisementItem.origin_id);
			// For origin "2" the link is split on "wapid=" or "&", and element 1 is used. For
			// "x?wapid=123&y=1" the pieces are "x?", "123" and "y=1", giving "123".
			if(!TextUtils.isEmpty(advertisementItem.origin_id) && advertisementItem.origin_id.equals("2")){
				 	Pattern pattern = Pattern.compile("wapid=|&");
		            String[] datas = pattern.split(advertisementItem.getAdLink());
		            if(datas.length > 1){
		            	intent1.putExtra(SpecialWebViewActivity.WAP_ID,datas[1]);
		            }
			}
			
			intent1.putExtra(SpecialWebViewActivity.FRAME_ID,advertisementItem.framd_id);
			// A link to the forum host replaces the whole intent. All web-view extras are dropped,
			// and the forum activity receives only the URL-decoded title and the raw link.
			if(advertisementItem.getAdLink() != null && advertisementItem.getAdLink().indexOf("http://bbs.shop-forum.example/") != -1){
				intent1 = new Intent();
				intent1.setClass(context, MabbsWebActivity.class);
				Map<String, String>  url_params = PayUtils.URLRequest(advertisementItem.getAdLink());
				String title = url_params.get("title");
				if(title != null){
					try {
						intent1.putExtra("title", URLDecoder.decode(title, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				intent1.putExtra("url", advertisementItem.getAdLink());
			}
			context.startActivity(intent1);
			break;

		 case 4:
		 // For method 4 the ad link is the product id; for method 7 it is the brand id.
		 ActivityHelper.startProductDetail(context, advertisementItem.getAdLink(), 0);
		 break;
		 case 7:
		 BrandInfo info = new BrandInfo();
		 info.brandId = advertisementItem.getAdLink();
		 ActivityHelper.startBrandDetail(context,info,0);
		 break;

		default:
			break;
		}
	}
	
	/**
	 * 启动页广告处理
	 * 
	 * @param advertisementItem
	 * @param mContext
	 * @return 是否已跳转
	 */
	public static boolean handleFlashADAction(
			AdDtoForMA advertisementItem, Context mContext) {
		// Follows the same routing as handleADAction but builds each intent itself with home_back
		// set. Returns true when an activity was started, and false for a null item, an empty link
		// or an unknown method.
		boolean flag = true;
		if (advertisementItem == null) {
			return false;
		}
		if (TextUtils.isEmpty(advertisementItem.getAdLink())) {
			return false;
		}
		switch (Integer.parseInt(advertisementItem.getGomethod())) {
		case 2:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, SpecialWebViewActivity.class);
			intent1.putExtra("isFromPush",true);
			intent1.putExtra(SpecialWebViewActivity.URL,
					advertisementItem.getAdLink());
			intent1.putExtra(SpecialWebViewActivity.TITLE,
					advertisementItem.getAdTitle());
			intent1.putExtra(SpecialWebViewActivity.IMG_URL,
					advertisementItem.getAdPicUrl());
			intent1.putExtra(SpecialWebViewActivity.AD_ID,
					advertisementItem.getBannerId());
			intent1.putExtra(SpecialWebViewActivity.AD_PLACE_ID,advertisementItem.getZone_Id());
			intent1.putExtra(SpecialWebViewActivity.ORIGIN_Id,advertisementItem.origin_id);
			if(!TextUtils.isEmpty(advertisementItem.origin_id) && advertisementItem.origin_id.equals("2")){
			 	Pattern pattern = Pattern.compile("wapid=|&");
	            String[] datas = pattern.split(advertisementItem.getAdLink());
	            if(datas.length > 1){
	            	intent1.putExtra(SpecialWebViewActivity.WAP_ID,datas[1]);
	            }
			}
			
			intent1.putExtra(SpecialWebViewActivity.FRAME_ID,advertisementItem.framd_id);
			// Only links that contain both the forum host and "w=details" go to the detail
			// activity, which receives the link under "dumpUrl".
			if(advertisementItem.getAdLink() != null  && advertisementItem.getAdLink().indexOf("mabbs.shop-forum.example") != -1 && advertisementItem.getAdLink().indexOf("w=details") != -1){
				intent1 = new Intent();
				intent1.setClass(mContext, DetailActivity.class);
				Map<String, String>  url_params = PayUtils.URLRequest(advertisementItem.getAdLink());
				String title = url_params.get("title");
				if(title != null){
					try {
						intent1.putExtra("title", URLDecoder.decode(title, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				intent1.putExtra("dumpUrl", advertisementItem.getAdLink());
			}
			mContext.startActivity(intent1);
			flag = true;
			break;
		case 4:
			Intent intentProduct = new Intent();
			intentProduct.setClass(mContext, ProductDetailActivity.class);
			intentProduct.putExtra("INTENT_PRODUCT_ID",
					advertisementItem.getAdLink());
			intentProduct.putExtra("home_back", true);
			intentProduct.putExtra("INTENT_POS_IN_BRAND", 1);
			// When called from a brand detail screen, the first label name is passed along; any
			// other context is logged and the product still opens without a label.
			if (mContext instanceof BrandDetailActivity) {
				ArrayList<LabelInfo> label_list = ((BrandDetailActivity) mContext).getLabelList();
				if(label_list != null && label_list.size() > 0){
					LogUtils.debug("ActivityHelper startProductDetail:" + label_list.get(0).labelName);
					intentProduct.putExtra("intentLabel", label_list.get(0).labelName);
				}
			}else{
				LogUtils.error("mContext !instanceof BrandDetailActivity");
			}
			mContext.startActivity(intentProduct);
			flag = true;
			break;
		case 7:
			BrandInfo info = new BrandInfo();
			info.brandId = advertisementItem.getAdLink();
			Intent intent = new Intent();
			intent.setClass(mContext, BrandDetailActivity.class);
			// These extras use fully qualified string keys, which must match the keys the brand
			// detail activity reads.
			intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", info);
			intent.putExtra("home_back", true);
			intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.POSITION_IN_CHANNEL", 1);
			mContext.startActivity(intent);
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
}
