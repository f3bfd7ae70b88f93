/*
 * Holds the string keys, report labels and purchase type codes used for analytics tracking, and a
 * lazily created shared instance. Each tracking method takes the page, product or order details to
 * report, and all of the method bodies are empty, so calling them has no effect and none of them
 * throws in practice despite the throws clauses. TRACKING_SERVER and TRACKING_RSID are private and
 * are read by no method here.
 */
package com.jalsalia.vsma.manage.notification;

import android.app.Activity;

import java.util.List;

public class TrackingHelper
{
	
	/**
	 * Public key strings for values passed between screens and into tracking calls.
	 */
	public final static String agio="agio";
	public final static String IS_FROM_TODAY_FAVOR="is_from_today_favor";
	public final static String START_DATE="start_date";
	public final static String END_DATE="end_date";
	public final static String NEW ="新品";
	public final static String COUPON_OUT ="coupon_out";
	public final static String PRODUCT_LIST = "productList";
	public final static String brandId = "brandId";
	public final static String brandName = "brandName";
	public final static String marketPrice = "marketPrice";
	public final static String price = "price";
	public final static String productId = "productId";
	public final static String productName = "productName";
	public final static String skuid = "skuid";
	
	
    private static final String TRACKING_SERVER = "analytics-tracking.example";
    private static final String TRACKING_RSID = "YOUR_REPORT_SUITE_ID";
    
    public final static String  PRODUCT_POSTION = "product_postion";
    
    public final static String PRODUCT_OBJECT ="product_object";
    
    /**
     * Client labels, one per purchase type code below.
     */
    public final static String JALSALIA = "特卖会ANDROID客户端";
    public final static String PUCHASE = "唯品团ANDROID客户端";
    public final static String VIPCLUB = "爱丽奢ANDROID客户端";
	/**
	 * The codes 0, 1 and 2 pair in order with the JALSALIA, PUCHASE and VIPCLUB labels above.
	 */
	public static final int TypeOfPurchase = 1;// 唯品团
	public static final int TypeofVipclub = 2;// 爱丽奢
	public static final int TypeOfJalsalia = 0;// 特卖会
    
    /**
     * Public and mutable, so code outside getInstance can read or replace it.
     */
    public static TrackingHelper instance=null;
    
    /**
     * Creates the instance on first call while holding the class lock, and returns the same object
     * afterwards.
     */
    public static synchronized TrackingHelper getInstance(){
    	synchronized (TrackingHelper.class) {
    		if(null==instance)
    			synchronized (TrackingHelper.class) {
    				instance = new TrackingHelper();
    			}
		}
    	return instance;
    }
    
    public static void configureAppMeasurement(Activity activity) throws Exception
    {
    }

    public static void startActivity(Activity activity) throws Exception
    {
    }

	public static void stopActivity(Activity activity) throws Exception 
	{
	}

    private static void track() throws Exception {
    }
    
    /**
     * channel names the section being reported.
     */
    public static void trackBrandList(String channel)throws Exception{
    }
    public static void trackProductList(String prop9,String channel,String appState,String eVar2,String eVar8,String eVar17,String eVar14)throws Exception{

	}
    
    public static void trackProductDetail(String prop9, String channel, String products, String eVar2, String eVar8,String eVar26,String eVar16)throws Exception{

	}
    
    public static void trackAddCart(String events,String channel,String products)throws Exception{

	}
    public static void trackViewCart(String channel,String products,String eVar27,String appState)throws Exception{

	}
    public static void trackRemoveProduct(String channel,String products)throws Exception{

	}
    public static void trackCheckout(String channel,String appState,String products)throws Exception{

	}
    
    /**
     * productIds, prices and nums appear to be parallel lists, one entry per ordered item, and
     * type takes one of the codes above.
     */
    public static void trackSubmit(int type,List<String> productIds,List<Double> prices,List<Integer> nums,String eVar28,String channel, String eVar23,String eVar25,String eVar6,String eVar31,String purchaseID)throws Exception{

    	
    }   
    
    public static void trackDelOrder(String orderId,String money)
    {

    }
    
    public static void trackSerch(String eVar30)throws Exception
    {

    }
    public static void trackLoginAction(String eVar34)throws Exception
    {

    }
    public static void trackRegAction(String eVar34)throws Exception
    {

    }
    public static void trackOtherPage(String appState,String channel,String prop4)
    {

    }
    
    /**
     * buttonName identifies the control being reported.
     */
    public static void trackButton(String buttonName){
    }
}
