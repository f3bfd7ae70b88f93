/*
 * Shows a forum post detail page inside an embedded web view and lets a signed-in user attach a
 * photo to a reply, either from the camera or from an album picker. onCreate wires the views into
 * a CommonUtil instance, which then owns page loading, sending, back navigation and the share
 * data. The post id in tid is taken from the launching intent and passed on to the camera, album
 * and publish screens. A camera capture first stores its target file in path; onActivityResult
 * later reads that path and queues it in Bimp.drr before opening the publish screen.
 */
package com.jalsalia.vsma.ui.mmforum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.pay.common.PayUtils;
import com.synerel.statistics.CpPage;
import com.synerel.sdk.statistics.util.Utils;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.newmmforum.MainForumFragment;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.view.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the listener for both the share button and the web view's page and download events; most
 * page callbacks are left empty.
 */
public class DetailActivity extends BaseActivity implements OnClickListener, AdvancedWebView.Listener {

    private ImageView mShareBtn;
    private ImageView back;

    /**
     * Set to 1 only when the activity was opened by an ACTION_VIEW intent; back handling then
     * returns to the home screen instead of the web history.
     */
    private int type;

    /**
     * Post id reused by the analytics page record, the album picker and the publish screen, so it
     * must be set in onCreate before any of those can run.
     */
    String tid;
    TextView title;

    private UserToken userToken = null;
    // 拍照相关

    private final static int TAKE_PICTURE = 5;
    private final static int SELECT_ALBAM = 6;

    /**
     * Written by photo() just before the camera starts and read back in onActivityResult, so it
     * holds the most recently requested capture file.
     */
    private String path = "";

    private AdvancedWebView mWebView;

    private FrameLayout webViewContainer;

    private View loadFail;
    private View loadFailButton;
    private EditText mSendContent;
    private CommonUtil commonUtil;
    private Button mSendBtn;

    private Button photoButton;

    private static final String LOG_TAG = "MessageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        loadFail = findViewById(R.id.load_fail);
        loadFailButton = loadFail.findViewById(R.id.failed_refresh);
        mSendContent = (EditText) findViewById(R.id.send_content);
        mSendBtn = (Button) findViewById(R.id.send_btn);

        photoButton =(Button) findViewById(R.id.photoButton);
        photoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                photoPopopWindow();
            }
        });

        back = (ImageView) findViewById(R.id.back);

        mShareBtn = (ImageView) findViewById(R.id.detail_share);
        mShareBtn.setOnClickListener(DetailActivity.this);

        // The web view is created in code and added to the container, so onDestroy must remove it
        // from that container before destroying it.
        mWebView = new AdvancedWebView(getApplication().getBaseContext());
        mWebView.setListener(this, this);

        webViewContainer = (FrameLayout) findViewById(R.id.web_view_container);
        webViewContainer.addView(mWebView);

        // CommonUtil receives the web view, back button and load-failure views; everything
        // configured on it below must be in place before execute() is called.
        commonUtil = new CommonUtil(mWebView, DetailActivity.this, back,
                loadFail, loadFailButton, Context.LAYOUT_INFLATER_SERVICE, "");

        title = (TextView) findViewById(R.id.topic_title);
        if (getIntent().getStringExtra("title")!=null) {
            title.setText(getIntent().getStringExtra("title"));
        }

        String action = getIntent().getAction();

        // Deep-link case: the post id and type come from the data URI's query string and are
        // URL-encoded into the page address together with app, device and OS details.
        if (Intent.ACTION_VIEW.equals(action)) {
            type=1;
            Uri mUri = getIntent().getData();
            String mType = mUri.getQueryParameter("type");
            tid = mUri.getQueryParameter("tid");
            String url = CommonUtil.ACCESS_URL
                    + "/?m=mammy&w=details&type=" + Uri.encode(mType)
                    + "&app_name=woshimami_android&app_version="
                    + Utils.getVersion() + "&mid=" + Utils.getMid()
                    + "&platform=android"
                    + "&system_version=" + Build.VERSION.RELEASE + "&_tid="
                    + Uri.encode(tid);
            commonUtil.setFromWap(true, url);

        } else {
            // In-app case: the post id is read from the _tid entry of the map that
            // PayUtils.URLRequest builds from the dumpUrl extra, and CommonUtil is told to jump
            // automatically.
            String dumpUrl=getIntent().getStringExtra("dumpUrl");
            tid=PayUtils.URLRequest(dumpUrl).get("_tid");
            commonUtil.setAutoJump(true);
        }

        commonUtil.setSendBtn(mSendBtn);
        commonUtil.setmSendContent(mSendContent);

        // Back navigation returns to MessageActivity only when the from extra is exactly
        // MessageActivity; any other or missing value targets MainForumFragment.
        if (getIntent().getStringExtra("from") != null
                && getIntent().getStringExtra("from").equals("MessageActivity")) {
            commonUtil.setBackClassz(MessageActivity.class);
        } else {
            commonUtil.setBackIndex(true);
            commonUtil.setBackClassz(MainForumFragment.class);
        }

        commonUtil.setGoClassz(DetailActivity.class);

        // Loading starts only after the send controls and the back and go targets are set.
        commonUtil.execute(getIntent());

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Either a deep-link launch or the isFromPush extra sends the user to the home
                // screen and closes this page; otherwise CommonUtil walks back.
                if (type == 1
						|
						getIntent()
									.getBooleanExtra(
										"isFromPush", false)) {
                    ActivityHelper.goToHome(DetailActivity.this);
                      finish();
                } else {
                    commonUtil.goBack();
                }
            }
        });

        // Records a page-view event whose property is a JSON string holding the post id as
        // article_id.
        CpPage cp = new CpPage("page_woshimami_mamishuo_detail");
        CpPage.property(cp, "{\"article_id\":\"" + tid + "\"}");
        CpPage.enter(cp);

    }

    @Override
    public void onClick(View v) {
        if (v.equals(mShareBtn)) {
            LogUtils.debug("DetailActivity onClick()");
            // Sharing happens only once CommonUtil has share data; until then the tap does
            // nothing.
            if(commonUtil !=null&&commonUtil.getShare()!=null) {
                Intent intent = new Intent(this, ShareAgentActivity.class);
                intent.putExtra("SHARER", commonUtil.getShare());
                startActivity(intent);
            }
        }
    }



    /**
     * Full-screen bottom sheet with camera, album and cancel choices; it shows itself from the
     * constructor, so creating it is enough to display it.
     */
    public class WebviewPopupWindow extends PopupWindow {
        public WebviewPopupWindow(final Context mContext, View parent) {
            super(mContext);
            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);

            RelativeLayout select_img_container = (RelativeLayout) view
                    .findViewById(R.id.select_img_container);
            select_img_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A background drawable is set so that, with focus and outside touch enabled, taps
            // outside the content can dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    photo();
                }
            });
            // The album choice hands the post id to TestPicActivity rather than returning a result
            // here.
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent(mContext,
                            TestPicActivity.class);
                    intent.putExtra("tid", tid);
                    mContext.startActivity(intent);
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        public void photo() {
            // 调用相机拍照，照片保存到 /myimage/ 目录

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // When external storage is mounted, the capture file gets a millisecond timestamp
                // name in that folder, for example a time of 1234 gives 1234.jpg.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/myimage/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File file2 = new File(file, String.valueOf(System
                        .currentTimeMillis()) + ".jpg");
                path = file2.getPath();
                Uri imageUri = Uri.fromFile(file2);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                openCameraIntent.putExtra(
                        MediaStore.EXTRA_VIDEO_QUALITY, 0);
                // The result comes back to onActivityResult under TAKE_PICTURE, where path is
                // read.
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            } else {
                // With no mounted storage, only a long toast is shown and path keeps its earlier
                // value.
                Toast.makeText(DetailActivity.this, "没有储存卡", Toast.LENGTH_LONG)
                        .show();
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Mirrors the back button: deep-link or push launches restart MainActivity with
            // cleared top, marked isFromPush, and consume the key.
            if (type == 1
					|
					getIntent()
								.getBooleanExtra(
									"isFromPush", false)) {

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("isFromPush", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
                return true;
            } else {
                // On this branch the method still returns false, so the key event is not marked as
                // consumed.
                commonUtil.goBack();
            }
        }

        return false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whisper list updates happen only for RESULT_OK. Forwarding to the web view and the
        // request code switch below run for every result.
        if (resultCode == RESULT_OK) {

            if (data != null) {
                @SuppressWarnings("unchecked")
				ArrayList<WhisperItem> listData = (ArrayList<WhisperItem>) data
                        .getSerializableExtra("data");
                if (commonUtil != null && listData != null) {
                    commonUtil.changeWhisperList(listData);
                }
            }
        }
        // Every result is forwarded so the web view can finish its own pending requests, such as
        // file choosers.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case TAKE_PICTURE:

                // The publish screen needs the post id to know which post the photo reply belongs
                // to.
                Intent i = new Intent(this, PublishedActivity.class);
                i.putExtra("tid", tid);
                // The photo is queued only while fewer than Bimp.MAX paths are held, so the list
                // stops at Bimp.MAX.
                if (Bimp.drr.size() < Bimp.MAX && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    startActivity(i);
                }
                break;

        }

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
        if (mWebView != null) {
            // The file name is the text after the last slash, for example a/b/app.apk gives
            // app.apk; a URL with no slash is used whole, and a null URL falls back to tem.apk.
            String name = "tem.apk";
            if (url != null) {
                name = url.substring(url.lastIndexOf("/") + 1);
            }
            AdvancedWebView.handleDownload(this, url, name);
        }
    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    private void photoPopopWindow() {
        // The popup opens only after the login check reports a signed-in user; the keyboard is
        // hidden first so it does not cover the sheet.
        AccountHelper.getInstance().checkLogin(this,
                new AccountHelper.AccountCallback() {
                    @Override
                    public void UserInfo(boolean isLogin,
                                         AccountHelper.UserInfo info) {
                        if (isLogin) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
                            new WebviewPopupWindow(
                                    DetailActivity.this, photoButton);
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // All teardown sits behind the CommonUtil check, since that object and the web view are
        // both set up in onCreate.
        if (commonUtil != null) {
            commonUtil.onDestroy();
            webViewContainer.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
