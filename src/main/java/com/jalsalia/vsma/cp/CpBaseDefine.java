/*
 * Defines the string identifiers the app reports to the statistics SDK: page names of the form
 * page_woshimami_ plus a page suffix, and event names of the form active_woshimami_ plus an event
 * suffix. Two lifecycle event names are instead built from the SDK's own event prefix.
 * CpAppStart.enter assigns those two to CpConfig's backstage-wake and switching-back fields before
 * starting the client.
 */
package com.jalsalia.vsma.cp;

import com.synerel.statistics.config.CpConfig;

/**
 * All members are public static final constants; the string literals are compile-time constants,
 * while the two prefix-based names are computed when the class is first initialised.
 */
public class CpBaseDefine {
	/**
	 * Passed to CpConfig.setAppShort by CpAppStart.enter; the page and event names below embed the
	 * same word.
	 */
	public final static String AppName = "woshimami";

	/**
	 * Names from here to the event section identify pages and share the page_woshimami_ prefix;
	 * changing a value changes the name under which the page is reported.
	 */
	public final static String PageHome = "page_woshimami_home";

	// 专场触发
	public final static String PageActiveSpecial = "page_woshimami_active_url_special";

	// 妈咪说
	public final static String PageMomishuo = "page_woshimami_momishuo";
	// 妈咪说详情页
	public final static String PageMamishuoDetail = "page_woshimami_mamishuo_detail";

	// 今日上新
	public final static String PageTodayOnline = "page_woshimami_channel_today_online";
	// 明日预告
	public final static String PageTomorrowOnline = "page_woshimami_channel_tomorrow_online";
	// 品牌闪购
	public final static String PageBrandSale = "page_woshimami_channel_brands_sale";
	// 品牌精选
	public final static String PageBrandChoice = "page_woshimami_brands_choice";
	// 已购清单
	public final static String PageLastBuy = "page_woshimami_channel_last_buy";
	// 排行榜
	public final static String PageRankList = "page_woshimami_channel_rank_list";
	// 频道内分类入口页面
	public final static String PageChannel = "page_woshimami_channel_directory_navigation";
	// 频道目录导航
	public final static String PageDirectoryNavigation = "page_woshimami_channel_directory_navigation";

	// 今日推荐
	public final static String PageTodayRecommend = "page_woshimami_today_recommend";
	// 尺码表页面
	public final static String PageGoodSize = "page_woshimami_goods_size";
	// 选择尺码页面
	public final static String PageSizeSelect = "page_woshimami_size_select";

	//宝妈频道首页
	public final static String PageChannelBaby = "page_woshimami_channel_baby";
	//宝妈频道 - 准备怀孕
	public final static String getPageChannelGravida = "page_woshimami_channel_gravida";
	//宝妈频道 - 哺喂护理
	public final static String getPageChannelFeeding = "page_woshimami_channel_feeding_care";
	//宝妈频道 - 服装
	public final static String getPageChannelChildrenClothes = "page_woshimami_channel_children_clothes";
	//宝妈频道 - 母婴奶粉
	public final static String getPageChannelChildrenMilk = "page_woshimami_channel_children_milk";
	//宝妈频道 - 纸尿裤
	public final static String getPageChannelChildrenDiaper = "page_woshimami_channel_children_diaper";
	//宝妈频道 - 鞋袜
	public final static String getPageChannelChildrenShoes = "page_woshimami_channel_children_shoes";
	//宝妈频道 - 家居
	public final static String getPageChannelFurniture = "page_woshimami_channel_furniture";
	//宝妈频道 - 玩具/教育
	public final static String getPageChannelToy = "page_woshimami_channel_toy_education";	
	//宝妈频道 - 辣妈
	public final static String PageChannelYoungMom = "page_woshimami_channel_young_mom";
	//宝妈频道 - 精细孕装
	public final static String PageChannelGirl = "page_woshimami_channel_girl";
	//宝妈频道 - 亲子童装
	public final static String PageChannelChild = "page_woshimami_channel_child";
	//宝妈频道 - 父子童装
	public final static String PageChannelBoy = "page_woshimami_channel_boy";
	
	
	/* 事件 */
	public final static String ActionSequence = "active_woshimami_sequence";
	/**
	 * Event names from here share the active_woshimami_ prefix and are plain literals, independent
	 * of CpConfig.
	 */
	public final static String ActionShareTo = "active_woshimami_share_to";
	/**
	 * Each value is the full event name as reported, so renaming one splits its data from earlier
	 * reports under the old name.
	 */
	public final static String ActionAddCart = "active_woshimami_add_cart";
	/**
	 * Literal event name with no runtime parts, so it stays the same whatever CpConfig holds.
	 */
	public final static String ActionPaySubmitOrder = "active_woshimami_pay_submit_order";
	/**
	 * 从购物车中删除商品
	 */
	public final static String ActionDeleteProduct = "active_woshimami_delete_product";
	/** 地址不一致添加新地址 */
	public final static String ActionAddressInconsistent = "active_woshimami_address_inconsistent";
	/**
	 * 商品关注
	 */
	public final static String ActionGoodsLike = "active_woshimami_goods_like";
	/**
	 * 品牌关注
	 */
	public final static String ActionBrandLike = "active_woshimami_brand_like";
	/**
	 * 取消品牌关注
	 */
	public final static String ActionCancelBrandLike = "active_woshimami_cancel_brand_like";
	/**
	 * 主页点击
	 */
	public final static String ActionMainpageClick = "active_woshimami_mainpage_click";
	// 选择区域
	public final static String ActionChooseRegion = "active_woshimami_choose_region";
	// 分享状态
	public final static String ActionShareStatus = "active_woshimami_share_status";
	// 发布
	public final static String ActionOnSale = "active_woshimami_on_sale";

	/* monitor app life cycle */
	public final static String ActionMonBackstageWake = CpConfig.event_prefix
			+ "backstage_wake";
	/**
	 * Concatenated from CpConfig.event_prefix when this class is initialised, so the prefix value
	 * at that moment is fixed into the name for the life of the process.
	 */
	public final static String ActionMonSwitchingBack = CpConfig.event_prefix
			+ "switching_back";
}
