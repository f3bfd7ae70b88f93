/*
 * Fetches brand, channel, ad-zone, product-list, product-detail, stock, SKU and subscription data
 * over HTTP and turns the JSON replies into model objects. Each method builds a fresh URLGenerator
 * for one endpoint, adds query parameters, sends it through the inherited doGet or doPost, then
 * reads the reply either field by field with org.json or through JsonUtils. Many methods only read
 * the "data" member after validateMessage accepts the reply. They differ in how they fail: some
 * return null, some return an empty list or object, some rethrow as ServerErrorException, and
 * others let the parsing exception reach the caller. Shared inputs come from mContext and from the
 * BaseInfo and AppConfig globals (warehouse, user id, device token, app version); the ad-zone
 * methods cast mContext to Activity.
 */
package com.jalsalia.vsma.data.api;

import android.app.Activity;
import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.data.common.BaseDomain;
import com.jalsalia.vsma.data.common.BaseHttpClient;
import com.jalsalia.vsma.data.common.BaseInfo;
import com.jalsalia.vsma.data.common.URLGenerator;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.AdJxInfo;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.BrandInfoNew;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.data.model.GoodFilterModel;
import com.jalsalia.vsma.data.model.PmsInfo;
import com.jalsalia.vsma.data.model.ProductSkuInfo;
import com.jalsalia.vsma.data.model.ProductTypeModel;
import com.jalsalia.vsma.data.model.SubscribeModel;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.data.model.VipProductListInfo;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

import net.tsz.afinal.db.table.KeyValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no fields of its own. Every method builds its own URLGenerator, so parameters set in one
 * call never leak into another, and each call sends a new request.
 */
public class ProductInfoAPI extends BaseHttpClient {
    
    /**
     * The context reaches BaseHttpClient and is read back as mContext. The ad-zone methods cast it
     * to Activity, so an instance built with a non-Activity context makes them throw
     * ClassCastException.
     */
    public ProductInfoAPI(Context context) {
        super(context);
    }
    
    /**
     * 获取频道信息
     * @param channelId
     * @return
     * @throws Exception 
     */    
    public ArrayList<ChannelInfo> getChannelInfoList(String channelId, String categoryId) throws Exception {
        // channelId wins over categoryId, and at most one of them is added. With both null, an
        // error is logged and the request goes out with neither parameter.
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brand/list");
        if (channelId != null) {
            urlGen.addParam("channelId", channelId);
        } else if (categoryId != null) {
            urlGen.addParam("categoryId", categoryId);
        } else {
            LogUtils.error("we don't set channelId or categoryId.");
        }
        String data = doGet(urlGen);
        LogUtils.info(data);

        // Starts as an empty list, so a reply that validateMessage rejects yields an empty list
        // rather than null.
        ArrayList<ChannelInfo> info = new ArrayList<ChannelInfo>();
        JSONArray data2 = (JSONArray) getData(data);
        if (validateMessage(data)) {
            // Parses the raw reply again, takes the "data" member as text and lets JsonUtils map
            // each element to ChannelInfo.
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            info = JsonUtils.parseJson2List(value, ChannelInfo.class);
        }
        return info;
    }
    
    /**
     * Builds BrandInfo objects by hand from the array that getData returns. Each key is read with
     * a strict getter, so one entry missing a key throws JSONException to the caller and no
     * partial list is returned.
     */
    public ArrayList<BrandInfo> getAllBrands() throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brand/onsale");
        // The parameter is sent under the name "wareHouse", spelled as shown, with the value from
        // AppConfig.
        urlGen.addParam("wareHouse", AppConfig.getInstance().getWareHouse());
        String data = this.doGet(urlGen);
        
        ArrayList<BrandInfo> array_list = new ArrayList<BrandInfo>();
        // The cast needs getData to return a JSONArray; any other payload type throws
        // ClassCastException here.
        JSONArray array = (JSONArray) getData(data);

        ArrayList<BrandInfo> brands = new ArrayList<BrandInfo>();
        for (int x = 0; x < array.length(); x++) {
            JSONObject brandJson = array.getJSONObject(x);
            BrandInfo brand = new BrandInfo();
            // bid is read as an int and turned into text, e.g. 1024 becomes "1024"; a bid that
            // cannot be read as a number throws.
            brand.brandId = "" + brandJson.getInt("bid");
            brand.brandName = brandJson.getString("name");
            brand.brandStoreSn = brandJson.getString("brandStoreSn");
            brand.sellTimeFrom = brandJson.getString("sellTimeFrom");
            brand.sellTimeTo = brandJson.getString("sellTimeTo");
            brands.add(brand);
        }
        return brands;        
    }
    
    /**
     * Keyword search over brand names. The parsing follows getAllBrands: every element must carry
     * resource_id, title and title_en, or the whole call throws.
     */
    public ArrayList<BrandNameModel> getBrandList(String keyWord) throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brandName/search/v1");
        urlGen.addParam("keyWord", keyWord);
        String data = this.doGet(urlGen);
        
        ArrayList<BrandNameModel> array_list = new ArrayList<BrandNameModel>();
        JSONArray array = (JSONArray) getData(data);

        ArrayList<BrandNameModel> brands = new ArrayList<BrandNameModel>();
        for (int x = 0; x < array.length(); x++) {
            JSONObject brandJson = array.getJSONObject(x);
            BrandNameModel brand = new BrandNameModel();
            brand.resourceID = brandJson.getString("resource_id");
            brand.title = brandJson.getString("title");
            brand.titleEN = brandJson.getString("title_en");
            brands.add(brand);
        }
        return brands;        
    }
    
    /**
     * 获取AD信息
     * @param zoneId
     * @return
     * @throws Exception 
     */
    public ArrayList<AdDtoForMA> getADBlockListInfoByScreen(String zoneId) throws Exception {
        // Stays null unless validateMessage accepts the reply, so callers must handle a null list
        // as well as an empty one.
        ArrayList<AdDtoForMA> models = null;
        int width ,heigh ;
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/ad_zone/v1");
        
        // dpi holds the screen width in pixels as AppConfig reports it. The Activity cast makes an
        // Activity context a precondition.
        int dpi = AppConfig.getScreenWidth((Activity)mContext);

        int length = AppConfig.getScreenHeight((Activity)mContext);
        // Buckets the width into a fixed resolution: 1080 or more gives 1080x1547, 720 to 1079
        // gives 720x1031, and anything smaller gives 480x632. For example, a width of 900 sends
        // "720x1031". The height read just above does not affect the choice.
        if(dpi >= 1080){
          width = 1080;
          heigh = 1547;
        }
        else if(dpi >= 720){
            width = 720;
            heigh = 1031;
        }
        else {
            width = 480;
            heigh = 632;
        }
        
        // addNormalParam runs before the endpoint-specific parameters are added.
        urlGen.addNormalParam();
        urlGen.addParam("resolution", "" + width + "x" + heigh);
        // areaId is sent only when Utils.isNull reports the stored area as not null, so devices
        // without an area omit the parameter.
        String area = VSDataManager.getAreaId(BaseApplication.getInstance());
        if (!Utils.isNull(area)) {
            urlGen.addStringParam("areaId", area);
        }
        urlGen.addParam("serviceProvider", Utils.getServiceProvider(mContext));
        urlGen.addParam("zoneId", zoneId);
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        // The version comes from AppConfig here, while getADBlockListInfo reads it through
        // Utils.getVersionName.
        urlGen.addParam("version", AppConfig.getInstance().getAppVersion());
        urlGen.addParam("appName", "vsma_android");
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.parseJson2List(value, AdDtoForMA.class);
        }
        return models;
    }
    
    /**
     * 获取AD信息
     * @param zoneId
     * @return
     * @throws Exception 
     */
    public ArrayList<AdDtoForMA> getADBlockListInfo(String zoneId) throws Exception {
        // Same endpoint and reply handling as getADBlockListInfoByScreen. It differs in calling
        // setNoAppendParams, using other resolution buckets, and taking the version from
        // Utils.getVersionName. It returns null when validation fails.
        ArrayList<AdDtoForMA> models = null;
        int width ,heigh ;
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/ad_zone/v1");
        urlGen.setNoAppendParams();
        
        int dpi = AppConfig.getScreenWidth((Activity)mContext);

        int length = AppConfig.screenHeight;
        // The buckets are upper bounds here: up to 480 gives 480x800, 481 to 768 gives 768x1280,
        // and wider gives 1080x1920. For example, 720 sends "768x1280" and 1080 sends "1080x1920".
        if(dpi <= 480){
          width = 480;
          heigh = 800;
        }
        else if(dpi <= 768){
            width = 768;
            heigh = 1280;
        }
        else {
            width = 1080;
            heigh = 1920;
        }
        urlGen.addNormalParam();
        urlGen.addParam("resolution", "" + width + "x" + heigh);
        String area = VSDataManager.getAreaId(BaseApplication.getInstance());
        if (!Utils.isNull(area)) {
            urlGen.addStringParam("areaId", area);
        }
        urlGen.addParam("serviceProvider", Utils.getServiceProvider(mContext));
        urlGen.addParam("zoneId", zoneId);
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());

        // 传递的versionID
        urlGen.addParam("version", Utils.getVersionName(mContext));
        urlGen.addParam("appName", "vsma_android");
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.parseJson2List(value, AdDtoForMA.class);
        }
        return models;
    }
    
    /**
     * Sends the measured screen size without bucketing and adds no appName parameter. Otherwise it
     * builds and parses the request the same way as the other ad-zone methods and returns null on
     * a rejected reply.
     */
    public ArrayList<AdDtoForMA> getADBlockListInfoByCustomerKind(String zoneId) throws Exception {
        ArrayList<AdDtoForMA> models = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/ad_zone/v1");
        
        int dpi = AppConfig.getScreenWidth((Activity)mContext);

        int length = AppConfig.screenHeight;

        urlGen.addNormalParam();
        // Built from the width and AppConfig.screenHeight, e.g. 1080 and 1920 give "1080x1920".
        urlGen.addParam("resolution", "" + dpi + "x" + length);
        String area = VSDataManager.getAreaId(BaseApplication.getInstance());
        if (!Utils.isNull(area)) {
            urlGen.addStringParam("areaId", area);
        }
        urlGen.addParam("serviceProvider", Utils.getServiceProvider(mContext));
        urlGen.addParam("zoneId", zoneId);
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addParam("version", AppConfig.getInstance().getAppVersion());
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.parseJson2List(value, AdDtoForMA.class);
        }
        return models;
    }
    
    /**
     * 根据频道和标签获得品牌列表
     * @param label
     * @return
     * @throws Exception 
     */
    public ArrayList<BrandInfo> getBrandListWithLabel(String label, String channelID) throws Exception {
        // Brand list for one channel filtered by label. It carries the user id and device token
        // from BaseInfo and returns null when validateMessage rejects the reply.
        ArrayList<BrandInfo> models = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brand/list/v1");
        urlGen.addNormalParam();
        urlGen.addParam("userId", BaseInfo.getUserId());
        urlGen.addParam("deviceToken", BaseInfo.getDeviceToken());
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addParam("appName", "vsma_android");
        urlGen.addParam("channelId", channelID);
        urlGen.addParam("label", label);
        
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            // JsonUtils gets both the class and a fresh BrandInfo instance to fill each element of
            // the data array.
            models = JsonUtils.objectfillWithJSONObjectList(value, BrandInfo.class, new BrandInfo());
        }
        return models;
    }

    /**
     * 获取品牌列表
     * @return
     * @throws Exception 
     */
    public ArrayList<BrandInfo> getBrandListWithLabel(String channelID, int isHaiTao) throws Exception {
        // Same endpoint and parameters as the label overload, except that it sends isHaitao
        // instead of label.
        ArrayList<BrandInfo> models = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brand/list/v1");
        urlGen.addNormalParam();
        urlGen.addParam("userId", BaseInfo.getUserId());
        urlGen.addParam("deviceToken", BaseInfo.getDeviceToken());
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addParam("appName", "vsma_android");
        urlGen.addParam("channelId", channelID);
        // The int is sent as decimal text, e.g. 1 becomes "1".
        urlGen.addParam("isHaitao", "" + isHaiTao);
        
        String data = this.doGet(urlGen);
        if (validateMessage(data)) { 
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.objectfillWithJSONObjectList(value, BrandInfo.class, new BrandInfo());
        }
        return models;
    }
    
    
    /**
     * Hot-goods list for an ad zone. The caller supplies resolution as a ready-made string that is
     * passed through unchanged. Returns null when validation fails.
     */
    public ArrayList<AdJxInfo> getMmJxList(String zoneId, String resolution) throws Exception {
        ArrayList<AdJxInfo> models = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/ad/getHotGoods/v1");
        urlGen.setNoAppendParams();
        urlGen.addNormalParam();
        urlGen.addParam("userId", BaseInfo.getUserId());
        urlGen.addParam("deviceToken", BaseInfo.getDeviceToken());
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addParam("appName", "vsma_android");
        urlGen.addParam("zoneId", zoneId);
        // Sends the fixed version string "2.6.0" rather than the installed app version.
        urlGen.addParam("version", "2.6.0");
        urlGen.addParam("resolution", resolution);
       
        
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.parseJson2List(value, AdJxInfo.class);
        }
        return models;
    }
    
    /**
     * Filter attributes for one brand. Only brandId is added after the normal parameters. Returns
     * null on a rejected reply.
     */
    public ArrayList<GoodFilterModel> getGoodFilter(String brandID, String appVersion) throws Exception {
        ArrayList<GoodFilterModel> models = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/attrs_list/v3");
        urlGen.addNormalParam();
        urlGen.addParam("brandId", brandID);
        
        String data = this.doGet(urlGen);
        if (validateMessage(data)) {
            String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
            models = JsonUtils.parseJson2List(value, GoodFilterModel.class);
        }
        
        return models;
    }
    
    /**
     * Returns null when the reply's code is not "200". It throws ServerErrorException when the
     * root object or its code cannot be read. Otherwise it returns an object whose lists may be
     * partly filled if some entries failed to parse.
     */
    public VipProductListInfo getBrandInfoV2(String brand_id, int page_number, int page_limit, String cat_id,
            int filter_stock, int sort, String size_name, String label) throws Exception {
        String strSort = "";
        
        // Maps sort to a JSON ordering string: 1 and 2 order by vipshopPrice ascending and
        // descending, 3 and 4 order by discount. For example, 2 gives {"vipshopPrice":"desc"}. Any
        // other value, including 0, leaves an empty string that is still sent as the sort
        // parameter.
        switch (sort) {
        case 1:
            strSort = "{\"vipshopPrice\":\"asc\"}";
            break;
        case 2:
            strSort = "{\"vipshopPrice\":\"desc\"}";
            break;
        case 3:
            strSort = "{\"discount\":\"asc\"}";
            break;
        case 4:
            strSort = "{\"discount\":\"desc\"}";
            break;
        default:
            break;
        }
        
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/label/list/v1");
        urlGen.addStringParam("brandId", brand_id);
        // page_number is sent as "start" and page_limit as "limit", both as passed, with no
        // conversion between page and offset.
        urlGen.addStringParam("start", page_number);
        urlGen.addStringParam("limit", page_limit);
        urlGen.addStringParam("stock", filter_stock);
        urlGen.addStringParam("sort", strSort);
        urlGen.addStringParam("categoryId", cat_id);
        urlGen.addStringParam("sizeName", size_name);
        urlGen.addStringParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addStringParam("label", label);
        
        String data = this.doGet(urlGen);

        VipProductListInfo vipProductListInfo = null;
        // The outer try turns any failure to parse the root or read "code" into
        // ServerErrorException, after the raw reply is logged.
        try {
            JSONObject brandOtherInfo = NBSJSONObjectInstrumentation.init(data);
            String code = brandOtherInfo.getString("code");
            
            // 如果code是200
            if (code.equals("200")) {
                // Built only on success, so every other code leaves vipProductListInfo null for
                // the return below.
                vipProductListInfo = new VipProductListInfo();
                ArrayList<PmsInfo> pmsList = new ArrayList<PmsInfo>();
                ArrayList<VipProductItem> products = new ArrayList<VipProductItem>();

                // A bad or missing pmsList is logged and ignored. Entries parsed before the
                // failure stay in pmsList, and product parsing still runs.
                try {
                    JSONArray pmsJsonArray = brandOtherInfo.getJSONArray("pmsList");
                    if (pmsJsonArray != null) {
                        for (int j = 0; j < pmsJsonArray.length(); j++) {
                            JSONObject pmsJson = pmsJsonArray.getJSONObject(j);
                            PmsInfo pmsInfo = new PmsInfo();
                            pmsInfo.msg = pmsJson.getString("msg");
                            pmsInfo.type = pmsJson.getString("type");
                            pmsInfo.typeId = pmsJson.getString("typeId");
                            pmsList.add(pmsInfo);
                        }
                    }

                } catch (Exception e) {
                    LogUtils.error("fail to parse pmsList json: \n" + data);
                }

                // 因为list也是data中的字段
                try {
                    // Products come from the "data" member through getData. A failure partway
                    // keeps the items already added, e.g. if the third item lacks hiTao, two
                    // products are returned.
                    JSONArray array = (JSONArray) getData(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        VipProductItem product = new VipProductItem();
                        product.gid = obj.getString("gid");
                        product.name = obj.getString("name");
                        product.brandId = obj.getString("brandId");
                        product.jalsaliaPrice = obj.getString("jalsaliaPrice");
                        product.marketPrice = obj.getString("marketPrice");
                        product.catId = obj.getString("newCatId");
                        product.discount = obj.getString("discount");
                        product.agio = obj.getString("agio");
                        product.saleOut = obj.getString("saleOut");
                        product.sellTimeFrom = obj.getString("sellTimeFrom");
                        product.sellTimeTo = obj.getString("sellTimeTo");
                        product.brandStoreSn = obj.getString("brandStoreSn");
                        // independent must read as an int and hiTao as a boolean, or that item
                        // throws and ends the loop.
                        product.independent = obj.getInt("independent");
                        product.hiTao = obj.getBoolean("hiTao");
                        product.middleImage = parseStringArray(obj, "middleImage");
                        product.smallImage = parseStringArray(obj, "smallImage");
                        product.middleImage = parseStringArray(obj, "middleImage");
                        products.add(product);
                    }

                } catch (Exception e) {
                    LogUtils.error("fail to parse products json: \n" + data);
                }
                // Both lists are assigned even after inner failures, so a non-null result never
                // carries null lists.
                vipProductListInfo.products = products;
                vipProductListInfo.pmsList = pmsList;

            }

            return vipProductListInfo;

        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
            throw new ServerErrorException("返回数据异常");
        }
    }

	/**
	 * 订阅服务
	 */
	public KeyValue productSubscribe(String mobile, String subType, String subId, String subName) throws Exception {
		// Does not call validateMessage. The server's code and msg go back to the caller as a
		// KeyValue, with the code as decimal text (e.g. 200 becomes "200"), and the caller decides
		// whether the subscription succeeded.
		KeyValue result = new KeyValue();
		URLGenerator urlGen = new URLGenerator("http://api.example/vsma/sub/v1");
		urlGen.addNormalParam();
		urlGen.addParam("uid", BaseInfo.getUserId());
		urlGen.addParam("mobile", mobile);
		urlGen.addParam("subType", subType);
		urlGen.addParam("subId", subId);
		urlGen.addParam("subName", subName);
		// Sent as a POST, unlike the rest of this class.
		String data = doPost(urlGen);
		// The top-level JSON value must be an object; an array or bare value makes the cast throw.
		// A missing msg or code also throws to the caller.
		JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
		String msg = object.getString("msg");
		int code = object.getInt("code");
		result.setKey("" + code);
		result.setValue(msg);
		return result;
	}
	
	/**
	 * Cancels a subscription over GET and returns the same KeyValue shape as productSubscribe,
	 * with no validation of the code.
	 */
	public KeyValue cancelProductSubscribe(String subType, String subId) throws Exception {
        KeyValue result = new KeyValue();
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/sub/cancel/v1");
        urlGen.addNormalParam();
        urlGen.addParam("uid", BaseInfo.getUserId());
        urlGen.addParam("subType", subType);
        urlGen.addParam("subId", subId);
        String data = doGet(urlGen);
        JSONObject object = (JSONObject) new JSONTokener(data).nextValue();
        String msg = object.getString("msg");
        int code = object.getInt("code");
        result.setKey("" + code);
        result.setValue(msg);
        return result;
    }
    
    /**
     * Returns null when validation fails or parsing throws; parse errors are only logged. An
     * exception raised by doGet itself still reaches the caller.
     */
    public ArrayList<SubscribeModel> getProductSubscribeList() throws Exception {
        ArrayList<SubscribeModel> result = null;
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/sub/get_list/v1");
        urlGen.addNormalParam();

        String data = doGet(urlGen);
        try {
            if (validateMessage(data)) {
                String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
                result = JsonUtils.parseJson2List(value, SubscribeModel.class);
            }
        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
        }

        return result;
    }
	
    /**
     * Either returns a filled VipProductListInfo or throws ServerErrorException; it never returns
     * null.
     */
    public VipProductListInfo getBrandInfo(String brand_id, int page_number, int page_limit, String cat_id,
            int filter_stock, int sort, String size_name) throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/list/v2");
        urlGen.addStringParam("brandId", brand_id);
        urlGen.addStringParam("page", page_number);
        urlGen.addStringParam("pageSize", page_limit);
        // Any non-zero filter_stock means true, e.g. 0 sends "false" and 1 or 5 send "true".
        urlGen.addStringParam("hasStock", (filter_stock == 0) ? "false" : "true");

        // sort 0 sends a single space as sortType. Other values are sent as decimal text with no
        // range check, e.g. 3 sends "3".
        if (sort == 0) {
            urlGen.addStringParam("sortType", " ");
        } else {
            urlGen.addStringParam("sortType", sort + "");
        }

        // cat_id is left out when it is null, empty, or the literal text "null".
        if (cat_id != null && !cat_id.equals("") && !cat_id.equals("null")) {
            urlGen.addStringParam("catIds", cat_id);
        }
        urlGen.addStringParam("warehouse", BaseInfo.getWarehouse());
        
        String data = this.doGet(urlGen);

        VipProductListInfo vipProductListInfo = new VipProductListInfo();
        
        try {
            ArrayList<PmsInfo> pmsList = new ArrayList<PmsInfo>();
            JSONObject brandOtherInfo = NBSJSONObjectInstrumentation.init(data);
            
            // A JSONException, such as a missing pmsList, is logged at info level and leaves
            // pmsList with whatever was parsed. Any other failure becomes ServerErrorException.
            try {
                JSONArray pmsJsonArray = brandOtherInfo.getJSONArray("pmsList");
                if (pmsJsonArray != null)
                    for (int j = 0; j < pmsJsonArray.length(); j++) {
                        JSONObject pmsJson = pmsJsonArray.getJSONObject(j);
                        PmsInfo pmsInfo = new PmsInfo();
                        pmsInfo.msg = pmsJson.getString("msg");
                        pmsInfo.type = pmsJson.getString("type");
                        pmsInfo.typeId = pmsJson.getString("typeId");
                        pmsList.add(pmsInfo);
                    }
            } catch (JSONException e) {
                LogUtils.info("There is no pmsList in ProductListInfo \n" + data);
            } catch (Exception e) {
                LogUtils.error("fail to parse json: \n" + data);
                throw new ServerErrorException("返回数据异常");
            }

            ArrayList<VipProductItem> products = new ArrayList<VipProductItem>();
            // Product parsing is not guarded separately, so any bad item goes to the outer catch
            // and fails the whole call. Unlike getBrandInfoV2, no partial list is returned.
            JSONArray array = (JSONArray) getData(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VipProductItem product = new VipProductItem();
                product.gid = obj.getString("gid");
                product.name = obj.getString("name");
                product.brandId = obj.getString("brandId");
                product.jalsaliaPrice = obj.getString("jalsaliaPrice");
                product.marketPrice = obj.getString("marketPrice");
                product.catId = obj.getString("newCatId");
                product.discount = obj.getString("discount");
                product.agio = obj.getString("agio");
                product.saleOut = obj.getString("saleOut");
                product.sellTimeFrom = obj.getString("sellTimeFrom");
                product.sellTimeTo = obj.getString("sellTimeTo");
                product.brandStoreSn = obj.getString("brandStoreSn");
                product.independent = obj.getInt("independent");
                product.hiTao = obj.getBoolean("hiTao");
                product.middleImage = parseStringArray(obj, "middleImage");
                product.smallImage = parseStringArray(obj, "smallImage");
                product.middleImage = parseStringArray(obj, "middleImage");
                products.add(product);
            }
            
            vipProductListInfo.products = products;
            vipProductListInfo.pmsList = pmsList;
            return vipProductListInfo;
        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
            throw new ServerErrorException("返回数据异常");
        }
    }
    
    public VipProductListInfo getBrandInfoV3(String brand_id, int page_number, int page_limit, String cat_id,
            int filter_stock, int sort, String size_name) throws Exception {
        // Parses the reply the same way as getBrandInfo but adds the normal parameters and no
        // warehouse. Note the parameter mapping: size_name goes out as catName3 and cat_id as
        // mSizeNames.
        URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/list/v3");
        urlGen.addNormalParam();
        urlGen.addStringParam("brandId", brand_id);
        urlGen.addStringParam("page", page_number);
        urlGen.addStringParam("pageSize", page_limit);
        urlGen.addStringParam("catName3", size_name);
        // Any non-zero filter_stock sends "true", as in getBrandInfo.
        urlGen.addStringParam("hasStock", (filter_stock == 0) ? "false" : "true");

        if (sort == 0) {
            urlGen.addStringParam("sortType", " ");
        } else {
            urlGen.addStringParam("sortType", sort + "");
        }

        // cat_id is skipped when null, empty or "null", the same rule as getBrandInfo, but here it
        // fills mSizeNames.
        if (cat_id != null && !cat_id.equals("") && !cat_id.equals("null")) {
            urlGen.addStringParam("mSizeNames", cat_id);
        }
        
        String data = this.doGet(urlGen);

        VipProductListInfo vipProductListInfo = new VipProductListInfo();
        
        try {
            ArrayList<PmsInfo> pmsList = new ArrayList<PmsInfo>();
            JSONObject brandOtherInfo = NBSJSONObjectInstrumentation.init(data);
            
            try {
                JSONArray pmsJsonArray = brandOtherInfo.getJSONArray("pmsList");
                if (pmsJsonArray != null) {
                    for (int j = 0; j < pmsJsonArray.length(); j++) {
                        JSONObject pmsJson = pmsJsonArray.getJSONObject(j);
                        PmsInfo pmsInfo = new PmsInfo();
                        pmsInfo.msg = pmsJson.getString("msg");
                        pmsInfo.type = pmsJson.getString("type");
                        pmsInfo.typeId = pmsJson.getString("typeId");
                        pmsList.add(pmsInfo);
                    }
                }
            } catch (JSONException e) {
                LogUtils.info("There is no pmsList in ProductListInfo \n" + data);
            } catch (Exception e) {
                LogUtils.error("fail to parse json: \n" + data);
                throw new ServerErrorException("返回数据异常");
            }

            ArrayList<VipProductItem> products = new ArrayList<VipProductItem>();
            JSONArray array = (JSONArray) getData(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VipProductItem product = new VipProductItem();
                product.gid = obj.getString("gid");
                product.name = obj.getString("name");
                product.brandId = obj.getString("brandId");
                product.jalsaliaPrice = obj.getString("jalsaliaPrice");
                product.marketPrice = obj.getString("marketPrice");
                product.catId = obj.getString("newCatId");
                product.discount = obj.getString("discount");
                product.agio = obj.getString("agio");
                product.saleOut = obj.getString("saleOut");
                product.sellTimeFrom = obj.getString("sellTimeFrom");
                product.sellTimeTo = obj.getString("sellTimeTo");
                product.brandStoreSn = obj.getString("brandStoreSn");
                product.independent = obj.getInt("independent");
                product.hiTao = obj.getBoolean("hiTao");
                product.middleImage = parseStringArray(obj, "middleImage");
                product.smallImage = parseStringArray(obj, "smallImage");
                product.middleImage = parseStringArray(obj, "middleImage");
                products.add(product);
            }
            
            vipProductListInfo.products = products;
            vipProductListInfo.pmsList = pmsList;
            return vipProductListInfo;
        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
            throw new ServerErrorException("返回数据异常");
        }
    }
    
    public VipProductListInfo getBrandInfoBbs(String brand_id, int page_number, int page_limit, String cat_id,
            int filter_stock, int sort, String size_name) throws Exception {
        // Search-based product list. brand_id is sent as brandSns and filter_stock as the raw int
        // rather than true or false.
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/goods/search/v1");
        urlGen.addNormalParam();
        urlGen.addStringParam("brandSns", brand_id);
        urlGen.addStringParam("page", page_number);
        urlGen.addStringParam("limit", page_limit);
        urlGen.addStringParam("hasStock", filter_stock);
        
        //sort orderBy：
        // jalsaliaPrice:1 – 唯品价从低到高排序
        // jalsaliaPrice:0 – 唯品价从高到低排序
        // discount:1 – 折扣从小到大排序
        // discount:0 – 折扣从大到小排序
        
        if (sort == 1) {
            // At most one of these tests can match. A sort outside 1 to 4, including 0, sends no
            // orderBy at all.
            urlGen.addStringParam("orderBy", "jalsaliaPrice:1");
        }
        
        if (sort == 2) {
            urlGen.addStringParam("orderBy", "jalsaliaPrice:0");
        }
        
        if (sort == 3) {
            urlGen.addStringParam("orderBy", "discount:1");
        }
        
        if (sort == 4) {
            urlGen.addStringParam("orderBy", "discount:0");
        }

        String data = this.doGet(urlGen);

        VipProductListInfo vipProductListInfo = new VipProductListInfo();
        
        try {
            ArrayList<PmsInfo> pmsList = new ArrayList<PmsInfo>();
            JSONObject brandOtherInfo = NBSJSONObjectInstrumentation.init(data);
            
            try {
                // brandInfo
                if (brandOtherInfo.has("brandInfo")) {
                    // brandInfo is optional, and only its first element is used; an empty array
                    // leaves story as a new VipProductListInfo has it.
                    JSONArray brandInfoJSONArray = brandOtherInfo.getJSONArray("brandInfo");
                    
                    if (brandInfoJSONArray.length() > 0) {
                        JSONObject info = brandInfoJSONArray.getJSONObject(0);
                        VipProductListInfo.ProductStory story = new VipProductListInfo.ProductStory();
                        story.brand_about = info.getString("b_story");
                        story.brand_banner = info.getString("b_image");
                        vipProductListInfo.story = story;
                    }
                }
                
                // This sits in the same try as the brandInfo block, so a JSONException from
                // b_story or b_image also skips pmsList parsing, and the call continues with an
                // empty pmsList.
                JSONArray pmsJsonArray = brandOtherInfo.getJSONArray("pmsList");
                if (pmsJsonArray != null) {
                    for (int j = 0; j < pmsJsonArray.length(); j++) {
                        JSONObject pmsJson = pmsJsonArray.getJSONObject(j);
                        PmsInfo pmsInfo = new PmsInfo();
                        pmsInfo.msg = pmsJson.getString("msg");
                        pmsInfo.type = pmsJson.getString("type");
                        pmsInfo.typeId = pmsJson.getString("typeId");
                        pmsList.add(pmsInfo);
                    }
                }
            } catch (JSONException e) {
                LogUtils.info("There is no pmsList in ProductListInfo \n" + data);
            } catch (Exception e) {
                LogUtils.error("fail to parse json: \n" + data);
                throw new ServerErrorException("返回数据异常");
            }

            ArrayList<VipProductItem> products = new ArrayList<VipProductItem>();
            // As in getBrandInfo, any bad product item fails the whole call through the outer
            // catch.
            JSONArray array = (JSONArray) getData(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                VipProductItem product = new VipProductItem();
                product.gid = obj.getString("gid");
                product.name = obj.getString("name");
                product.brandId = obj.getString("brandId");
                product.jalsaliaPrice = obj.getString("jalsaliaPrice");
                product.marketPrice = obj.getString("marketPrice");
                product.discount = obj.getString("discount");
                product.agio = obj.getString("agio");
                product.saleOut = obj.getString("saleOut");
                product.sellTimeFrom = obj.getString("sellTimeFrom");
                product.sellTimeTo = obj.getString("sellTimeTo");
                product.brandStoreSn = obj.getString("brandStoreSn");
                product.independent = obj.getInt("independent");
                product.hiTao = obj.getBoolean("hiTao");
                product.middleImage = parseStringArray(obj, "middleImage");
                product.smallImage = parseStringArray(obj, "middleImage");
                product.middleImage = parseStringArray(obj, "middleImage");
                products.add(product);
            }
            
            vipProductListInfo.products = products;
            vipProductListInfo.pmsList = pmsList;
            return vipProductListInfo;
        } catch (Exception e) {
            // Prints the stack trace as well as logging the raw reply before converting the
            // failure to ServerErrorException.
            e.printStackTrace();
            LogUtils.error("fail to parse json: \n" + data);
            throw new ServerErrorException("返回数据异常");
        }
    }

	/**
	 * @see 获取下方标签内容
	 * 
	 * @param brandIDs
	 * @return
	 * @throws Exception
	 */
	public ArrayList<BrandInfo> getProductSperScriptDetail(String brandIDs) throws Exception {
		// brandIDs is sent as one brandIdList value, so the caller must already have joined
		// several ids into one string.
		URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/detail_with_super_script_list/v1");
		urlGen.addStringParam("brandIdList", brandIDs);
        urlGen.addStringParam("warehouse", BaseInfo.getWarehouse());
		String data = this.doGet(urlGen);

		// Starts empty, so a rejected reply or a parse failure returns an empty list, never null.
		ArrayList<BrandInfo> infos = new ArrayList<BrandInfo>();
		try {
			if (validateMessage(data)) {
				String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
				infos = JsonUtils.objectfillWithJSONObjectList(value, BrandInfo.class, new BrandInfo());
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
		}

		return infos;
	}

	/*
	 * 取得商品详情
	 * parama productId 商品id
	 */
	public VipProductItem getProductDetail(String productId) throws Exception {
	    URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/detail/v1");
		urlGen.addStringParam("gid", productId);
		String data = this.doGet(urlGen);
		// A rejected or unparsable reply returns this empty VipProductItem rather than null, so
		// callers cannot tell failure from a blank product by null checks.
		VipProductItem info = new VipProductItem();
		try {
			if (validateMessage(data)) {
				String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
				info = (VipProductItem) JsonUtils.parseJson2Obj(value, VipProductItem.class);
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
		}

		return info;
	}

	/**
	 * 根据商品ID获取库存数量
	 * @param goodsID
	 * @return
	 */
    public int getStockOfGoods(String goodsID) throws Exception {
        // The endpoint comes from the BaseDomain constant rather than an inline URL.
        String urlStr = BaseDomain.GET_STOCK_OF_GOODS;
        URLGenerator urlGen = new URLGenerator(urlStr);
        urlGen.addStringParam("gid", goodsID);
        String data = this.doGet(urlGen);
        
        String value;
        try {
            if (validateMessage(data)) {
                // Reads data.min as text and parses it, e.g. "min":"7" gives 7. A value such as
                // "7.0" throws NumberFormatException inside the try.
                value = NBSJSONObjectInstrumentation.init(data).getJSONObject("data").getString("min");
                int stockNumber = Integer.parseInt(value);
                return stockNumber;
            }

        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
        }
        
        // Reached when validation fails or parsing throws, so a failed request and a real zero
        // stock both return 0.
        return 0;
    }
	
	/**
	 * 商品详情接口,商品标签支持
	 * 取得商品详情
	 * parama productId 商品id
	 */
	public VipProductItem getProductDetailV2(String productId) throws Exception {
		// Same flow as getProductDetail against the v2 endpoint; failures return an empty
		// VipProductItem.
		URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/detail/v2");
		urlGen.addStringParam("gid", productId);
		String data = this.doGet(urlGen);
		VipProductItem info = new VipProductItem();
		try {
			if (validateMessage(data)) {
				String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
				info = (VipProductItem) JsonUtils.parseJson2Obj(value, VipProductItem.class);
			}
		} catch (Exception e) {
			LogUtils.error("fail to parse json: \n" + data);
		}

		return info;
	}


	/**
	 * 获取商品的SKU 信息
	 */
	public ArrayList<ProductSkuInfo> getProductSkuInfo(String productId) throws Exception {
		
		URLGenerator urlGen = new URLGenerator("http://api.example/neptune/goods/stock/v1");
		urlGen.addParam("gid", productId);
		String data = this.doGet(urlGen);
		
		ArrayList<ProductSkuInfo> infos = new ArrayList<ProductSkuInfo>();
		
		// Not wrapped in try, so a non-array payload, a missing key or a bad number throws
		// straight to the caller.
		JSONArray array = (JSONArray) getData(data);
		for (int i = 0; i < array.length(); i++) {
			ProductSkuInfo sku = new ProductSkuInfo();
			JSONObject obj = array.getJSONObject(i);
			sku.gid = obj.getString("gid");
			sku.brandId = obj.getString("brandId");
			// sizeId is read as text and parsed, e.g. "42" gives 42; a non-numeric sizeId throws
			// NumberFormatException.
			sku.skuId = Integer.parseInt(obj.getString("sizeId"));
			sku.skuName = obj.getString("name");
			sku.leavings = obj.getInt("leavings");
			sku.total = obj.getString("total");
			infos.add(sku);
		}
		return infos;
	}

	/**
	 * 取得品牌详情
	 * @param brandId
	 * @return
	 * @throws Exception
	 */
	public BrandInfo getBrandDetail(String brandId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/detail/v1");
		
        urlGen.addParam("brandId", brandId);
        String data = this.doGet(urlGen);
        
        // Takes the "data" member as text through the inherited getString helper, without calling
        // validateMessage first.
        String jsonString = getString(data, "data");
        // Only the first parsed brand is returned; an empty data array makes get(0) throw
        // IndexOutOfBoundsException.
        return JsonUtils.parseJson2List(jsonString, BrandInfo.class).get(0);
	}
	
	public BrandInfoNew getBrandDetailV2(String brandId) throws Exception {
		URLGenerator urlGen = new URLGenerator("http://api.example/neptune/brand/detail/v4");
        urlGen.addParam("brandId", brandId);
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        String data = this.doGet(urlGen);
        
        String jsonString = getString(data, "data");
        // The data member is parsed as a single object and cast to BrandInfoNew; parsing failures
        // reach the caller.
        return (BrandInfoNew) JsonUtils.parseJson2Obj(jsonString, BrandInfoNew.class);
	}
	
    /**
     * Category tree for the category screen. Returns null when validation fails or parsing throws.
     */
    public ArrayList<ProductTypeModel> getCateItem() throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/get_cate_item/v1");
        urlGen.addNormalParam();
        String data = this.doGet(urlGen);

        ArrayList<ProductTypeModel> results = null;
        try {
            if (validateMessage(data)) {
                String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
                results = JsonUtils.parseJson2List(value, ProductTypeModel.class);
            }
        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
        }

        return results;
    }
    
    public ArrayList<VipProductItem> getGoodByCate(String leafCateIds,
            String sortType, boolean hasStock, String page, String pageSize)
            throws Exception {
        URLGenerator urlGen = new URLGenerator("http://api.example/vsma/get_goods_by_cate/v1");
        urlGen.addNormalParam();
        urlGen.addParam("warehouse", BaseInfo.getWarehouse());
        urlGen.addParam("leafCateIds", leafCateIds);
        urlGen.addParam("sortType", sortType);
        // The boolean is sent as "true" or "false". page and pageSize are passed through as the
        // caller's strings.
        urlGen.addParam("hasStock", hasStock + "");
        urlGen.addParam("page", page);
        urlGen.addParam("pageSize", pageSize);

        String data = this.doGet(urlGen);

        ArrayList<VipProductItem> results = null;
        try {
            if (validateMessage(data)) {
                String value = NBSJSONObjectInstrumentation.init(data).get("data").toString();
                // Items are mapped by JsonUtils rather than field by field, so this path has no
                // per-key required fields; the result is null on failure.
                results = JsonUtils.parseJson2List(value, VipProductItem.class);
            }
        } catch (Exception e) {
            LogUtils.error("fail to parse json: \n" + data);
        }

        return results;
    }

	/**
	 * 根据标签获取品牌列表
	 * @param label
	 * @return
	 * @throws Exception
	 */
	public ArrayList<BrandInfoNew> getBrandsFromLabel(String label) throws Exception {

		URLGenerator urlGen = new URLGenerator("http://api.example/vsma/brand/label/list/v1");
		urlGen.addParam("label", label);
		urlGen.addParam("warehouse", BaseInfo.getWarehouse());
		urlGen.addParam("deviceToken", BaseInfo.getDeviceToken());
		urlGen.addParam("appName", "vsma_android");
		// channelId is fixed to "1" for this request.
		urlGen.addParam("channelId", "1");

		String data = this.doGet(urlGen);

		String jsonString = getString(data, "data");
		ArrayList<BrandInfoNew> brandInfoNews = new ArrayList<>();
        // The data text is trimmed before being parsed as an array; a non-array value throws to
        // the caller.
        JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString.trim());
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            JSONObject jsonObject =  (JSONObject) jsonArray.get(i);
            BrandInfoNew bid = new BrandInfoNew();
            // The static BrandInfo.fillWithJSONObjectNew fills the fresh BrandInfoNew from the
            // element, and its result is cast back to BrandInfoNew.
            BrandInfoNew bid1 = (BrandInfoNew) BrandInfo.fillWithJSONObjectNew(jsonObject, bid);
            brandInfoNews.add(bid1);
        }
		return brandInfoNews;
	}

}
