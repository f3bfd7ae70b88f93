/*
 * Fetches advertisement lists from the server and turns them into AdvertisementItem lists. Both
 * methods build a URLGenerator request with the screen resolution and add optional context values
 * only when present. They then issue a GET through the inherited doGet, take the reply's "data"
 * field and parse it as a JSON list. getADsByBannerId filters by banner ids and warehouse;
 * getFirstPageAD sends login, area, service provider and app version details.
 */
package com.jalsalia.vsma.data.api;

import android.app.Activity;
import android.content.Context;

import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.AdvertisementItem;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

public class AdvertisementAPI extends BaseHttpClient {
	public AdvertisementAPI(Context ctx) {
		super(ctx);
	}

	public ArrayList<AdvertisementItem> getADsByBannerId(String bannerIds) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/neptune/brand/adByBannerId");
		// The context passed to the constructor has to be an Activity, because the width is read
		// through an Activity cast; the height comes from a static field.
		int width = AppConfig.getScreenWidth((Activity) mContext);
		int heigh = AppConfig.screenHeight;
		urlGen.addStringParam("appName", "vsma_android");
		// Resolution is sent as one string, for example 1080 wide and 1920 high gives "1080x1920".
		urlGen.addStringParam("resolution", width + "x" + heigh);
		if (!Utils.isNull(AppConfig.getInstance().getWareHouse())) {
			urlGen.addStringParam("warehouse", AppConfig.getInstance().getWareHouse());
		}
		urlGen.addStringParam("bannerId", bannerIds);
		String data = doGet(urlGen);
		String jsonString = getString(data, "data");
		return JsonUtils.parseJson2List(jsonString, AdvertisementItem.class);
	}

	public ArrayList<AdvertisementItem> getFirstPageAD() throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.babyshop.example/vsma/brand/ad");
		int width = AppConfig.getScreenWidth((Activity) mContext);
		int heigh = AppConfig.screenHeight;
		urlGen.addStringParam("resolution", width + "x" + heigh);
		if (AccountHelper.getInstance().isLogin(mContext)) {
			//有登录信息的情况下，传递usertoken
			urlGen.addStringParam("userToken", AccountHelper.getInstance().getUserInfo().userToken);
		}
		// Area and service provider are each added only when Utils.isNull rejects the value, so
		// missing ones are left out of the query rather than sent empty.
		String area = VSDataManager.getAreaId(BaseApplication.getInstance());
		if (!Utils.isNull(area)) {
			urlGen.addStringParam("areaId", area);
		}
		if (!Utils.isNull(Utils.getServiceProvider(mContext))) {
			urlGen.addStringParam("serviceProvider", Utils.getServiceProvider(mContext));
		}
		urlGen.addStringParam("version", AppConfig.getInstance().getAppVersion());
		String data = doGet(urlGen);
		String jsonString = getString(data, "data");
		return JsonUtils.parseJson2List(jsonString, AdvertisementItem.class);
	}
}
