/*
 * Shared base for the app's activities. It keeps a self reference returned by getActivity,
 * finishes on the app-wide exit broadcast, reports lifecycle changes to TCAgent and CpFrontBack,
 * and gives empty connection callbacks for subclasses to override. The exit receiver is registered
 * in onCreate and unregistered in onDestroy, so subclasses must call super in both. Three dialog
 * helpers build a Dialog from a layout and report the tapped button through DialogInteface: true
 * for the confirm button, false for cancel. itemNotFound registers a receiver once and then opens
 * ItemNotFoundActivity; the matching broadcast finishes this activity.
 */
package com.jalsalia.vsma.ui.common;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.base.LocalBroadcasts;
import com.synerel.statistics.CpFrontBack;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;

public abstract class BaseActivity extends ConnectionActivity {

    public static final int LOGIN_SUCCEND = 10;

    public static final int LOGIN_SUCCEND_TO_BAG = 20;

    public static final String REGISTER_SUCCESS_POPUP = "REGISTER_SUCCESS_POPUP";

    public static final int USERTOKEN_LOGIN_REQUEST = 1001;

    NiftyDialogBuilder dialogBuilder;

    private boolean isShowWare = false;

    /**
     * Set to this in onCreate. getActivity returns it, so it is null before onCreate runs.
     */
    protected BaseActivity mMainActivity;

    /**
     * Null until itemNotFound first runs; onDestroy unregisters it only when it has been set.
     */
    protected BroadcastReceiver itemNotFoundReceiver;

    @Override
    protected BaseActivity getActivity() {
        return mMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;
        // 注册广播接收器用于全APP退出
        registerReceiver(exitAppReceiver, new IntentFilter("com.jalsalia.vsma.exitapp"));
    }

    /**
     * Any broadcast with the action com.jalsalia.vsma.exitapp finishes every live BaseActivity.
     */
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    
    private BroadcastReceiver popupAppReceiver=new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        // exitAppReceiver is unregistered unconditionally because onCreate always registers it.
        // The item-not-found receiver is registered only on demand, hence the null check.
        unregisterReceiver(exitAppReceiver);
        if (itemNotFoundReceiver != null) {
            unregisterReceiver(itemNotFoundReceiver);
        }
        LocalBroadcasts.unregisterLocalReceiver(popupAppReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes this activity directly. super.onKeyDown is never called, and false
        // is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getParent is null unless this activity is embedded in another one. CpFrontBack gets both
        // the parent and this activity, on start here and on stop below.
        CpFrontBack.wake(getParent(), this);
    }

    protected void onResume() {
        super.onResume();
        // TCAgent.onResume and TCAgent.onPause are called from the matching lifecycle callbacks.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    } 

    @Override
    protected void onStop() {
        super.onStop();
        CpFrontBack.back(getParent(), this);
    }

    /**
     * Default no-op callbacks: onConnection returns null and the other two do nothing, so
     * subclasses override only the ones they need.
     */
    public Object onConnection(int action, Object ...params) throws Exception{
        return null;
    };

    public void onProcessData(int action, Object object, Object ...params){};

    public void onException(int action, Exception exception, Object ...params){};

    /**
     * Dialog
     * 
     * @param title
     */
    public void showNotificationDialog(String title,
            final DialogInteface rooback) {

        // One-button notice. The OK button dismisses the dialog and reports true, and rooback may
        // be null.
        final LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(
                BaseActivity.this).inflate(R.layout.submit_notice_dialog, null);
        final Dialog logoutDialog = new Dialog(BaseActivity.this, R.style.dialog);
        // show() runs before the window content is set, so the inflated layout becomes the
        // window's content. The findViewById calls below search that layout.
        logoutDialog.show();
        logoutDialog.getWindow().setContentView(logoutLayout);
        TextView textView = (TextView) logoutDialog.findViewById(R.id.free_notice);
        Button finish = (Button) logoutDialog.findViewById(R.id.ok);

        textView.setText(title);

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(true);
                }
            }
        });
    }

    /**
     * Dialog
     * 
     * @param title
     */
    public void showDialog(String title, final DialogInteface rooback,
            boolean flag) {

        final LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(
                BaseActivity.this).inflate(R.layout.submit_dialog_dump, null);
        final Dialog logoutDialog = new Dialog(BaseActivity.this, R.style.dialog);
        logoutDialog.show();
        logoutDialog.getWindow().setContentView(logoutLayout);
        TextView textView = (TextView) logoutDialog.findViewById(R.id.free_notice);
        Button finish = (Button) logoutDialog.findViewById(R.id.ok);
        Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);

        textView.setText(title);

        // With flag true the dialog becomes a single 好 button. Otherwise OK reports true and
        // cancel reports false.
        if (flag) {
            finish.setText("好");
            cancel.setVisibility(View.GONE);
        }

        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(true);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(false);
                }
            }
        });
    }

    /**
     * 新的Dialog对话框
     * 
     * @param head
     *            标题，为空时隐藏
     * @param title
     * @param okStr
     *            确定按钮的文本
     * @param caccelStr
     *            取消按钮的文本
     * @param rooback
     *            点击回调 true：确定，false：取消
     * @param canBack
     *            是否允许点击back键关闭dialog
     * @param flag
     *            取消按钮显示状态 0：显示顶部取消 1：显示底部取消 2：都不显示
     */
    public void newShowDialog(String head, String title, String okStr,
            String caccelStr, final DialogInteface rooback,
            Boolean canBack, int flag) {
        LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(
                BaseActivity.this).inflate(R.layout.new_submit_dialog, null);
        final Dialog logoutDialog = new Dialog(BaseActivity.this,R.style.dialog);
        // canBack is a Boolean unboxed here, so passing null throws NullPointerException. Closing
        // with the back key calls no rooback, because only the button listeners call it.
        logoutDialog.setCancelable(canBack); // 点击back键，是否允许关闭dialog
        logoutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                // Consuming the search key keeps it from acting while the dialog is open; every
                // other key goes on to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        logoutDialog.show();
        logoutDialog.getWindow().setContentView(logoutLayout);
        TextView textHead = (TextView) logoutDialog
                .findViewById(R.id.textView_head);
        TextView textView = (TextView) logoutDialog
                .findViewById(R.id.free_notice);
        Button finish = (Button) logoutDialog.findViewById(R.id.ok);
        Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);
        // 顶部取消按钮处理
        Button cancel_top = (Button) logoutDialog
                .findViewById(R.id.cancel_bt);
        // title is parsed as HTML, so markup such as <br> or <b> shows formatted.
        textView.setText(Html.fromHtml(title));
        finish.setText(okStr);
        cancel.setText(caccelStr);

        // Any flag other than 0, 1 or 2 leaves both cancel buttons as the layout defines them.
        switch (flag) {
        case 0:
            cancel.setVisibility(View.GONE);
            cancel_top.setVisibility(View.VISIBLE);
            break;

        case 1:
            cancel.setVisibility(View.VISIBLE);
            cancel_top.setVisibility(View.INVISIBLE);
            break;

        case 2:
            cancel.setVisibility(View.GONE);
            cancel_top.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }

        // A non-empty head overrides the flag for the top cancel button. For example, flag 0 with
        // a head leaves both cancel buttons GONE and only the confirm button visible.
        if (Utils.isNull(head)) {
            textHead.setVisibility(View.GONE);
        } else {
            textHead.setVisibility(View.VISIBLE);
            cancel_top.setVisibility(View.GONE);
            textHead.setText(head);
        }


        finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(true);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(false);
                }

            }
        });
        // The top and bottom cancel buttons behave the same way: they dismiss the dialog and
        // report false.
        cancel_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                logoutDialog.dismiss();
                if (rooback != null) {
                    rooback.dialogRooback(false);
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * dialog回调
     *
     *
     */
    public interface DialogInteface {
        /**
         * true means the confirm button was tapped; false means a cancel button was tapped.
         */
        public void dialogRooback(boolean flag);
    }

    protected void itemNotFound() {
        // Registered once per activity. Later calls only start ItemNotFoundActivity again.
        if (itemNotFoundReceiver == null) {
            // 注册广播接收器
            itemNotFoundReceiver = new ItemNotFoundReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("item_not_found_show_home");
            registerReceiver(itemNotFoundReceiver, filter);
        }
        Intent intent = new Intent(this, ItemNotFoundActivity.class);
        startActivity(intent);
    }

    /**
     * Finishes the activity that registered it when an item_not_found_show_home broadcast arrives.
     */
    protected class ItemNotFoundReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
