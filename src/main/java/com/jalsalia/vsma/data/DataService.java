/*
 * Turns each request from the UI layer into a call on one of several API classes, each built from
 * the Context held by this instance. Apart from that Context there is no caching or shared state:
 * getInstance makes a new DataService every time, and each method creates its API object, forwards
 * its arguments and returns the result unchanged. Nothing here catches, so every failure reaches
 * the caller. A few methods add logic of their own: two list fetches retry on a null or empty
 * result, the subscription call shortens long names, the baby-info edit turns its list into JSON,
 * and the custom-tag fetch writes its result into a local database.
 */
package com.jalsalia.vsma.data;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DBHandler.LocalCustomTagDBHandler;
import com.jalsalia.vsma.data.api.AdvertisementAPI;
import com.jalsalia.vsma.data.api.AppStartInfoAPI;
import com.jalsalia.vsma.data.api.BBSAPI;
import com.jalsalia.vsma.data.api.BabyBindAPI;
import com.jalsalia.vsma.data.api.BabyCentreInfoAPI;
import com.jalsalia.vsma.data.api.BrandFavorInfoAPI;
import com.jalsalia.vsma.data.api.CommentAPI;
import com.jalsalia.vsma.data.api.NewMMForumAPI;
import com.jalsalia.vsma.data.api.ProductFavorInfoAPI;
import com.jalsalia.vsma.data.api.ProductInfoAPI;
import com.jalsalia.vsma.data.api.ProductNavigationInfoAPI;
import com.jalsalia.vsma.data.api.PromotionAPI;
import com.jalsalia.vsma.data.api.ShareAPI;
import com.jalsalia.vsma.data.api.UserInfoAPI;
import com.jalsalia.vsma.data.api.VersionAPI;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.data.model.AdJxInfo;
import com.jalsalia.vsma.data.model.AdvertisementItem;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.data.model.BbsActModel;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.BrandInfoNew;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.data.model.ForumCommentsModel;
import com.jalsalia.vsma.data.model.GoodFilterModel;
import com.jalsalia.vsma.data.model.GoodsModel;
import com.jalsalia.vsma.data.model.ProCommentResultModel;
import com.jalsalia.vsma.data.model.ProductNavigationItem;
import com.jalsalia.vsma.data.model.ProductSkuInfo;
import com.jalsalia.vsma.data.model.ProductTypeModel;
import com.jalsalia.vsma.data.model.PromotionModelList;
import com.jalsalia.vsma.data.model.RegisterModel;
import com.jalsalia.vsma.data.model.ShareResult;
import com.jalsalia.vsma.data.model.SubscribeModel;
import com.jalsalia.vsma.data.model.UploadImageResult;
import com.jalsalia.vsma.data.model.UploadResult;
import com.jalsalia.vsma.data.model.UserInfoModel;
import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.data.model.VipProductListInfo;
import com.jalsalia.vsma.data.model.guidetags.GuideTag;
import com.jalsalia.vsma.data.model.page.PageModel;
import com.jalsalia.vsma.data.model.page.Tag;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.data.model.tagdetail.TagDetail;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.customOrder.OrderCommentModel;
import com.jalsalia.vsma.ui.mmforum.EditShareImgActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.db.table.KeyValue;

import org.json.JSONArray;

/**
 * An instance holds only a Context, so creating one per request costs little, and getInstance does
 * not keep a single shared instance.
 */
public class DataService {

    /**
     * The only state, passed to every API constructor. The Context is kept exactly as the caller
     * supplied it and is not swapped for the application context.
     */
    Context mContext;

    /**
     * Returns a new object on every call despite the name, so two calls give two independent
     * instances.
     */
    public static DataService getInstance(Context context) {
        return new DataService(context);
    }

    /**
     * Private, so getInstance is the only way to build one. The Context is stored without a null
     * check.
     */
    private DataService(Context context) {
        mContext = context;
    }

    /**
     * Delegates straight to ProductNavigationInfoAPI.getInfo and returns its list as produced,
     * including null if that is what comes back.
     */
    public ArrayList<ProductNavigationItem> getProductNavigationList()
            throws Exception {
        ProductNavigationInfoAPI api = new ProductNavigationInfoAPI(mContext);
        return api.getInfo();
    }

    /**
     * Takes no arguments, so which ads come back is decided entirely by AdvertisementAPI.
     */
    public ArrayList<AdvertisementItem> getFirstPageAD() throws Exception {
        AdvertisementAPI api = new AdvertisementAPI(mContext);
        return api.getFirstPageAD();
    }

    /**
     * Same API class as getFirstPageAD, but keyed by the caller's banner id, which is passed on
     * without any check.
     */
    public ArrayList<AdvertisementItem> getADsByBannerId(String bannerId)
            throws Exception {
        AdvertisementAPI api = new AdvertisementAPI(mContext);
        return api.getADsByBannerId(bannerId);
    }

    /**
     * Still works despite the deprecation and forwards to ProductInfoAPI.getAllBrands.
     */
    @Deprecated
    public ArrayList<BrandInfo> getAllSellingList() throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getAllBrands();
    }

    @Deprecated
    public ArrayList<ChannelInfo> getChannelInfoByCategoryId(
            String categoryCodeId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Uses the two-argument getChannelInfoList in its category form: channel code null,
        // category id set. getChannelInfoList below uses the opposite pairing.
        return api.getChannelInfoList(null, categoryCodeId);
    }

    /**
     * 结果为空时重试，最多请求三次
     */
    public ArrayList<ChannelInfo> getChannelInfoList(String channelCode)
            throws Exception {
        // First of up to three attempts, each with a fresh ProductInfoAPI. Only a null or empty
        // result triggers another attempt; an exception from any attempt ends the method at once
        // with no further tries.
        ArrayList<ChannelInfo> list = new ProductInfoAPI(mContext).getChannelInfoList(channelCode, null);
        // Example: the first call returns an empty list and this call returns three items, so the
        // next check is false and the three items are returned after two requests.
        if (list == null || list.size() == 0) {
            list = new ProductInfoAPI(mContext).getChannelInfoList(channelCode, null);
        }
        if (list == null || list.size() == 0) {
            list = new ProductInfoAPI(mContext).getChannelInfoList(channelCode, null);
        }
        // Can still be null or empty after the third attempt, so callers must handle both.
        return list;
    }

    public ShareResult getShareTemplet() throws Exception {
        ShareAPI api = new ShareAPI(mContext);
        return api.getTemplet();
    }

    public VipProductListInfo getProducts(String brand_id, int page_number,
            int page_limit, String cat_id, int filter_stock, int sort,
            String size_name) throws Exception {
        // Passes all seven paging and filter arguments, in the same order, to getBrandInfo.
        // getProductsV3 and getProductsBBS have the same signature and differ only in which
        // ProductInfoAPI method they reach.
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getBrandInfo(brand_id, page_number, page_limit, cat_id, filter_stock,
                sort, size_name);
    }

    public VipProductListInfo getProductsV3(String brand_id, int page_number,
            int page_limit, String cat_id, int filter_stock, int sort,
            String size_name) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getBrandInfoV3(brand_id, page_number, page_limit, cat_id, filter_stock,
                sort, size_name);
    }

    /**
     * 妈妈社区请求
     */
    public VipProductListInfo getProductsBBS(String brand_id, int page_number,
            int page_limit, String cat_id, int filter_stock, int sort,
            String size_name) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Same parameters as getProducts, routed to getBrandInfoBbs.
        return api.getBrandInfoBbs(brand_id, page_number, page_limit, cat_id,
                filter_stock, sort, size_name);
    }

    public VipProductListInfo getProductsV2(String brand_id, int page_number,
            int page_limit, String cat_id, int filter_stock, int sort,
            String size_name, String label) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // The only variant with an extra label argument, which is passed last to getBrandInfoV2.
        return api.getBrandInfoV2(brand_id, page_number, page_limit, cat_id, filter_stock,
                sort, size_name, label);
    }

    /**
     * 商品列表批量查询角标
     */
    @Deprecated
    public ArrayList<BrandInfo> getProductSperScriptDetail(String brandIDs)
            throws Exception {
        // All ids travel in one string and come back as a list of BrandInfo; how the string is
        // split is left to ProductInfoAPI.
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getProductSperScriptDetail(brandIDs);
    }

    public VipProductItem getProductDetail(String goodsId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Reaches getProductDetail; getProductDetailV2 below takes the same goods id but reaches
        // the V2 method.
        return api.getProductDetail(goodsId);
    }

    /**
     * 获取商品详情
     */
    public VipProductItem getProductDetailV2(String goodsId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getProductDetailV2(goodsId);
    }

    public int getStockOfGoods(String goodsId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // The int result is returned as it comes from the API class, with no default or bounds
        // applied.
        return api.getStockOfGoods(goodsId);
    }

    /**
     * 商品SKU
     */
    public ArrayList<ProductSkuInfo> getProductSkuInfo(String productId)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getProductSkuInfo(productId);
    }

    /**
     * 用户订阅到货提示
     */
    public KeyValue productSubscribe(String mobile, String subType,
            String subId, String subName) throws Exception {
        // 名称超过50个字符时截断
        if (subName.length() > 50) {
            // Keeps chars 0 to 49: a 60-char name is cut to its first 50, and a name of exactly 50
            // is left whole. length() counts UTF-16 units, and a null subName makes length() throw
            // NullPointerException before any request.
            subName = subName.substring(0, 50);
        }
        // Only subName is changed; mobile, subType and subId go through unchanged.
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.productSubscribe(mobile, subType, subId, subName);
    }

    /**
     * 取消产品订阅到货
     */
    public KeyValue cancelProductSubscribe(String subType,
            String subId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Cancelling needs only the type and id, not the mobile number used when subscribing.
        return api.cancelProductSubscribe(subType, subId);
    }

    /**
     * 获取客户已经订阅的商品列表
     */
    public ArrayList<SubscribeModel> getProductSubscribeList() throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getProductSubscribeList();
    }

    /**
     * The three ad-block lookups take the same zone id and differ only in the ProductInfoAPI
     * method they reach: the plain one, by screen, and by customer kind.
     */
    public ArrayList<AdDtoForMA> getADBlockListInfo(String zoneID)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getADBlockListInfo(zoneID);
    }

    public ArrayList<AdDtoForMA> getADBlockListInfoByScreen(String zoneID)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getADBlockListInfoByScreen(zoneID);
    }

    public ArrayList<AdDtoForMA> getADBlockListInfoByKind(String zoneID)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getADBlockListInfoByCustomerKind(zoneID);
    }

    /**
     * Java selects this overload when the second argument is a String. An int second argument
     * selects the retrying overload below.
     */
    public ArrayList<BrandInfo> getBrandListWithLabel(String labelId,
            String channelID) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getBrandListWithLabel(labelId, channelID);
    }

    /**
     * 结果为空时重试，最多请求三次
     */
    public ArrayList<BrandInfo> getBrandListWithLabel(String channelID,
            int isHaiTao) throws Exception {
        // Same retry pattern as getChannelInfoList: up to three requests, repeated only while the
        // result is null or empty. An exception ends the method immediately.
        ArrayList<BrandInfo> brandList = new ProductInfoAPI(mContext).getBrandListWithLabel(channelID,
                isHaiTao);
        if (brandList == null || brandList.size() == 0) {
            brandList = new ProductInfoAPI(mContext).getBrandListWithLabel(channelID, isHaiTao);
        }
        if (brandList == null || brandList.size() == 0) {
            brandList = new ProductInfoAPI(mContext).getBrandListWithLabel(channelID, isHaiTao);
        }
        // Null or empty if all three attempts came back that way.
        return brandList;
    }

    /**
     * 获取美眉精选图
     * 
     * @param zoneID
     * @param resolution
     * @return
     * @throws Exception
     */
    public ArrayList<AdJxInfo> getMmJxList(String zoneID, String resolution)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // zoneID and resolution are forwarded exactly as given.
        return api.getMmJxList(zoneID, resolution);
    }

    /**
     * 
     * @param brandIDs 品牌Id
     * @return
     * @throws Exception
     */
    public ArrayList<GoodFilterModel> getGoodFilter(String brandIDs)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Adds the app version from AppConfig as a second argument, so callers supply only the
        // brand ids.
        return api.getGoodFilter(brandIDs, AppConfig.getInstance()
                .getAppVersion());
    }

    public ArrayList<ProductTypeModel> getCateItem() throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getCateItem();
    }

    /**
     * 
     * @param leafCateIds : 分类id
     * @param sortType : 排序方式
     * @param hasStock : 是否只看有货
     * @param page : 页码
     * @param pageSize : 每页数量
     * @return
     * @throws Exception
     */
    public ArrayList<VipProductItem> getGoodByCate(String leafCateIds,
            String sortType, boolean hasStock, String page, String pageSize)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Every value goes through unchanged, and no defaults are filled in for page, page size or
        // sort type.
        return api.getGoodByCate(leafCateIds, sortType, hasStock, page, pageSize);
    }

    public BrandInfo getBrandInfoDetail(String brandId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Returns the older BrandInfo shape; getBrandInfoDetailV2 takes the same id and returns
        // BrandInfoNew.
        return api.getBrandDetail(brandId);
    }

    public BrandInfoNew getBrandInfoDetailV2(String brandId) throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        return api.getBrandDetailV2(brandId);
    }

    public ArrayList<BrandInfoNew> getBrandInfoNewListFromLabel(String labelID)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // Label-based brand list in BrandInfoNew form, unlike getBrandListWithLabel, which returns
        // BrandInfo.
        return api.getBrandsFromLabel(labelID);
    }

    /**
     * 
     * 获取启动信息接口
     */
    public AppStartInfo getAppInfo() throws Exception {
        AppStartInfoAPI api = new AppStartInfoAPI(mContext);
        return api.getAppInfo();
    }

/**
 *  根据用户信息获取仓库信息
 */
    public ArrayList<HouseResult> getWareHouseInfo() throws Exception {
        // Takes no user argument, so any user data it relies on comes from inside AppStartInfoAPI
        // or the Context.
        AppStartInfoAPI api = new AppStartInfoAPI(mContext);
        return api.getWareHouseInfo();
    }

    public ArrayList<BabyInfoItem> getBabiesInfo() throws Exception {
        BabyCentreInfoAPI api = new BabyCentreInfoAPI(mContext);
        return api.getBabiesInfo();
    }

    /**
     * model must be non-null, and so must each element, because toJson is called on every one.
     */
    public ArrayList<BabyInfoItem> editBabiesInfo(ArrayList<BabyInfoItem> model)
            throws Exception {
        JSONArray jsonArray = new JSONArray();
        // Elements are appended in list order, so the JSON array matches the list index by index;
        // an empty list gives an empty array.
        for (int i = 0; i < model.size(); i++) {
            jsonArray.put(model.get(i).toJson());
        }
        BabyCentreInfoAPI api = new BabyCentreInfoAPI(mContext);
        // jsonArray is always a JSONArray here, so the instanceof test is true and the string
        // always comes from NBSJSONArrayInstrumentation.toString; the plain toString branch is not
        // reached.
        String data = !(jsonArray instanceof JSONArray) ? jsonArray.toString()
                : NBSJSONArrayInstrumentation.toString(jsonArray);
        // The API receives the serialised string, not the list, and the list returned is whatever
        // editBabiesInfo builds, not the input.
        return api.editBabiesInfo(data);

    }

    public KeyValue activeCoupon(String couponCode) throws Exception {
        BabyCentreInfoAPI api = new BabyCentreInfoAPI(mContext);
        // Coupon activation goes through BabyCentreInfoAPI and returns the KeyValue that class
        // builds.
        return api.activeCoupon(couponCode);
    }

    public boolean bindBabyInfo() throws Exception {
        BabyBindAPI api = new BabyBindAPI(mContext);
        // Takes no arguments, so what gets bound is decided inside BabyBindAPI.
        return api.bind();
    }

    /**
     * 个人中心 收藏
     */
    public ArrayList<GoodsModel> getUserFavorList(String page,
            String count) throws Exception {
        ProductFavorInfoAPI api = new ProductFavorInfoAPI(mContext);
        // page and count are Strings and are forwarded as given.
        return api.getUserFavorList(page, count);
    }

    /**
     * 删除收藏
     */
    public boolean deleteFavorProduct(String goodsId, String skuid)
            throws Exception {
        ProductFavorInfoAPI api = new ProductFavorInfoAPI(mContext);
        // Removing a favourite needs the goods and sku ids; adding one below also needs the brand
        // id.
        return api.deleteFavorProduct(goodsId, skuid);
    }

    /**
     * 添加收藏
     * 
     * @param goodsId
     * @param brandId
     * @throws Exception
     */
    public boolean addFavorProduct(String goodsId, String brandId,
            String skuid) throws Exception {
        ProductFavorInfoAPI api = new ProductFavorInfoAPI(mContext);
        return api.addFavorProduct(goodsId, brandId, skuid);
    }

    /**
     * 获取商品的收藏数量
     */
    public int getFavorCount() throws Exception {
        ProductFavorInfoAPI api = new ProductFavorInfoAPI(mContext);
        return api.getFavorCount();
    }

    /**
     * 获取商品的收藏
     */
    public void getFavorList() throws Exception {
        ProductFavorInfoAPI api = new ProductFavorInfoAPI(mContext);
        // Any value api.getFavorList returns is discarded, so callers learn only whether it threw.
        api.getFavorList();
    }

    /**
     * 品牌收藏列表
     * 
     * @param page
     * @param count
     */
    public ArrayList<BrandInfo> getUserFavorBrandList(String page,
            String count) throws Exception {
        BrandFavorInfoAPI api = new BrandFavorInfoAPI(mContext);
        // Brand favourites use BrandFavorInfoAPI, whose list method has the same name as the
        // product one but returns BrandInfo.
        return api.getUserFavorList(page, count);
    }

    /**
     * 品牌删除收藏
     * 
     * @param brandSn
     * @return
     * @throws Exception
     */
    public boolean deleteFavorBrand(String brandSn) throws Exception {
        BrandFavorInfoAPI api = new BrandFavorInfoAPI(mContext);
        // Brand removal goes through BrandFavorInfoAPI.deleteFavorProduct, keyed by the brand
        // serial number.
        return api.deleteFavorProduct(brandSn);
    }

    /**
     * 品牌添加收藏
     * 
     * @param brandSn
     * @throws Exception
     */
    public boolean addFavorBrand(String brandSn) throws Exception {
        BrandFavorInfoAPI api = new BrandFavorInfoAPI(mContext);
        return api.addFavorBrand(brandSn);
    }

    public UserInfoModel getUserInfo() throws Exception {
        // The user-info methods build UserInfoAPI inline rather than in a local variable; the
        // behaviour is the same.
        return new UserInfoAPI(mContext).getUserInfo();
    }

    public String getUserBindPhoneNum() throws Exception {
        return new UserInfoAPI(mContext).getUserBindPhoneNum();
    }

    /**
     * 
     * @param userID
     * @return
     * @throws Exception
     */
    public String getBbsUserInfo(String userID) throws Exception {
        // Returns a raw String rather than a model, so any parsing is left to the caller.
        return new UserInfoAPI(mContext).getBbsUserInfo(userID);
    }

    public ArrayList<BbsActModel> getBbsActList() throws Exception {
        return new UserInfoAPI(mContext).getBbsActList();
    }

    /**
     * 通过电话发送验证码
     * 
     * @return code
     */
    public String sendVeriCode(String phoneNumber) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.sendVeriCode(phoneNumber);
    }

    /**
     * 校验电话
     * 
     * @param phoneNum
     * @return
     */
    public String checkPhoneNum(String phoneNum) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.checkPhoneNum(phoneNum);
    }

    /**
     * 校验验证码
     * 
     * @param mobile
     * @return
     * @throws Exception
     */
    public String checkVeriCode(String mobile, String verifyId,
            String verifyCode) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        // Forwards all three values in the same order: mobile, verifyId, verifyCode.
        return api.checkVeriCode(mobile, verifyId, verifyCode);
    }

    /**
     * 检查邀请码
     * 
     * @param referralID
     * @return
     * @throws Exception
     */
    public KeyValue checkInviCode(String referralID) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.checkInviCode(referralID);
    }

    /**
     * 绑定邀请码
     * 
     * @throws Exception
     */
    public KeyValue bindInviCode(String referralID, String userToken)
            throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        // Delegates to UserInfoAPI.BindInviCode, whose name starts with a capital letter.
        return api.BindInviCode(referralID, userToken);
    }

    /**
     * 用当前登录用户的 token 绑定邀请码
     */
    public KeyValue bindInviCode(String referralID) throws Exception {
        // Reads the token at call time through AccountHelper. If getUserInfo returns null, the
        // field access throws NullPointerException before any request is made.
        return bindInviCode(referralID, AccountHelper.getInstance().getUserInfo().userToken);
    }

    /**
     * 个人信息资料修改头像
     */
    public String updateAvatar(String filePath, int width, int high)
            throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        // The file path, width and height are passed unchanged; updateBabyAvatar below takes the
        // same three arguments.
        return api.updateAvatar(filePath, width, high);
    }

    /**
     * 个人信息资料修改宝宝头像
     */
    public String updateBabyAvatar(String filePath, int width, int high)
            throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.updateBabyAvatar(filePath, width, high);
    }

    public String refreashAvatar() throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        // Takes no arguments and returns the String from UserInfoAPI.refreashAvatar.
        return api.refreashAvatar();
    }

    public String updateNickName(String name) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.updateNickName(name);
    }

    public String getOtherUserInfo() throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.getOtherUserInfo();
    }

    /**
     * 升级检测
     * 
     * @param versionId
     * @return
     * @throws Exception
     */
    public VersionModel getVersionInfo(String versionId) throws Exception {
        VersionAPI versionAPI = new VersionAPI(mContext);
        // versionId is forwarded exactly as given.
        return versionAPI.getVersionInfo(versionId);
    }

    /**
     * 统计注册来源
     * 
     * @param userId
     * @param sourceId
     * @param code
     * @return
     * @throws Exception
     */
    public String registerLog(String userId, String sourceId, String code)
            throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.registerLog(userId, sourceId, code);
    }

    /**
     * 注册
     * 
     * @param userName
     * @param password
     * @param token
     * @param captchaCode
     * @throws Exception
     */
    public RegisterModel register(String userName, String password,
            String token, String captchaCode)
            throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        // The older registration takes name, password, token and captcha; registerV3 keeps those
        // leading arguments and adds verifyCode and sessionId.
        return api.register(userName, password, token, captchaCode);
    }

    /**
     * 注册
     * 
     * @throws Exception
     */
    public RegisterModel registerV3(String userName, String password,
            String token, String verifyCode, String captchaCode,
            String sessionId) throws Exception {
        UserInfoAPI api = new UserInfoAPI(mContext);
        return api.registerV3(userName, password, token,
                verifyCode, captchaCode, sessionId);
    }

    /**
     * 
     * @throws Exception
     */
    public PromotionModelList getPromotions() throws Exception {
        // Promotions come back as a single PromotionModelList rather than an ArrayList.
        return new PromotionAPI(mContext).getPromotions();
    }

    /**
     * 获取品牌列表
     */
    public ArrayList<BrandNameModel> getBrandList(String keyWord)
            throws Exception {
        ProductInfoAPI api = new ProductInfoAPI(mContext);
        // keyWord is forwarded unchanged; an empty keyword is not filtered out here.
        return api.getBrandList(keyWord);
    }

    public UploadImageResult uploadBBSImg(byte[] byteImage) throws Exception {
        BBSAPI api = new BBSAPI(mContext);
        // Sends one image as a byte array through BBSAPI; uploadImage further down takes a list of
        // byte arrays through NewMMForumAPI instead.
        return api.uploadBBSImg(byteImage);
    }

    /**
     * 发送分享
     */
    public UploadResult uploadLabelsDetail(EditShareImgActivity.UploadModel model) throws Exception {
        BBSAPI api = new BBSAPI(mContext);
        // The model type is nested in EditShareImgActivity and is passed through unchanged.
        return api.uploadLabelsDetail(model);
    }

    /**
     * 获取待评价列表
     */
    public ArrayList<OrderCommentModel> getUnCommentList() throws Exception {
        CommentAPI api = new CommentAPI(mContext);
        return api.getUnCommentList();
    }

    /**
     * 增加评价
     */
    public String addComment(HashMap<String, String> params) throws Exception {
        CommentAPI api = new CommentAPI(mContext);
        // The params map is passed as given; required keys are not checked here.
        return api.addComment(params);
    }

    /**
     * 商品评价列表
     */
    public ProCommentResultModel getCommentList(String goodsId, String scoreLevel,
            Boolean onlyShowPic, int pageNo, String pageSize) throws Exception {
        CommentAPI api = new CommentAPI(mContext);
        // onlyShowPic is a boxed Boolean, so null can be passed on. pageNo is an int while
        // pageSize is a String.
        return api.getCommentList(goodsId, scoreLevel, onlyShowPic, pageNo, pageSize);
    }

    /*************************************** 新美眉接口 ************************************************************************************************************************/
    /**
     * 获取美眉mainstream数据
     */
    public PageModel getPageStream() throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.getPageStream();
    }

    /**
     * 关注和反关注
     */
    public String doOrUndoFollowSomeOne(String userID, boolean isFollow)
            throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // One method covers both directions: isFollow decides whether NewMMForumAPI follows or
        // unfollows.
        return api.doOrUndoFollowSomeOne(userID, isFollow);
    }

    /**
     * 点赞和取消点赞
     */
    public String doOrUndoBravo(String pageID) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // There is no direction flag, only the page id, so whether the like is set or cleared is
        // decided inside NewMMForumAPI; doOrUndoCollect works the same way.
        return api.doOrUndoBravo(pageID);
    }

    /**
     * 收藏和取消收藏
     */
    public String doOrUndoCollect(String pageID) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.doOrUndoCollect(pageID);
    }

    /**
     * 举报
     */
    public boolean reportSomeThing(String reportID, String reportType,
            String reportMsg) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.reportSomeThing(reportID, reportType, reportMsg);
    }

    /**
     * 删除自己的文章
     */
    public boolean deleteArticle(String whatId) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.deleteArticle(whatId);
    }

    /**
     * 
     * @param aID 文章ID
     * @param isTop
     * @param page 页码
     * @return
     * @throws Exception
     */
    public ArrayList<ForumCommentsModel> getMMComments(String aID,
            boolean isTop, int page) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // isTop and page go straight through; there is no page-size argument at this level.
        return api.getMMComments(aID, isTop, page);
    }

    /**
     * 私信
     */
    public boolean doWhisper(String dataId, String wId, String content,
            String toWhoId, String uid) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // Five String arguments in a fixed order. Swapping toWhoId and uid would still compile, so
        // call sites must follow this order.
        return api.doWhisper(dataId, wId, content, toWhoId, uid);
    }

    /**
     * 点赞私信
     */
    public void doCommendWhisper(String wid) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // Returns nothing, so only an exception tells the caller the call failed.
        api.doCommendWhisper(wid);
    }

    /**
     * 获取自定义标签并写入本地数据库
     * 
     * @throws Exception
     */
    public void getCustomTags() throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // The fetch runs first; if it throws, the local database is not touched.
        ArrayList<Tag_> list = api.getCustomTags();
        // initDB runs before getNewTable, so the handler is prepared before it gets the list. Both
        // calls use getInstance with the same Context.
        LocalCustomTagDBHandler.getInstance(mContext).initDB();
        // The fetched list is handed over even if it is null or empty; nothing here filters it.
        LocalCustomTagDBHandler.getInstance(mContext).getNewTable(list);
    }

    /**
     * 获取品牌标签
     * 
     * @return
     * @throws Exception
     */
    public ArrayList<Tag_> getBrandTags() throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        ArrayList<Tag_> list = api.getBrandTags();
        // Unlike getCustomTags, brand tags are only returned and are not stored locally.
        return list;
    }

    /**
     * 上传图片
     * 
     * @throws Exception
     */
    public ArrayList<UploadImageResult> uploadImage(ArrayList<byte[]> images) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // Batch upload that returns one list of UploadImageResult for the whole batch.
        return api.uploadImage(images);
    }

    /**
     * 发送分享
     * 
     * @return
     * @throws Exception
     */
    public String postPage(String content, ArrayList<Tag> tagList) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // content and the Tag list go through unchanged.
        return api.postPage(content, tagList);
    }

    /**
     * 获取美眉频道界面
     */
    public TagDetail getTagDetail(String tagId, int offset) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // Only the tag id and offset come from the caller; the third argument is fixed at 50 for
        // every request.
        return api.getTagDetail(tagId, offset, 50);
    }

    /**
     * 获取美眉导购推荐内容
     */
    public ArrayList<GuideTag> getGuideTagList(String classify, int num)
            throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // classify and num are forwarded unchanged.
        return api.getGuideTagList(classify, num);
    }

    /**
     * 注册美眉导购
     * 
     * @return
     * @throws Exception
     */
    public boolean regedistGuide() throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.regedistGuide();
    }

    /**
     * 检测美眉导购是否完成
     * 
     * @return
     * @throws Exception
     */
    public boolean checkGuideIFDone() throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        return api.checkGuideIFDone();
    }

    /**
     * 关注标签
     * 
     * @return
     * @throws Exception
     */
    public boolean followTags(String tagIds) throws Exception {
        NewMMForumAPI api = new NewMMForumAPI(mContext);
        // tagIds is a single String, so the caller must join several ids before this call.
        return api.followTags(tagIds);
    }

    /**
     * 评论点赞功能
     */
    public String sendUseful(String commentID, String isUseful) throws Exception {
        CommentAPI api = new CommentAPI(mContext);
        // Comment feedback goes to CommentAPI, not NewMMForumAPI, even though it sits after the
        // forum methods; isUseful is passed as a String.
        return api.sendUseful(commentID, isUseful);
    }

}
