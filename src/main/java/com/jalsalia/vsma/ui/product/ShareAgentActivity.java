/*
 * Builds share content for a product, brand, activity or forum post and offers it through WeChat
 * or through installed apps via ACTION_SEND. onCreate reads a serializable payload from the SHARER
 * extra and either reuses the cached static ShareHolder (when its id matches) or runs a ShareTask.
 * The task turns the payload into a ShareHolder off the main thread. Its onPostExecute stores that
 * holder statically and calls invalidateHolder, then initUI, which draws a three-column grid of
 * share targets. Tapping a target sends the holder's text, link and image to that app through
 * doShare, and the activity then finishes.
 */
package com.jalsalia.vsma.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synerel.statistics.CpEvent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.ShareResult;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.product.share.ShareHelper;
import com.jalsalia.vsma.ui.product.share.ShareHelper.ShareApp;
import com.jalsalia.vsma.ui.product.share.ShareHelper.ShareType;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class ShareAgentActivity extends BaseActivity implements OnClickListener {
  /**
   * Intent extra key for the payload. onCreate accepts a ProductSharer, BrandSharer, ActiveSharer
   * or MabbsSharer (including PageSharer) and rejects anything else.
   */
  public static final String SHARER = "SHARER";

  /**
   * Brand payload. image is tried first for the share picture and imageBig only if image yields no
   * file. sellTime is epoch milliseconds and is also appended to the brand URL.
   */
  public static class BrandSharer implements Serializable {
    public String brandName;
    public String brandID;
    public long sellTime;
    public String agio;
    public String pms;
    public String image;
    public String imageBig;
  }

  /**
   * Product payload. specialPrice takes precedence over vipPrice in the share text, and productID
   * is both the URL parameter and the cache id.
   */
  public static class ProductSharer implements Serializable {
    public String brandName;
    public String brandID;
    public long sellTime;
    public String agio;
    public String productID;
    public String productName;
    public String vipPrice;
    public String specialPrice;
    public String pms;
    public String image;
    public String pageID;
  }

  /**
   * Activity payload whose content may hold HTML and whose url is shared unchanged. Its type is
   * copied into the built ShareHolder.
   */
  public static class ActiveSharer implements Serializable {
    public String actID;
    public ShareType type;
    public String image;
    public String content;
    public String url;
    public String pageID;
  }

  /**
   * Result of a ShareTask, kept in the static holder field and read by the item click listener.
   * apps is refilled by invalidateHolder before every display.
   */
  public static class ShareHolder {
    public File imgPath;
    /**
     * Keys wx, wxpyq, sina, msg and normal, each mapped to the same URL by getShortUrlMap; doShare
     * picks a key per target app.
     */
    public Map<String, String> link;
    public String text;
    public List<ShareApp> apps;
    /**
     * Matched against the incoming payload's id in onCreate to decide whether a rebuild is needed;
     * it is an empty string for activity shares.
     */
    public String id;
    ShareType type;
    public String wxText;
  }

  /**
   * Forum post payload. tid identifies the post for cache reuse, and content and url are shared as
   * given.
   */
  public static class MabbsSharer implements Serializable {
    public String tid;
    public String image;
    public String content;
    public String url;
    public String title;
    public String pageID;
  }

  /**
   * Forum page payload (url, title, image, content). It is shared like a MabbsSharer; the empty
   * tid keeps the cached-holder id comparisons in onCreate from meeting a null.
   */
  public static class PageSharer extends MabbsSharer {
    public PageSharer() {
      tid = "";
    }
  }

  /**
   * Runs a ShareTask for one of the GET_* action codes. The result arrives on the main thread in
   * onPostExecute.
   */
  protected void sync(int action, Object params) {
    LogUtils.debug("sync");
    new ShareTask(action, params, this).execute();
  }

  /**
   * Inner, non-static task, so it can call the activity's finish, getResources and initUI and
   * write the shared holder field.
   */
  private class ShareTask extends AsyncTask<Void, Void, Object> {
    int action;
    /**
     * The payload object; doInBackground casts it to the sharer class that matches action.
     */
    Object sharer;

    ShareTask(int action, Object params, Context context) {
      this.action = action;
      this.context = context;
      this.sharer = params;
    }

    Context context;

    /**
     * Returns a ShareHolder on success and null on any failed check or thrown exception. The null
     * reaches onPostExecute, which shows a failure toast and closes the activity.
     */
    @Override
    protected Object doInBackground(Void ... params) {

      Object ret = null;
      try {
        switch (action) {
          case GET_PRODUCT: {
            ShareResult shareProduct = ShareHelper.getFormat(context);
            if (!ShareHelper.verifyShareModel(shareProduct)) {
              break;
            }

            ProductSharer sharerObj = (ProductSharer) sharer;
            // Formats sellTime as month, day and hour in the device time zone; when sellTime is
            // zero or negative, time_text stays null.
            SimpleDateFormat f = new SimpleDateFormat("MM月dd日HH点 开售");
            String time_text = null;
            if (sharerObj.sellTime > 0) {
              time_text = f.format(new Date(sharerObj.sellTime));
            }
            String share_text_format = shareProduct.data.android_product_share_text;
            String price = null;
            // Chooses the price: a non-null specialPrice wins, otherwise vipPrice is used, even if
            // that is null too.
            if (!Utils.isNull(sharerObj.specialPrice)) {
              price = sharerObj.specialPrice;
            } else {
              price = sharerObj.vipPrice;
            }
            String share_text = ShareHelper.formatProductText(share_text_format,
                sharerObj.productName, sharerObj.agio, price, sharerObj.brandName, time_text);
            // Strips HTML markup, so the general text and the WeChat text hold the same plain
            // string.
            String normal = share_text = Html.fromHtml(share_text).toString();

            String url_base = "http://m.mallsite.example/wapshop/goods/detail/v1?gid="
                + sharerObj.productID;

            // No shortening takes place; the five entries all carry url_base, so of the two checks
            // below, only the text check can end the build.
            Map<String, String> share_short_url = getShortUrlMap(url_base);
            if (share_short_url.size() <= 0 || Utils.isNull(share_text)) {
              break;
            }

            ShareHolder holder = new ShareHolder();
            holder.text = share_text;
            holder.wxText = normal;
            holder.link = share_short_url;

            String img = sharerObj.image;
            LogUtils.debug("ShareTask imageUrl:"+img);
            // A null image, or a failed download or conversion, leaves imgPath null and falls
            // through to the default image.
            if (img != null) {
              holder.imgPath = ShareHelper.createShareImg(context, img);
            }
            // createDefaultImg only writes default.png and leaves imgPath null. doShare later
            // substitutes that file or a bundled drawable.
            if (holder.imgPath == null) {
              createDefaultImg();
            }
            holder.id = sharerObj.productID;
            ret = holder;
          }
            break;
          case GET_BRAND: {
            ShareResult shareBrand = ShareHelper.getFormat(context);
            if (!ShareHelper.verifyShareModel(shareBrand)) {
              break;
            }

            BrandSharer sharerObj = (BrandSharer) sharer;
            // Unlike the product case, the sell time is always formatted here, without the
            // time-of-sale suffix.
            SimpleDateFormat f = new SimpleDateFormat("MM月dd日HH点");
            String time_text = f.format(new Date(sharerObj.sellTime));

            String share_text_format = shareBrand.data.android_brand_share_text;
            String share_text = ShareHelper.formatBrandText(share_text_format, sharerObj.agio,
                sharerObj.brandName, time_text);
            share_text = Html.fromHtml(share_text).toString();

            // The brand URL carries the brand id, the raw sellTime in milliseconds and the current
            // warehouse from AppConfig.
            String url_base = "http://m.mallsite.example/wapshop/goods_list.jsp?brandId="
                + sharerObj.brandID + "&sellTimeTo=" + sharerObj.sellTime + "&wareHouse="
                + AppConfig.getInstance().getWareHouse();

            Map<String, String> share_short_url = getShortUrlMap(url_base);
            if (share_short_url.size() <= 0 || Utils.isNull(share_text)) {
              break;
            }

            ShareHolder holder = new ShareHolder();
            holder.text = share_text;
            holder.wxText = share_text;
            holder.link = share_short_url;
            // Falls back from image to imageBig; for example, if image fails to download, imageBig
            // is tried next.
            holder.imgPath = getBrandImage(sharerObj.image, sharerObj.imageBig);
            if (holder.imgPath == null) {
              createDefaultImg();
            }
            holder.id = sharerObj.brandID;
            ret = holder;
          }
            break;
          case GET_ACTIVE: {

            ActiveSharer sharerObj = (ActiveSharer) sharer;
            // Builds a ShareResult locally with code 1 instead of calling getFormat, because the
            // activity text comes from the payload rather than from a server template.
            ShareResult shareActive = new ShareResult();
            shareActive.code = 1;
            shareActive.data = shareActive.new ShareInfo();
            if (!ShareHelper.verifyShareModel(shareActive)) {
              break;
            }

            String url_base = sharerObj.url;

            Map<String, String> share_short_url = getShortUrlMap(url_base);
            String share_text = sharerObj.content;
            share_text = Html.fromHtml(share_text).toString();
            if (share_short_url.size() <= 0 || Utils.isNull(share_text)) {
              break;
            }

            ShareHolder holder = new ShareHolder();
            holder.text = share_text;
            holder.wxText = share_text;
            holder.link = share_short_url;
            // This list is replaced anyway by invalidateHolder in onPostExecute before the grid is
            // drawn.
            holder.apps = ShareHelper.getShareApps(context);
            holder.type = sharerObj.type;

            if (sharerObj.image != null) {
              holder.imgPath = ShareHelper.createShareImg(context, sharerObj.image);
            }
            if (holder.imgPath == null) {
              createDefaultImg();
            }
            // Activity shares are never looked up in the cache (onCreate always rebuilds them), so
            // the id is left empty.
            holder.id = "";
            ret = holder;
          }
            break;
          case GET_MABBS: {
            MabbsSharer sharerObj = (MabbsSharer) sharer;
            // Same local ShareResult construction as the activity case; the post's content becomes
            // the share text.
            ShareResult shareMabbs = new ShareResult();
            shareMabbs.code = 1;
            shareMabbs.data = shareMabbs.new ShareInfo();
            if (!ShareHelper.verifyShareModel(shareMabbs)) {
              break;
            }

            String url_base = sharerObj.url;

            Map<String, String> share_short_url = getShortUrlMap(url_base);
            String share_text = sharerObj.content;
            share_text = Html.fromHtml(share_text).toString();
            if (share_short_url.size() <= 0 || Utils.isNull(share_text)) {
              break;
            }

            ShareHolder holder = new ShareHolder();
            holder.text = share_text;
            holder.wxText = share_text;
            holder.link = share_short_url;
            holder.apps = ShareHelper.getShareApps(context);
            LogUtils.debug("ShareTask sharer.image:"+sharerObj.image);
            if (sharerObj.image != null) {
              holder.imgPath = ShareHelper.createShareImg(context, sharerObj.image);
            }
            if (holder.imgPath == null) {
              createDefaultImg();
            }
            if (holder.imgPath != null){
              LogUtils.debug("ShareTask holder.imgPath:"+holder.imgPath.getPath());
            }
            // onCreate reuses a cached Mabbs result only when its id matches a non-empty tid.
            holder.id = sharerObj.tid;
            ret = holder;
          }
            break;
          default:
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return ret;
    }

    /**
     * Returns the first image that yields a file, or null when both are null or both fail.
     */
    private File getBrandImage(String imgOne, String imgTwo) {
      File imgFile = null;
      if (imgOne != null) {
        imgFile = ShareHelper.createShareImg(context, imgOne);
        if (imgFile != null) {
          return imgFile;
        }
      }
      if (imgTwo != null) {
        imgFile = ShareHelper.createShareImg(context, imgTwo);
      }
      return imgFile;
    }

    /**
     * Copies the share_default drawable to default.png in the AQuery temp dir. It writes only once
     * and only while external storage is mounted. Copy errors are swallowed, which can leave the
     * file missing.
     */
    private void createDefaultImg() {
      File idf = new File(AQUtility.getTempDir(), "default.png");
      if (!idf.exists() && android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
          in = getResources().openRawResource(R.drawable.share_default);
          out = new FileOutputStream(idf);
          byte buf[] = new byte[1024];
          int read;
          while ((read = in.read(buf)) > 0) {
            out.write(buf, 0, read);
          }
        } catch (Exception e) {
          // Removes a partially written file; otherwise the exists check would keep a truncated
          // image for every later call.
          idf.delete();
        } finally {
          if (out != null) {
            try {
              out.close();
            } catch (IOException e) {
            }
          }
          if (in != null) {
            try {
              in.close();
            } catch (IOException e) {
            }
          }
        }
      }
    }

    @Override
    protected void onPostExecute(Object result) {
      switch (action) {
        case GET_PRODUCT:
        case GET_BRAND:
        case GET_MABBS:
          if (result instanceof ShareHolder) {
            // Writes the static cache, so a later launch with the same id can skip the rebuild.
            holder = (ShareHolder) result;
            if (holder.imgPath != null){
              LogUtils.debug("onPostExecute holder.image:"+holder.imgPath.getPath());
            }
          } else {
            SimpleProgressDialog.dismiss();
            ToastManager.show(context, getString(R.string.fail_to_build_share_info));
            finish();
            break;
          }

          // invalidateHolder finishes the activity when no share app is installed; otherwise
          // initUI fills the grid.
          if (invalidateHolder(holder)) {
            initUI(holder);
          }
          break;
        case GET_ACTIVE:
          // Dismissed before either branch, since the activity path handles success and failure
          // separately.
          SimpleProgressDialog.dismiss();
          if (result instanceof ShareHolder) {
            holder = (ShareHolder) result;
            if (invalidateHolder(holder)) {
              initUI(holder);
            }
            // Returns early, so super.onPostExecute is not reached on activity success.
            return;
          }
          ToastManager.show(ShareAgentActivity.this, getString(R.string.fail_to_build_share_info));
          finish();
          break;

        default:
          break;
      }

      super.onPostExecute(result);
    }

    /**
     * Maps each target key to the same source URL. The result is never empty, so callers' size
     * checks always pass.
     */
    Map<String, String> getShortUrlMap(String srcUrl) {
      Map<String, String> ret = new HashMap<String, String>();
      ret.put("wx", srcUrl);
      ret.put("wxpyq", srcUrl);
      ret.put("sina", srcUrl);
      ret.put("msg", srcUrl);
      ret.put("normal", srcUrl);
      return ret;
    }
  }

  /**
   * Static, so the last built holder outlives this activity instance. The grid's click listener
   * and onCreate's cache checks both read it.
   */
  private static ShareHolder holder;
  private Object share_info;
  /**
   * Action codes that select the branch in doInBackground and onPostExecute.
   */
  private final int GET_PRODUCT = 1;
  private final int GET_BRAND = 2;
  private final int GET_ACTIVE = 3;
  private final int GET_MABBS = 4;

  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.share_panel);
    // Registers the app with the WeChat SDK before any share, since doShare sends through this
    // api.
    api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    api.registerApp("YOUR_WX_APP_ID");
    Intent it = getIntent();
    // The class of this object picks the branch below. A PageSharer passes the MabbsSharer check
    // because it is a subclass.
    share_info = it.getSerializableExtra(SHARER);

    if (share_info instanceof ProductSharer) {

      ProductSharer sharerObj = (ProductSharer) share_info;
      // Cache hit: reuse the previous holder for the same product and skip the network build;
      // otherwise show progress and run the task.
      if (holder != null && holder.id.equals(sharerObj.productID)) {
        if (invalidateHolder(holder)) {
          initUI(holder);
        }
      } else {
        SimpleProgressDialog.show(this);
        sync(GET_PRODUCT, sharerObj);
      }
    } else if (share_info instanceof BrandSharer) {
      BrandSharer sharerObj = (BrandSharer) share_info;
      if (holder != null && holder.id.equals(sharerObj.brandID)) {
        if (invalidateHolder(holder)) {
          initUI(holder);
        }
      } else {
        SimpleProgressDialog.show(this);
        sync(GET_BRAND, sharerObj);
      }
    } else if (share_info instanceof ActiveSharer) {
      // Activity shares always rebuild, because their holder id is empty and carries no activity
      // id to compare.
      ActiveSharer sharerObj = (ActiveSharer) share_info;
      {
        SimpleProgressDialog.show(this);
        sync(GET_ACTIVE, sharerObj);
      }
    } else if (share_info instanceof MabbsSharer) {// 我是妈妈
      MabbsSharer sharerObj = (MabbsSharer) share_info;
      // A non-empty tid is required, so PageSharer payloads (tid is empty) always rebuild, even
      // when the cached id is also empty.
      if (holder != null && !Utils.isNull(sharerObj.tid) && holder.id.equals(sharerObj.tid)) {
        if (invalidateHolder(holder)) {
          initUI(holder);
        }
      } else {
        SimpleProgressDialog.show(this);
        sync(GET_MABBS, sharerObj);
      }
    } else {
      // Unknown or missing payload: show a toast and close without building anything.
      ToastManager.show(this, "啊, 这页面暂时还不能分享.");
      finish();
    }
  }

  /**
   * 清除分享链接中的用户信息
   * 
   * @param source 分享链接
   * @return 清除用户信息后的新链接
   */
  private String cleanUserInfo(String source) {
    String formatLink = "";
    try {
      List<NameValuePair> nameValues = URLEncodedUtils.parse(URI.create(source), "UTF-8");
      if (nameValues == null || nameValues.size() == 0) {
        nameValues = new ArrayList<NameValuePair>();
      }
      for (int i = 0; i < nameValues.size();) {
        if ("usertoken".equalsIgnoreCase(nameValues.get(i).getName())
            || "username".equalsIgnoreCase(nameValues.get(i).getName())) {
          nameValues.remove(i);
          continue;
        }
        i++;
      }
      nameValues.add(new BasicNameValuePair("f", "app"));
      int indexOfChar = source.indexOf("?");
      if (indexOfChar > 0) {
        formatLink = source.substring(0, indexOfChar + 1);
        formatLink = formatLink + URLEncodedUtils.format(nameValues, "UTF-8");
      } else {
        formatLink = formatLink + source + "?" + URLEncodedUtils.format(nameValues, "UTF-8");
      }
    } catch (Exception e) {
    }
    return formatLink;
  }

  /**
   * Despite its name, returns true when the holder is usable. It refreshes the installed share
   * apps each time and, when none are found, dismisses progress, shows a tip and finishes.
   */
  private boolean invalidateHolder(ShareHolder holder) {
    holder.apps = ShareHelper.getShareApps(this);
    if (holder.apps == null || holder.apps.size() == 0) {
      SimpleProgressDialog.dismiss();
      ToastManager.show(this, getString(R.string.no_share_app_tip));
      finish();
      return false;
    }
    return true;
  }

  /**
   * 添加cp参数
   * 
   * @param url 不带cp参数的url
   * @param cp 对应分享入口
   * @return 带有cp参数的url
   */
  private String addCpParams(String url, String cp) {
    String cpurl = "";
    try {
      StringBuilder buildCp = new StringBuilder();
      buildCp.append("msns").append("=").append(AppConfig.getInstance().getAppName()).append("-")
          .append(AppConfig.getInstance().getAppVersion()).append("-").append(cp);

      int indexOfChar = url.indexOf("?");
      if (indexOfChar < 0) {
        cpurl = url + "?" + buildCp.toString();
      } else if (indexOfChar == url.length() - 1) {
        cpurl = url + buildCp.toString();
      } else {
        cpurl = url + "&" + buildCp.toString();
      }
    } catch (Exception e) {
    }
    return cpurl;
  }

  /**
   * Requires holder.apps to be non-empty, as invalidateHolder ensures. It dismisses progress,
   * shows the dialog frame and adds rows to share_target_list.
   */
  private void initUI(ShareHolder holder) {
    SimpleProgressDialog.dismiss();

    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.dialog_frame).setVisibility(View.VISIBLE);
    LinearLayout shareTargetList_V = (LinearLayout) findViewById(R.id.share_target_list);
    // Ceiling division into rows of three; for example, 7 apps give (7 + 2) / 3 = 3 rows, with one
    // item in the last row.
    int rows = (holder.apps.size() + 2) / 3;
    LayoutInflater inflater = LayoutInflater.from(mMainActivity);
    mMainActivity.getPackageManager();
    // Each cell takes a third of the screen width; for example, a 1080-pixel screen gives
    // 360-pixel cells.
    int itemWidth = AppConfig.getScreenWidth(this) / 3;
    int itemHeight = LayoutParams.WRAP_CONTENT;
    int appIndex = 0;
    for (int i = 0; i < rows; i++) {
      LinearLayout ll = new LinearLayout(mMainActivity);
      LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
      ll.setLayoutParams(lp);
      ll.setOrientation(LinearLayout.HORIZONTAL);
      // appIndex continues across rows, so it runs from 0 to apps.size() - 1 over the whole grid;
      // the break ends the last, partial row.
      for (int j = 0; j < 3; appIndex++, j++) {
        if (appIndex >= holder.apps.size()) {
          break;
        }
        ShareApp info = holder.apps.get(appIndex);

        CharSequence label = info.label;
        Drawable icon = info.icon;
        LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.share_item, null);
        LayoutParams adjustAreaParams = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.WRAP_CONTENT);
        adjustAreaParams.width = itemWidth;
        adjustAreaParams.height = itemHeight;
        convertView.setLayoutParams(adjustAreaParams);
        TextView tv = (TextView) convertView.findViewById(R.id.share_item_text);
        tv.setText(label);
        ImageView iv = (ImageView) convertView.findViewById(R.id.share_item_icon);
        iv.setImageDrawable(icon);
        // The tag holds the app's index in holder.apps; the click listener reads it back to find
        // the target.
        convertView.setTag(appIndex);
        convertView.setOnClickListener(onItemClickListener);
        ll.addView(convertView);
      }

      shareTargetList_V.addView(ll);
    }
  }

  /**
   * Reads the static holder at click time, so it shares whatever holder is current rather than one
   * captured when the grid was built.
   */
  OnClickListener onItemClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // The tag was stored as an Integer in initUI; unboxing it gives the list index.
      int adIndex = (Integer) v.getTag();
      ShareApp actionInfo = holder.apps.get(adIndex);
      String text = holder.text;
      Map<String, String> link = holder.link;
      File share_file = holder.imgPath;
      doShare(text, link, share_file, actionInfo);
    }
  };

  /**
   * Sends the content to one target app. WeChat targets go through the SDK; QQ, Weibo, Qzone and
   * SMS get an ACTION_SEND intent aimed at appInfo's package and class. Each path except SMS logs
   * a statistics event with a per-app code (1 WeChat friend, 7 WeChat timeline, 4 QQ, 2 Weibo, 5
   * Qzone), and every path that sends or launches ends by finishing the activity.
   */
  void doShare(String share_text, Map<String, String> share_url, File share_file, ShareApp appInfo) {
    Intent it = new Intent(Intent.ACTION_SEND);
    it.setClassName(appInfo.packetName, appInfo.className);
    if (appInfo.type == ShareType.SHARE_TYPE_WX_FREIND
        || appInfo.type == ShareType.SHARE_TYPE_WX_ZONE) {
      CpEvent.trig(
          "active_woshimami_share_to",
          getResources().getString(R.string.active_woshimami_share_to,
              appInfo.type == ShareType.SHARE_TYPE_WX_FREIND ? "1" : "7"));
      // Needs non-empty text; the URL map always has entries, so text decides whether the WeChat
      // share goes ahead.
      if (share_url.size() > 0 && !Utils.isNull(share_text)) {
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        Bitmap thumb = null;
        if (share_file != null && share_file.exists()) {
          LogUtils.debug("doShare share_file.getPath:"+share_file.getPath());
          thumb = BitmapFactory.decodeFile(share_file.getPath());
        }
        // When there is no image file or decoding fails, the thumbnail falls back to the bundled
        // share_default drawable.
        if (thumb == null) {
          LogUtils.debug("doShare thumb == null");
          thumb = Utils.decodeResource(this.getResources(), R.drawable.share_default);
        }
        // Converts the thumbnail to bytes, passing 32768 as the size argument of getWXImgData.
        msg.thumbData = ShareHelper.getWXImgData(thumb, true, 32768);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as a transaction id for the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Timeline shares put the share text in the title and the app name in the description;
        // friend chats swap the two.
        if (appInfo.type == ShareType.SHARE_TYPE_WX_ZONE) {
          webpage.webpageUrl = share_url.get("wx");
          msg.title = share_text;
          msg.description = this.getResources().getString(R.string.app_name);
          req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
          webpage.webpageUrl = share_url.get("wxpyq");
          msg.title = this.getResources().getString(R.string.app_name);
          msg.description = share_text;
          req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        LogUtils.debug("share url = " + webpage.webpageUrl);
        // A false return from sendReq means the request was not handed to WeChat. The user sees a
        // retry toast, a status 0 event is logged and the activity closes.
        if (!api.sendReq(req)) {
          ToastManager.show(this, "分享失败, 请重试");
          CpEvent.trig(
              "active_woshimami_share_status",
              getResources().getString(R.string.active_woshimami_share_status, "0",
                  appInfo.type == ShareType.SHARE_TYPE_WX_FREIND ? "1" : "7", "", ""));
          finish();
          return;
        }
      } else {
        ToastManager.show(this, "抱歉, 微信所需的分享信息不足");
        CpEvent.trig(
            "active_woshimami_share_status",
            getResources().getString(R.string.active_woshimami_share_status, "0",
                appInfo.type == ShareType.SHARE_TYPE_WX_FREIND ? "1" : "7", "", ""));
        finish();
        return;
      }
      // Reached only after a successful send request.
      CpEvent.trig(
          "active_woshimami_share_status",
          getResources().getString(R.string.active_woshimami_share_status, "1",
              appInfo.type == ShareType.SHARE_TYPE_WX_FREIND ? "1" : "7", "", ""));
      finish();
      return;
    } else if (appInfo.type == ShareType.SHARE_TYPE_QQ) {// qq
      CpEvent.trig("active_woshimami_share_to",
          getResources().getString(R.string.active_woshimami_share_to, "4"));
      it.setType("text/plain");
      it.putExtra(android.content.Intent.EXTRA_TEXT,
          getShareContent(share_text, share_url.get("normal")));
      launcherSharer(it);
      CpEvent.trig("active_woshimami_share_status",
          getResources().getString(R.string.active_woshimami_share_status, "1", "4", "", ""));
    } else if (appInfo.type == ShareType.SHARE_TYPE_WEIBO) {// weibo
      CpEvent.trig("active_woshimami_share_to",
          getResources().getString(R.string.active_woshimami_share_to, "2"));
      // Weibo takes the share image as a file URI plus text with the sina URL. Without an image it
      // attaches default.png from the temp dir, which createDefaultImg may have written.
      if (share_file != null && share_file.exists()) {
        it.setType("image/*");
        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share_file));
        it.putExtra(Intent.EXTRA_TEXT, getShareContent(share_text, share_url.get("sina")));
        launcherSharer(it);
      } else {
        // Any exception while building or launching the default-image intent is ignored, so no
        // toast appears; the success event below is still logged.
        try {
          it.setType("image/*");
          it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AQUtility.getTempDir(),
              "default.png")));
          it.putExtra(Intent.EXTRA_TEXT, getShareContent(share_text, share_url.get("sina")));
          launcherSharer(it);
        } catch (Exception e) {
        }
      }
      CpEvent.trig("active_woshimami_share_status",
          getResources().getString(R.string.active_woshimami_share_status, "1", "2", "", ""));
    } else if (appInfo.type == ShareType.SHARE_TYPE_QZONE) {// qzone
      CpEvent.trig("active_woshimami_share_to",
          getResources().getString(R.string.active_woshimami_share_to, "5"));
      if (share_file != null && share_file.exists()) {
        it.setType("image/*");
        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(share_file));
        it.putExtra(Intent.EXTRA_TEXT, getShareContent(share_text, share_url.get("normal")));
        launcherSharer(it);
      } else {
        // Same fallback as Weibo, using the normal URL instead of the sina one.
        try {
          it.setType("image/*");
          it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AQUtility.getTempDir(),
              "default.png")));
          it.putExtra(Intent.EXTRA_TEXT, getShareContent(share_text, share_url.get("normal")));
          launcherSharer(it);
        } catch (Exception e) {
        }
      }
      CpEvent.trig("active_woshimami_share_status",
          getResources().getString(R.string.active_woshimami_share_status, "1", "5", "", ""));
    } else if (appInfo.type == ShareType.SHARE_TYPE_SMS) {// sms
      it.setType("vnd.android-dir/mms-sms");
      it.putExtra("sms_body", getShareContent(share_text, share_url.get("msg")));
      launcherSharer(it);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        finish();
        break;
    }
  }

  private String getShareContent(String text, String link) {
    StringBuilder sb = new StringBuilder();
    if (!Utils.isNull(text)) {
      sb.append(text);
    }
    if (!Utils.isNull(link)) {
      sb.append(" ").append(link);
    }
    String result = sb.toString();
    return result;
  }

  /**
   * Starts the share intent and closes this activity whether or not the launch succeeds; a failed
   * launch also shows a toast.
   */
  private void launcherSharer(Intent it) {
    try {
      if(it != null){
        startActivity(it);
      }
    } catch (Exception e) {
      ToastManager.show(this, "分享失败");
      finish();
    }
    finish();
  }

  /**
   * 分享返回，直接退出整个分享界面
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Back is consumed on key-up and closes the whole share screen; key-down and other keys go to
    // the default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        finish();
        return true;
      }
    }
    return super.dispatchKeyEvent(event);
  }

}
