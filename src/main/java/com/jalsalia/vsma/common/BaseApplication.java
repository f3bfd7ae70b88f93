/*
 * Application subclass that, in onCreate, publishes itself as the instance, loads the last chosen
 * province, then starts the file and data caches, image loading, a Gson-based parser for aq ajax
 * calls, the cart helper and the VoIP stack. It also swaps in this app's own session flow, session
 * manager and fragment creator. Besides that, it carries app-wide mutable fields such as menus,
 * labels and server time. Its helpers forward ad clicks, ask screens to close through a broadcast,
 * and clear user caches after logout.
 */
package com.jalsalia.vsma.common;

import android.content.Context;
import android.content.Intent;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;
import com.jalsalia.vsma.data.common.BaseInfo;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.helper.CustomSessionManager;
import com.jalsalia.vsma.ui.CustomFragmentCreator;
import com.jalsalia.vsma.ui.CustomRegister.CustomSessionFlow;
import com.jalsalia.vsma.manage.db.CacheManager;
import com.jalsalia.vsma.util.FileCacheSetting;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;
import com.quavenia.voip.CallApi;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.warehouse.WareHouse;

import java.util.ArrayList;

/**
 * 应用的 Application：保存全局状态，并启动图片缓存、购物车桥接和 aq 的 json 解析
 */
public class BaseApplication extends com.synerel.base.BaseApplication {

	/**
	 * Set in onCreate, so getInstance() returns null before the application has started.
	 */
	private static BaseApplication instance;

	/** 当前省份的全称 */
	public String fullProvince;
	/** 当前省份的简称 */
	public String currentProvice;
	/** 首页顶部菜单 */
	public ArrayList<AppStartInfo.AppChildMenu> menus;
	public String labels;
	/** 服务器时间（秒） */
	public long SERVIER_TIME;
	public boolean initWareHouse;
	public boolean isInitHomeLayout;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned straight after super.onCreate() so that the init steps below, and anything they
		// call through getInstance(), already see this object.
		instance = this;
		// 上次选定的收货省份（首页、品牌页标题和妈咪圈用它）
		currentProvice = WareHouse.getCurrentProvince(this);
		fullProvince = WareHouse.getCurrentProvinceName(this);
		// These three inits run before the transformer and the cart, session and fragment hooks
		// are installed.
		FileCacheSetting.getInstance().init();
		CacheManager.getInstance().init();
		ImageLoaderUtils.init(this);
		// From here on, every aq.ajax call that asks for a class is parsed by GsonTransformer
		// below.
		AjaxCallback.setTransformer(new GsonTransformer());
		// 安装购物车的回调（商品详情、首页、进度框、仓库、支付结果）
		CartHelper.getInstance();
		// 客服网络电话（CallActivity）的帐号与 SIP 栈
		CallApi.initialize(this);
		// 登录、注册的界面与流程用本应用的
		SessionCreator.setSessionFlow(new CustomSessionFlow());
		// Both session hooks are set before the fragment creator is registered, so login screens
		// built later use this app's flow.
		SessionCreator.setSessionManager(new CustomSessionManager());
		FragmentCreator.registerFragmentCreator(new CustomFragmentCreator());
	}

	/** 广告点击 */
	public static void handleADAction(AdDtoForMA advertisementItem, Context context) {
		Utils.handleADAction(advertisementItem, context);
	}

	/** 关闭所有界面 */
	public void exitApp() {
		// Sends only a broadcast with this action; only receivers registered for it react.
		sendBroadcast(new Intent("com.jalsalia.vsma.exitapp"));
	}

	/** 退出登录后清掉与用户相关的缓存 */
	public void clearUser() {
		// Empties the baby info helper and the shared static favorites list, so the next user
		// starts with neither.
		BabyInfoHelper.getInstance(this).clear();
		BaseInfo.favorGoodsList.clear();
	}

	/** aq.ajax(url, X.class, cb) 的 json 解析 */
	static class GsonTransformer implements Transformer {
		/**
		 * One Gson instance is reused for every response.
		 */
		private final Gson gson = new Gson();

		@Override
		public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
			try {
				// Decodes the bytes with the reported encoding, or UTF-8 when none is given; bad
				// JSON or an unknown encoding gives null rather than an exception, so callbacks
				// must handle a null result.
				return gson.fromJson(new String(data, encoding == null ? "UTF-8" : encoding), type);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
