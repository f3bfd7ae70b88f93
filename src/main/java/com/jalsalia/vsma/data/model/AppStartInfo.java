/*
 * Startup payload for the app: label and tip text, server time, top menus, a block of feature
 * switches and warehouse info, all Serializable. Switch fields are strings read as "0" or "1" per
 * their comments, with defaults given by field initialisers.
 */
package com.jalsalia.vsma.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppStartInfo  implements  Serializable{

    public  String labels ;
    public  String on_the_road_tip ;
    public  String server_time ;

    public  ArrayList<AppChildMenu> top_menus;
    public StartUpConf startUpConf;
    public Warehouses warehouseInfos;

    /**
     * A non-static inner class, as are Warehouses and IntegralExchangeEntrance. Each instance
     * keeps a hidden reference to an AppStartInfo and must be created through one, and serializing
     * it also serializes that outer object.
     */
    public class StartUpConf implements Serializable{
        public IntegralExchangeEntrance integral_exchange_entrance;
        public  String integral_switch = "1";//是否启用送积分(0关闭;1启用)
        public  String liuyan_switch   = "1"; //我要留言(0关闭;1启用)
        public  String log_switch      = "0"; // log上传开关(0上线关闭;1上线开启）
        public  long log_send_time; // log最后一次上传时间
        /**
         * Upload mode is 0, 1 or 2 per the comment; with no initialiser it starts at 0, the
         * real-time mode.
         */
        public  int log_send_way;  // log上传方式 0实时，1异步24小时，2wifi异步24
        public  String push_time;   //第三方push周期断时间
        public  String sales_switch = "1"; // 销量显示,0关闭，1打开
        public  String size_switch  ="1";  // 尺码列表开关
        public  String view_switch; // checkView 开关
        public  String view_time;   // checkview 启动引导时间
        public  String tip_warehouse        = "0";  // 上海仓到货时间，0：不显示；1：显示
        public  String sso_weixin_switch; // 微信单点登录开关;1：打开；0：关闭
        /**
         * Stock at or below this count counts as low; with the default of 10, a stock of 10
         * qualifies and 11 does not.
         */
        public  int product_leaving_conf = 10;  //商品库存小于等于这个数量时就紧张什么的
        public  String isShop;  // 是否显示购物车
        public  String gift_switch  ; // 礼品列表
        public  String gift_url     ; // 礼币hybrid地址
        public  String cart_url     ;  // 购物车hybrid地址
        public  String favourable_switch    ; // 优惠券
        
        public  String  store_brand_switch = "1" ; // 个人中心品牌关注开关
        public  String  store_products_switch = "1" ; // 个人中心商品关注开关
        
        public  String heat_brand_switch = "1" ; // 个人中心品牌热度开关
        public  String heat_products_switch = "1" ; // 个人中心商品热度开关
    }

    /**
     * Static, unlike the other nested classes, so menu entries can be created and serialized
     * without an AppStartInfo.
     */
    public static class AppChildMenu implements Serializable{
        public  int id;
        public  String name;
        public  String typeId;
        public  String categoryId;
        public  int sort;
        public  int parentId;
        public  String changePictureUrl;
        public  String defaultPcitureUrl;

        public  String channel_id;
        public  String textColor;
        public  String textSize;
        public  String typeValue;
    }
    public class Warehouses implements Serializable{
        public int id , version;
        public String  url ,androidUrl;

    }
    public class IntegralExchangeEntrance implements Serializable { //积分商店入口
        public String APP;
    }
}
