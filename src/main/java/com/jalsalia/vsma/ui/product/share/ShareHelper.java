/*
 * Helpers for the product and brand share feature. They find which installed apps accept an image
 * share, fetch and cache the server's share text template, fill its placeholders with product or
 * brand values, shorten links through a remote API and prepare the image to share. getShareApps
 * queries the package manager and turns each kept match into a ShareApp through transformAppInfo.
 * getFormat keeps the last good template in a static field shared by all callers and hands out
 * copies of it. The format methods run every placeholder through replace, and getWXImgData crops
 * and scales a bitmap before encoding it as PNG bytes.
 */
package com.jalsalia.vsma.ui.product.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.ShareResult;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.ImgUtil;
import com.jalsalia.vsma.util.Utils;

import in.srain.cube.image.ImageLoaderFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {

	public static final String MMS = "com.android.mms";
	public static final String TENCENT_MM = "com.tencent.mm";
	public static final String SINA = "com.sina.weibo";
	public static final String QQ = "com.tencent.mobileqq";
	public static final String QZONE = "com.qzone";
	public static final String RENREN = "com.renren.mobile.android";
	static final String SHARE_TEMP = "share_tmp";//分享功能缓存大图的文件名前缀
	
	/**
	 * Kind of target a ShareApp is mapped to; transformAppInfo picks it from the package name and
	 * uses SHARE_TYPE_SMS for any package it does not recognize.
	 */
	public enum ShareType{
		SHARE_TYPE_QQ, SHARE_TYPE_QZONE, SHARE_TYPE_SMS,
		SHARE_TYPE_WX_FREIND, SHARE_TYPE_WX_ZONE, SHARE_TYPE_WEIBO,
	}
	
	public static class ShareApp{
		public String label;
		public String className;
		public String packetName;
		public ShareType type;
		public Drawable icon;
	}
	
	/**
	 * Only activities from these packages are offered, and getShareApps lists them in this array's
	 * order.
	 */
	private static final String[] share_filter = {"com.tencent.mm"};
	/**
	 * An activity whose label contains any of these words is dropped from the share list.
	 */
	private static final String[] ignore_filters = {"收藏", "我的电脑"};
	/**
	 * Last template fetched by getFormat. It is reused only while its code is 1; otherwise every
	 * call fetches it again.
	 */
	private static ShareResult the_format;
	
	/**
	 * 返回分享需要的文本内容格式
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static ShareResult getFormat(Context context) throws Exception{
        
		// A failed fetch is not treated as final: a template whose code is not 1 is requested
		// again on the next call.
		if(the_format == null || the_format.code != 1){
			the_format = DataService.getInstance(context).getShareTemplet();
		}
		
		// Callers get a new object holding only code, msg and the two share texts, so changing it
		// leaves the cached template untouched; null means no template with code 1 was obtained.
		ShareResult share = null;
		if(the_format != null && the_format.code == 1){
			share = new ShareResult();
			share.code = the_format.code;
			share.msg = the_format.msg;
			
			share.data = share.new ShareInfo();
			share.data.android_brand_share_text = the_format.data.android_brand_share_text;
			share.data.android_product_share_text = the_format.data.android_product_share_text;
		}
		return share;
	}
	/**
	 * 验证从接口返回的数据是否正常
	 * @param result
	 * @return
	 */
	public static boolean verifyShareModel(ShareResult result) {
		return result != null && result.code == 1 && result.data != null;
	}
	/**
	 * 返回当前可以用于分享的客户端
	 * @param context
	 * @return
	 */
	public static List<ShareApp> getShareApps(Context context){
		List<ShareApp> share_apps = new ArrayList<ShareHelper.ShareApp>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		
		List<ResolveInfo> query_intent = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.GET_SIGNATURES);
		if(query_intent != null){
			// Filter packages form the outer loop, so results follow share_filter order. A package
			// with several matching activities adds one entry per activity, and transformAppInfo
			// tells them apart by label.
			for(String pk : share_filter){
				for(ResolveInfo ri : query_intent){
					if(ri.activityInfo.packageName.equalsIgnoreCase(pk)){
						String name = ri.loadLabel(context.getPackageManager()).toString();
						boolean isIgnore = false;
						for(String igonre_key_word : ignore_filters){
							if(name.contains(igonre_key_word)){
								isIgnore = true;
								break;
							}
						}
						if(!isIgnore && !ri.activityInfo.packageName.equals(MMS)){
							share_apps.add(transformAppInfo(context, ri));
						}
					}
				}	
			}
		}
		return share_apps;
	}
	
	/**
	 * 将查询到的应用信息转换为分享客户端
	 * @param context
	 * @param item
	 * @return
	 */
	static ShareApp transformAppInfo(Context context, ResolveInfo item){
		ShareApp app = new ShareApp();
		app.packetName = item.activityInfo.packageName;
		app.className = item.activityInfo.name;
		app.label = item.loadLabel(context.getPackageManager()).toString();
		app.icon = item.loadIcon(context.getPackageManager());
		String packageName = item.activityInfo.packageName;
		// This package can yield more than one entry. The one whose label contains the keyword
		// checked here becomes SHARE_TYPE_WX_ZONE, and any other becomes SHARE_TYPE_WX_FREIND,
		// each with a fixed label and a bundled icon replacing the system ones.
		if(packageName.equals(TENCENT_MM)){
			if(app.label.contains("朋友圈")){
				app.type = ShareType.SHARE_TYPE_WX_ZONE;
				app.label = "微信朋友圈";
				app.icon = context.getResources().getDrawable(R.drawable.icon_friends);
			}else{
				app.type = ShareType.SHARE_TYPE_WX_FREIND;
				app.label = "微信";
				app.icon = context.getResources().getDrawable(R.drawable.icon_wechat);
			}
		}else if(packageName.equals(QQ)){
			app.type = ShareType.SHARE_TYPE_QQ;
		}else if(packageName.equals(SINA)){
			app.type = ShareType.SHARE_TYPE_WEIBO;
		}else if(packageName.equals(QZONE)){
			app.type = ShareType.SHARE_TYPE_QZONE;
		}else{
			app.type = ShareType.SHARE_TYPE_SMS;
			app.label = "短信";
			app.icon = context.getResources().getDrawable(R.drawable.icon_message);
		}
		return app;
	}
	
	/**
	 * 生产短链的接口地址
	 */
	private static final String shorter_api = new StringBuilder(AppConfig.WEIBO_SHORT_URL).
						append("source=").append("YOUR_WEIBO_APP_KEY").
						toString();
	
	/**
	 * 获取多个链接的短链接
	 * @param orgLinks
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
    public static Map<String, String> getShortLink(Map<String, String> orgLinks) throws ClientProtocolException, IOException, JSONException{  
		Map<String, String> shortMap = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		// Every key of orgLinks is a long URL, UTF-8 encoded and sent as its own url_long
		// parameter in a single GET request.
		for(String key : orgLinks.keySet()){
			sb.append("&url_long=").append(URLEncoder.encode(key, "utf-8"));
		}
		DefaultHttpClient client = new DefaultHttpClient();
		try{
		HttpGet httpGet = new HttpGet(shorter_api + sb.toString());
		HttpResponse httpResponse = NBSInstrumentation.execute(client, httpGet);
		
		// A non-200 reply returns an empty map. Network and JSON errors propagate, but the finally
		// block still shuts the client down.
		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONArray ja = NBSJSONObjectInstrumentation.init(strResult).optJSONArray("urls");
			
			if(ja != null && ja.length() > 0){
				for(int i = 0; i < ja.length(); i++){
					JSONObject url_jo = ja.getJSONObject(i);
					if(url_jo != null){
						String url_long = url_jo.optString("url_long");
						String url_short = url_jo.optString("url_short");
						// Entries with an empty long or short URL, or a short URL that is the text
						// "null", are skipped, so the result can hold fewer entries than orgLinks.
						if(Utils.isNull(url_short) ||
								Utils.isNull(url_long) ||
								url_short.equalsIgnoreCase("null")){
							continue;
						}
						String key = orgLinks.get(url_long);
						shortMap.put(key, url_short);
					}
				}
			}
		}
		}finally{
			client.getConnectionManager().shutdown();
		}
		return shortMap;
	}
    /**
     * 分转参数到相应的分享内容
     * @param text 格式化文本
     * @param agio 折扣
     * @param brand_name 品牌名称
     * @param sales_open_time 售卖时间
     * @return 
     */
    public static String formatBrandText(String text,String agio,String brand_name, String sales_open_time){
    	
    	// Empty text is returned unchanged. The discount gets its suffix before substitution. A
    	// missing discount or sale time removes its placeholder together with the trailing comma
    	// when that phrase appears.
    	if(!Utils.isNull(text)){
    		if(agio != null){
    			agio = fromatAgio(agio);
    		}
    		
    		text = replace(text, "{brand_name}", brand_name, null);
    		text = replace(text, "{agio}",agio, "{agio}，");
    		text = replace(text, "{sell_time_from}", sales_open_time, "{sell_time_from}，");
    	}
    	return text;
    }
    /**
     * 转换品牌W段链接中的参数
     * @param url
     * @param brand_id
     * @return
     */
    public static String formatBrandUrl(String url,String brand_id){
    	if(!Utils.isNull(url)){
    		
    		// A missing brand_id has no phrase to drop, so it shows as "??" in the URL.
    		url = replace(url, "{brand_id}", brand_id, null);
    	}
    	return url;
    }
    
    /**
     * 转换参数到相应的分享内容
     * @param text 格式化文本
     * @param productName 商品名称
     * @param agio 折扣
     * @param price 现价
     * @param brand_name 品牌名称
     * @param sales_open_time 售卖时间
     * @return
     */
    public static String formatProductText(String text,String productName,String agio,String price,
    		String brand_name, String sales_open_time){
    	
    	if(!Utils.isNull(text)){
    		if(agio != null){
    			agio = fromatAgio(agio);
    		}
    		
    		// When a value is absent, its phrase is removed. The price phrase includes the words
    		// around {price}, so it disappears whole. The product name has no phrase and falls
    		// back to "??".
    		text = replace(text, "{brand_name}", brand_name, "{brand_name}，");
    		text = replace(text, "{product_name}", productName, null);
    		text = replace(text, "{agio}",agio, "{agio}，");
    		text = replace(text, "{price}", price,"仅售{price}元，" );
    		text = replace(text, "{sell_time_from}", sales_open_time, "{sell_time_from}，");
    	}
    	return text;
    }
    /**
     * 转换商品链接中的参数
     * @param url
     * @return
     */
    public static String formatProductUrl(String url,String brand_id,String product_id){
    	if(!Utils.isNull(url)){
    		// Missing ids become "??" in the link, since neither has a phrase to remove.
    		url = replace(url, "{brand_id}", brand_id, null);
    		url = replace(url, "{product_id}", product_id, null);
    	}
    	return url;
    }
	
    /**
     * Null or the literal text "null" is shown as "??".
     */
    private static String valueOf(Object obj){
    	if(obj == null || obj.equals("null"))
    		return "??";
		return obj.toString();
    }
    
	/**
	 * Replaces every occurrence of param_name. When Utils.isNull reports the value empty,
	 * nature_text is deleted if the format contains it; otherwise the placeholder becomes "??".
	 * Example: "{agio}，now" with agio null and nature "{agio}，" gives "now"; with nature null it
	 * gives "??，now".
	 */
	private static String replace(String format, String param_name, String param_value, String nature_text){
		if(format != null){
			if(Utils.isNull(param_value)){
				if(nature_text != null && format.indexOf(nature_text) >= 0){
					format = format.replace(nature_text, "");
				}else{
					format = format.replace(param_name, "??");
				}
			}else{
				format = format.replace(param_name, valueOf(param_value));
			}
		}
		return format;
	}
	
	/**
	 * Only text that Double.parseDouble accepts gets the suffix, so "8.5" becomes "8.5折"; text
	 * that fails to parse is returned unchanged.
	 */
	private static String fromatAgio(String agio) {
		String newAgio = agio;
		if(newAgio != null){
			try{
				//只有数字才加上“折”
				Double.parseDouble(agio);
				newAgio = newAgio + "折";
			}catch(Exception e){
				
			}
		}
		return newAgio;
	}
	/**
	 * 对于分享本地缓存图片，需要将文件改为与分享内容想匹配的名称
	 * @param context
	 * @param url
	 */
	public static File createShareImg(Context context, final String url){
		File file = null;
		// The extension is taken from the last dot in the URL; a dot before the last '/' (one in
		// the host) gives no extension. If there is no dot, or the dot is at index 0, the result
		// is null.
		int dot_index = url.lastIndexOf(".");
		if(dot_index > 0){
			// For ".../img/a.jpg" the suffix is ".jpg", so a download is saved under SHARE_TEMP +
			// ".jpg".
			String type_name = dot_index > url.lastIndexOf("/") ? url.substring(dot_index) : "";
			// A file already in the image loader's cache is used directly; otherwise
			// ImgUtil.getImage fetches it, and whatever it returns is passed on.
			file = ImageLoaderUtils.getCacheFile(url);
			if(file != null && file.exists()){
				
			}else{
				//分享大图，且地址没有缓存的情况
				file = ImgUtil.getImage(context, url, SHARE_TEMP + type_name);
			}
		}
		return file;
	}
	public static File createShareImg2(Context context, final String key) {
		// Looks for key as a file name directly in the cube image provider's file cache directory.
		File file = new File(ImageLoaderFactory.create(context).getImageProvider().getFileCachePath(), key);
		if(file != null && file.exists()){
			
		}else{
			//分享大图，且地址没有缓存的情况
			file = new File(ImageLoaderFactory.create(context).getImageProvider().getFileCachePath(), key + ".tmp");
		}
		return file;
	}
	/**
	 * 需要将图片转换为bytes传递到微信分享，有大小限制
	 * @param bmp
	 * @param needRecycle 是否需要释放bmp所占的内存，也就是调用bmp.recycle
	 * @param sizeLimt 字节限制
	 * @return
	 */
	   static public byte[] getWXImgData(Bitmap bmp, boolean needRecycle, int sizeLimt){  
	        byte[] result = null;  
	        Bitmap clip_bmp = bmp;  
	        int w = bmp.getWidth();  
	        int h = bmp.getHeight();  
	        
	        // A non-square bitmap is center-cropped to a square on the shorter side; 400x300 gives
	        // dw 300, dx 50, dy 0. The source is recycled only when a crop made a new bitmap.
	        if(w != h){
	        	int dw = w > h ? h : w;
	        	int dx = w > h ? (w - h) / 2 : 0;
	        	int dy = w > h ? 0 : (h - w) / 2; 
	        	clip_bmp = Bitmap.createBitmap(bmp, dx, dy, dw, dw, null, false);
	        	if(needRecycle){
	        		bmp.recycle();
	        	}
	        }
	        
	        // sizeLimt is compared with the in-memory byte count, not the PNG output. Example: a
	        // 300x300 ARGB_8888 bitmap is 360000 bytes, and a limit of 32768 gives a rate of about
	        // 0.091. Times 0.9 that is 0.082, whose root 0.286 yields 85x85. A rate above 1 leaves
	        // the bitmap unscaled.
	        int orgSize = getSize(clip_bmp);
	        double rate = (double)sizeLimt / orgSize;//粗略计算出需要缩放的倍数
	        
	        if(rate <= 1){
	        	double real_size = rate * 0.9;//0.9意为真值比测量结果要稍小一些
	        	double scaleRate = Math.sqrt(real_size);//面积利用率需要开根号
	        	int sc_width = (int)(clip_bmp.getWidth() * scaleRate);
	        	int sc_height = (int)(clip_bmp.getHeight() * scaleRate);
	        	Bitmap newBmp = ShareHelper.zoomImage(clip_bmp, sc_width, sc_height);
	        	if(needRecycle){//转换好之后因为没用了，所以在此释放
	        		clip_bmp.recycle();
	        	}
	        	clip_bmp = newBmp;//新生成的图片
	        }
	        
	        ByteArrayOutputStream output = new ByteArrayOutputStream();  
	        // PNG is lossless, so the quality argument of 100 has no effect on the output.
	        clip_bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
	        result = output.toByteArray();
	        // With needRecycle set, the encoded bitmap is recycled too; when no crop or scale
	        // happened, this is the caller's bmp itself.
	        if(needRecycle){
	        	clip_bmp.recycle();
        	}
	        try {
				output.close();
			} catch (IOException e) {}
	        return result;  
	    }  
	/**
	 * 按比例缩放图片大小
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	private static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
	  @TargetApi(12)
	    static private int getSize(Bitmap bm){
	    	int size = 0;
	    	if(bm != null){
				// getByteCount is available from API 12; older versions use row bytes times
				// height. A null bitmap counts as 0.
				if(Build.VERSION.SDK_INT >= 12){
					size = bm.getByteCount();
				}else{
					size = bm.getRowBytes() * bm.getHeight();
				}
	    	}
			return size;
	    }
	  
	/**
	 * 通过Uri获取绝对路径,这里没有用缓存管理器
	 * @param mActivity
	 * @param uri
	 * @return
	 */
	public static String getAbsoluteImagePath(Activity mActivity,Uri uri) {
		String imgPath = "";
		String[] proj = { MediaStore.MediaColumns.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here. A
		// null cursor or an empty result returns the empty string, and a missing DATA column
		// throws from getColumnIndexOrThrow.
		Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst())
				imgPath = cursor.getString(column_index);
		}
		return imgPath;
	}
	/**
	 * 通过图片名称，获取指定大小的图片缩微图
	 * @param mActivity
	 * @param imgName
	 * @param kind
	 * @return
	 */
	public static Bitmap loadImgThumbnail(Activity mActivity,String imgName,int kind) {
		Bitmap bitmap = null;
		String[] proj = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DISPLAY_NAME, };
		// Only the first image whose DISPLAY_NAME equals imgName is used. Its _ID, column 0 of the
		// projection, selects the thumbnail of the given kind.
		Cursor cursor = mActivity.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj, 
				MediaStore.Images.Media.DISPLAY_NAME + "=?",
				new String[] { String.valueOf(imgName) }, 
				null);
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			ContentResolver crThumb = mActivity.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the thumbnail without further downsampling; null is
			// returned when no image matches.
			options.inSampleSize = 1;
			bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb,
					cursor.getInt(0), kind, options);
		}
		return bitmap;
	}
	
}
