/*
 * Defines page names formed from the SDK's page prefix plus a suffix, and format strings for
 * custom JSON properties attached to commodity list and detail pages. The page names are computed
 * once, when the class is initialised, from whatever CpConfig.page_prefix holds then.
 */
package com.jalsalia.vsma.cp;

import com.synerel.statistics.config.CpConfig;

/**
 * Only static final fields; no instance state or methods.
 */
public class CpPageDefine
{

    /**
     * cp com.synerel.cp 用于cp 广告 panic
     */
    public final static String PageMonFunction = CpConfig.page_prefix + "function";
    // 新用户导引
    public final static String PageMonNewUserDirections = CpConfig.page_prefix + "newuser_directions";
    /** 新建宝贝接口 */
    public final static String PageMonAddBaby = CpConfig.page_prefix + "add_baby";
    /**
     * Like every page name here, the prefix is read at class initialisation, so a later change to
     * CpConfig.page_prefix is not reflected.
     */
    public final static String PageMonWarehouse = CpConfig.page_prefix + "warehouse";  
    public final static String PageMonChannel = CpConfig.page_prefix + "channel";  
    /**
     * Page names for commodity lists, paired with the list property formats at the end of the
     * class.
     */
    public final static String PageMonCommodityList = CpConfig.page_prefix + "commodity_list";
    /**
     * Page name for commodity detail, paired with the detail property formats at the end of the
     * class.
     */
    public final static String PageMonCommodityDetail = CpConfig.page_prefix + "commodity_detail";
    public final static String PageMonGlobalClassify = CpConfig.page_prefix + "globle_classify";
    // 我的收藏
    public final static String PageMonCollectBrands = CpConfig.page_prefix + "collect_brands";
    // 个人中心
    public final static String PageMonUserCenter = CpConfig.page_prefix + "user_center";
    // 宝贝
    public final static String PageMonBaby = CpConfig.page_prefix + "baby";
    // 预产期设置
    public final static String PageMonDueDateSetting = CpConfig.page_prefix + "due_date_setting";
    // 购物车支付成功
    public final static String PageMonPaySuccess = CpConfig.page_prefix + "pay_success";
    /**
     * Reported as pay_failure, the counterpart of the pay_success page above.
     */
    public final static String PageMonPayFail = CpConfig.page_prefix + "pay_failure";
    // 关于我们
    public final static String PageMonAboutUs = CpConfig.page_prefix + "about_us";
    // 账号设置
    public final static String PageSetting = CpConfig.page_prefix + "user_setting";
    // 专场触发
    public final static String PageMonActiveUrlSpecial = CpConfig.page_prefix + "active_url_special";
    // 尺码表页面
    public final static String PageGoodSize = CpConfig.page_prefix + "goods_size";
    // 选择尺码页面
    public final static String PageSizeSelect = CpConfig.page_prefix + "size_select";
    // 妈咪说首页
    public final static String PageMamishuo = CpConfig.page_prefix + "momishuo"; 
    // 活动帖详情
    public final static String PagePhotoActDetail = CpConfig.page_prefix + "photo_activity_detail";
    // 育儿文章
    public final static String PageParentDetail = CpConfig.page_prefix + "parenting_detail";
    // 图集详情
    public final static String PageImageDetail = CpConfig.page_prefix + "image_detail";
    // 消息中心
    public final static String PageMessage = CpConfig.page_prefix + "message";
    
    
    
    
    // 商品列表自定义属性
    public final static String PropertyCommodityListOrigin_Format = "{\"origin_id\":%s,\"brand_rank\":%s}";
    /**
     * Each %s is inserted unquoted, so String.format with 12 yields {"brand_id":12}; a string
     * value would need its own quotes to stay valid JSON.
     */
    public final static String PropertyCommodityList_Format = "{\"brand_id\":%s}";
    // 商品详情自定义属性
    public final static String PropertyCommodityDetailOrigin_Format = "{\"goods_rank\":%s}";
    /**
     * Arguments go in order brand id then goods id: String.format with 3 and 45 gives
     * {"brand_id":3,"goods_id":45}.
     */
    public final static String PropertyCommodityDetail_Format = "{\"brand_id\":%s,\"goods_id\":%s}";
}
