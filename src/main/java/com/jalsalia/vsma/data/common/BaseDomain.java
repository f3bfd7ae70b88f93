/*
 * Holds the server addresses the app calls as static strings. Most of them append a path to
 * NORMAL_SERVER_URL. Because that field is a final String literal, each final concatenation is a
 * compile-time constant that the compiler copies into every class that reads it, so changing a
 * path means recompiling its users. The few non-final fields are computed once at class
 * initialisation and can be reassigned at runtime. Addresses written out in full, or on other
 * hosts, do not follow a change to NORMAL_SERVER_URL.
 */
package com.jalsalia.vsma.data.common;

// 功能说明:  定义好接口和URL的基础属性
public class BaseDomain {
    // 正常域名
    public static final String NORMAL_SERVER_URL = "http://api.babymall.example";
    /**
     * A full literal on the posts host rather than a path on NORMAL_SERVER_URL.
     */
    public static final String BASE_MMFORUM_URL = "http://posts.babymall.example/index.php";
    // 站点地址解析域名
    public static String smartRouteDomain;
	/**
	 * Not final, so any code can replace it at runtime; nothing in this class builds another
	 * address from it.
	 */
	public static String HTTPS_SERVER_URL = "https://secure.babymall.example";
	/**
	 * Not final, so unlike its final neighbours it is not inlined into callers. It is computed
	 * from NORMAL_SERVER_URL when the class initialises and can be reassigned later.
	 */
	public static String GET_USER_PHONE_NUM = NORMAL_SERVER_URL + "/neptune/user/mobile/get_number/v1";
    /**
     * Has no initial value, so it stays null until some caller assigns it.
     */
    public static String ipAdress;

    /**
     * Ends with "?", so callers append the query string directly with no separator of their own.
     */
    public static final String UPDATE_URL = "http://mobile.babymall.example/download.jsp?";
    /**
     * Also ends with "?" and expects its query parameters appended as they are.
     */
    public static final String SHARE_PAGE_URL = "http://posts.babymall.example/detail?";
    /**
     * Ends with "/", so a file or path segment is appended directly.
     */
    public static final String SHARE_DOWNLOAD_URL = "http://dl.babymall.example/";
    // * API_VERSION_CHECK 版本更新检查
    public static final String API_VERSION_CHECK = NORMAL_SERVER_URL + "/version/check";
    // 首页数据
    public static final String API_APP_START_INFO = NORMAL_SERVER_URL + "/vsma/homelayout/v3";
    public static final String GET_PRODUCT_BRANDS = NORMAL_SERVER_URL + "/vsma/brandName/search/v1";
    /**
     * A separate host over HTTPS with an explicit port, independent of NORMAL_SERVER_URL.
     */
    public static final String REGISTER_USER_ID = "https://voice.storeapp.example:443/createvoipuser.do";
    // * API_CHECK_PHONE_NUM 验证手机号
    public static final String API_CHECK_PHONE_NUM = NORMAL_SERVER_URL + "/vsma/user/check_mobile/v1";
    // * API_REGISTER_DONE 注册完成
    public static final String API_REGISTER_DONE = NORMAL_SERVER_URL + "/neptune/user/register/v2";
    /**
     * Version 3 of registration; the version 2 address above stays defined, and each caller picks
     * one by name.
     */
    public static final String API_REGISTER_DONE_V3 = NORMAL_SERVER_URL + "/neptune/user/register/v3";
    // 账户、卡券
    public static final String ACTIVE_COUPON = NORMAL_SERVER_URL + "/neptune/coupon/activate/v1";

    // 保存手机号+deviceToken
    public static final String API_REGISTER_LOG = NORMAL_SERVER_URL + "/vsma/user/reg/log/add/v1";
    // * API_BABY_CENTER_GET 获取宝宝信息
    public static final String API_BABY_CENTER_GET = NORMAL_SERVER_URL + "/vsma/baby/list";
    // * API_BABY_CENTER_EDIT 编辑宝宝信息
    public static final String API_BABY_CENTER_EDIT = NORMAL_SERVER_URL + "/vsma/baby/edit";
    // * API_BABY_CENTER_DELETE 删除宝宝信息
    public static final String API_BABY_CENTER_DELETE = NORMAL_SERVER_URL + "/vsma/baby/delete";
    // -----------------------------------------------------------
    // * 树状结构菜单获取接口，首页使用
    public static final String API_PRODUCT_NAVIGATION_INFO_V2 = NORMAL_SERVER_URL + "/vsma/brand/toc/v2";
    // 商品列表
    public static final String API_BRAND_INFO = NORMAL_SERVER_URL + "/neptune/goods/list/v2";
    /**
     * Version 3 of the goods list next to version 2; both remain defined, so moving a caller is a
     * one-name change.
     */
    public static final String API_BRAND_INFO_V3 = NORMAL_SERVER_URL + "/neptune/goods/list/v3";
    /**
     * Repeats the host of NORMAL_SERVER_URL as literal text instead of concatenating it, so this
     * address stays put if the base constant changes.
     */
    public static final String API_FAVOR_LIST = "http://api.babymall.example/neptune/favorite/get_brandsn_and_goodsid_list/v1";
    /**
     * Same path as API_PRODUCT_LIST further down; the two names resolve to identical strings.
     */
    public static final String API_BRAND_LIST_WITH_LABEL = NORMAL_SERVER_URL + "/vsma/brand/list/v1";
    // -----------------------------------------------------------
    public static final String API_GOODS_LIST_NEW = NORMAL_SERVER_URL + "/neptune/goods/label/list/v1";
    public static final String API_BRANDS_FROM_LABEL = NORMAL_SERVER_URL + "/vsma/brand/label/list/v1";
    /**
     * Same path as API_GOODS_LIST_NEW, so both names reach one endpoint.
     */
    public static final String API_BRAND_DETAIL_NEW = NORMAL_SERVER_URL + "/neptune/goods/label/list/v1";
    /**
     * Brand detail at version 4, while API_BRAND_DETAIL below still points at version 1.
     */
    public static final String API_BRAND_DETAIL_V2 = NORMAL_SERVER_URL + "/neptune/brand/detail/v4";
    // * API_PRODUCT_DETAIL 商品详情
    public static final String API_PRODUCT_DETAIL = NORMAL_SERVER_URL + "/neptune/goods/detail/v1";
    public static final String API_PRODUCT_DETAIL_V2 = NORMAL_SERVER_URL + "/neptune/goods/detail/v2";
    public static final String API_PRODUCT_SKU = NORMAL_SERVER_URL + "/neptune/goods/stock/v1";
    public static final String API_PRODUCT_ATTRS_LIST = NORMAL_SERVER_URL + "/neptune/goods/attrs_list/v3";
    /**
     * Has no version segment in its path, like API_BABY_CENTER_GET and several other vsma paths.
     */
    public static final String API_AD_FIRST_PAGE = NORMAL_SERVER_URL + "/vsma/brand/ad";
    // * API_PRODUCT_COMMENT_LIST 商品评论
    public static final String API_GET_PRODUCT_COMMENT_LIST = NORMAL_SERVER_URL + "/vsma/goods/comment/list/v1";
    // Hitao 商品情况检测
    public static String GET_STOCK_OF_GOODS = NORMAL_SERVER_URL + "/vsma/goods/hitao/buy_limit/v1";
    // 获取商品的预约信息
    public static final String PRODUCT_SUBSCRIBE = NORMAL_SERVER_URL + "/vsma/sub/v1";
    /**
     * PRODUCT_SUBSCRIBE creates a subscription, this path lists them and CANCEL_PRODUCT_SUBSCRIBE
     * removes one, all under the same sub path.
     */
    public static final String GET_PRODUCT_SUBSCRIBE_LIST = NORMAL_SERVER_URL + "/vsma/sub/get_list/v1";
    // 积分
    public static final String API_INVICODE = NORMAL_SERVER_URL + "/vsma/activity/invicode";
    public static final String API_CHECKCODE = NORMAL_SERVER_URL + "/vsma/activity/checkcode";
    // 取消商品预约
    public static final String CANCEL_PRODUCT_SUBSCRIBE = NORMAL_SERVER_URL + "/vsma/sub/cancel/v1";

    // * API_BRAND_DETAIL 品牌详情
    public static final String API_BRAND_DETAIL = NORMAL_SERVER_URL + "/neptune/brand/detail/v1";
    // * API_PRODUCT_LIST 商品列表
    public static final String API_PRODUCT_LIST = NORMAL_SERVER_URL + "/vsma/brand/list/v1";
    // * API_PRODUCT_CHANNEL_INFO_LIST 首页商品列表项信息
    public static final String API_PRODUCT_CHANNEL_INFO_LIST = NORMAL_SERVER_URL + "/vsma/brand/list";
    /**
     * Ad zone lookup at version 2; the version 1 address below shares the same path.
     */
    public static final String API_AD_GET_BY_CUSTOMER_KIND = NORMAL_SERVER_URL + "/neptune/brand/ad_zone/v2";
    public static final String API_AD_GET_BY_ZONE_ID = NORMAL_SERVER_URL + "/neptune/brand/ad_zone/v1";
    /**
     * Looks up ads by banner id on the brand path, with no version segment.
     */
    public static final String API_AD_GET_BY_BANNER_ID = NORMAL_SERVER_URL + "/neptune/brand/adByBannerId";
    // 品牌类新接口
    public static final String API_PRODUCT_NAVIGATION_INFO = NORMAL_SERVER_URL + "/vsma/brand/toc";
    // * API_GET_ALL_BRANDS 品牌列表
    public static final String API_PRODUCT_GET_ALL_BRANDS = NORMAL_SERVER_URL + "/vsma/brand/onsale";
    // * UPLOAD_LABELS_DETAIL 发布晒单图片
    public static final String UPLOAD_LABELS_DETAIL = "http://forum.babymall.example/index.php";
    /**
     * Already carries its action and do parameters, so any further parameter must be joined with
     * "&" rather than "?".
     */
    public static final String UPLOAD_BBS_IMAGE = "http://forum.babymall.example/index.php?action=Api&do=PhotoUpload";
    // * API_BBS_USER_INFO_GET 论坛用户信息获取
    public static final String API_BBS_USER_INFO_GET = "http://forum.babymall.example/";
    // * API_USER_INFO_GET 新用户信息获取
    public static final String API_USER_INFO_GET = NORMAL_SERVER_URL + "/neptune/user/get_user_baseinfo/v1";
    /**
     * Ends with "uid=", so the caller appends the user id straight after it; the forum host sits
     * outside NORMAL_SERVER_URL.
     */
    public static final String API_USER_AVATAR_REFREASH = "http://forum.babymall.example/index.php?action=UserApi&do=GetUserInfo&i=clearU&uid=";
    // * API_SEND_COMMENT 发表评论
    public static final String API_SEND_COMMENT = NORMAL_SERVER_URL + "/vsma/order/goods/comment/add/v1";
    // * 获取没有评论的订单
    public static final String API_GET_NO_COMMENT_LIST = NORMAL_SERVER_URL + "/vsma/order/no_comment_list/v1";
    // * 获取首焦推荐
    public static final String API_HOME_JX_LIST = NORMAL_SERVER_URL + "/vsma/ad/getHotGoods/v1";
    // * 关注品牌列表
    public static final String API_FAVOR_BRAND_ADD = NORMAL_SERVER_URL + "/neptune/favorite/brand/add/v1";
    /**
     * Get and delete for followed brands share the favorite/brand path with the add call above.
     */
    public static final String API_FAVOR_BRAND_GET = NORMAL_SERVER_URL + "/neptune/favorite/brand/get/v1";
    public static final String API_FAVOR_BRAND_DELETE = NORMAL_SERVER_URL + "/neptune/favorite/brand/delete/v1";
    // * 关注商品列表
    public static final String API_FAVOR_PRODUCT_ADD = NORMAL_SERVER_URL + "/neptune/favorite/goods/add/v1";
    /**
     * Goods favourites mirror the brand trio, with add, delete and get under favorite/goods.
     */
    public static final String API_FAVOR_PRODUCT_DELETE = NORMAL_SERVER_URL + "/neptune/favorite/goods/delete/v1";
    public static final String API_FAVOR_PRODUCT_GET = NORMAL_SERVER_URL + "/neptune/favorite/goods/get/v1";
    // * 获取倾向衣服类型
    public static final String API_GET_CATE_ITEM = NORMAL_SERVER_URL + "/vsma/get_cate_item/v1";
    public static final String API_GET_GOODS_BY_CATE = NORMAL_SERVER_URL + "/vsma/get_goods_by_cate/v1";
    // * 获取vip 仓库
    public static final String GET_WAREHOUSE_INFO = NORMAL_SERVER_URL + "/neptune/common/area_warehouse/v1";
    
    // * 评论是否有用接口
    public static final String API_GET_ISUSERFUL = NORMAL_SERVER_URL + "/vsma/comments/isUseful/v1";
    // 获取促销日历
    public static final String PROMOTION =  NORMAL_SERVER_URL + "/vsma/brand/promotion";
    // 用户昵称、头像及注册验证码
    public static final String API_USER_NICKNAME_AVATAR_GET = NORMAL_SERVER_URL + "/neptune/user/get_personality_data/v1";
    /**
     * The registration captcha is fetched here and verified through API_CHECK_CAPTCHA below.
     */
    public static final String API_GET_CAPTCHA = NORMAL_SERVER_URL + "/vsma/user/get_register_captcha/v1";
    public static final String API_CHECK_CAPTCHA = NORMAL_SERVER_URL + "/vsma/user/check_register_captcha/v1";
    // mqtt增量更新数据地址
    public static final String MQTT_SERVICE = "tcp://push.storeapp.example:18080";
    // 用户头像、昵称修改
    public static final String API_USER_AVATAR_UPDATE = NORMAL_SERVER_URL + "/neptune/user/upload_user_avatar/v1";
    public static final String API_USER_NICKNAME_UPDATE = NORMAL_SERVER_URL + "/neptune/user/update_personality_nickname/v1";
    public static final String API_BRAND_INFO_BBS = NORMAL_SERVER_URL + "/vsma/goods/search/v1";
    /**
     * Baby avatar upload uses the neptune prefix, while the other baby calls use vsma.
     */
    public static final String API_BABY_AVATAR_UPDATE = NORMAL_SERVER_URL + "/neptune/baby/upload_avatar/v1";
    public static final String API_BABY_BIND = NORMAL_SERVER_URL + "/vsma/baby/bind";
    /**
     * Brand detail variant that also returns the super script list.
     */
    public static final String API_PRODUCT_SCRIPT_DETAIL = NORMAL_SERVER_URL + "/neptune/brand/detail_with_super_script_list/v1";
   
}
