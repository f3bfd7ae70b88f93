/*
 * Static navigation helpers that build Intents for the brand, product, warehouse and main screens,
 * plus two custom dialogs. Every startBrandDetail overload carries the BrandInfo and a 1-based
 * position under the same keys and adds at most one more extra. The main-screen entries use
 * CLEAR_TOP with NEW_TASK, so they can be called from a non-Activity context and remove activities
 * above an existing MainActivity. The dialog helpers inflate a layout, show it, and wire buttons
 * that dismiss it.
 */
package com.jalsalia.vsma.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.warehouse.ui.WareHouseActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.LabelInfo;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.BrandListActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

/**
 * 主要用来跳转Activity
 */
public class ActivityHelper {
    /**
     * Extra key under which the labelled brand-detail overload stores the label name.
     */
    public static final String BRAND_LABEL = "brand_label";

    /**
     * 启动品牌详情
     */
    public static void startBrandDetail(Context mContext, BrandInfo brandInfo, int posInChannel) {
        Intent intent = new Intent();
        intent.setClass(mContext, BrandDetailActivity.class);
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", brandInfo);
        // Callers pass a 0-based position and the extra is 1-based, so 0 becomes 1.
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.POSITION_IN_CHANNEL", posInChannel + 1);
        mContext.startActivity(intent);
    }

    /**
     * 启动品牌详情
     * 
     * @param isFromMabbs
     *            是否从妈咪包包跳转
     */
    public static void startBrandDetail(Context mContext, BrandInfo brandInfo, int posInChannel, boolean isFromMabbs) {
        Intent intent = new Intent();
        intent.setClass(mContext, BrandDetailActivity.class);
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", brandInfo);
        // Only this overload sets from_mabbs; for the other overloads the extra is absent and the
        // receiver falls back to its own default.
        intent.putExtra("from_mabbs", isFromMabbs);
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.POSITION_IN_CHANNEL", posInChannel + 1);
        mContext.startActivity(intent);
    }

    /**
     * 启动品牌详情
     */
    public static void startBrandDetail(Context mContext, BrandInfo brandInfo, int posInChannel, String labelName) {
        Intent intent = new Intent();
        intent.setClass(mContext, BrandDetailActivity.class);
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", brandInfo);
        // A null label is stored as "", so the extra is always a non-null string.
        intent.putExtra(BRAND_LABEL, labelName == null ? "" : labelName);
        intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.POSITION_IN_CHANNEL", posInChannel + 1);
        mContext.startActivity(intent);
    }

    /**
     * 启动品牌列表
     */
    public static void startBrandList(Context mContext, BrandInfo brandInfo) {
        Intent it = new Intent(mContext, BrandListActivity.class);
        // If BrandListActivity is already in the task, activities above it are closed and it comes
        // forward instead of a second copy being stacked.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("brand_id", Integer.valueOf(brandInfo.getBrandId()));
        it.putExtra("brand_name", brandInfo.getBrandName());
        mContext.startActivity(it);
    }

    /**
     * 启动商品详情
     */
    public static void startProductDetail(Context context, String productId, int posInBrand) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("INTENT_PRODUCT_ID", productId);
        intent.putExtra("INTENT_POS_IN_BRAND", posInBrand + 1);
        // Only a BrandDetailActivity can supply labels, and the first label's name is passed on.
        // From any other context, the product page opens without intentLabel and an error is
        // logged.
        if (context instanceof BrandDetailActivity) {
            ArrayList<LabelInfo> labelList = ((BrandDetailActivity) context).getLabelList();
            if (labelList != null && labelList.size() > 0) {
                LogUtils.debug("ActivityHelper startProductDetail:" + labelList.get(0).labelName);
                intent.putExtra("intentLabel", labelList.get(0).labelName);
            }
        } else {
            LogUtils.error("mContext !instanceof BrandDetailActivity");
        }

        context.startActivity(intent);
    }

    public static void startActivityToWare(Activity activity) {
        Intent intentWare = new Intent();
        intentWare.setClass(activity, WareActivity.class);
        activity.startActivity(intentWare);
        // Finishing the caller removes it from the back stack, so Back from WareActivity does not
        // return to it.
        activity.finish();
    }

    /**
     * 跳转到首页
     */
    public static void goToHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when the context is not an Activity. CLEAR_TOP closes screens above
        // an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到登录页面
     */
    public static void goToLogin(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same launch as goToHome, plus isToLogin set to true.
        intent.putExtra("isToLogin", true);
        context.startActivity(intent);
    }

    /**
     * 直接跳转到对应页面
     */
    public static void startMainAcitvity(Context mContext, int tag) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SET_TARGET", tag);
        mContext.startActivity(intent);
    }

    public static void jumpWareHouseActivity(Context context, Boolean isCompleteBabyInfo) {
        Intent intent = new Intent(context, WareActivity.class);
        // When Utils.isNull accepts the value, the unboxing in !isCompleteBabyInfo is never
        // reached. A false value also selects edit mode, marked both by the houseState extra and
        // by setEditMode; true opens the page without them.
        if (Utils.isNull(isCompleteBabyInfo) || !isCompleteBabyInfo) {
            intent.putExtra("houseState", "edit");
            WareHouseActivity.setEditMode(intent);
        } 
        context.startActivity(intent);
    }

    /**
     * Contract for showAlertDialog: ok is called for the confirm button, and cancel for the cancel
     * button and the Back key. The dialog is dismissed after either.
     */
    public interface DialogListerner {
        public void cancel();

        public void ok();
    }

    public static void showAlertDialog(final Context context, String title, String message, String btnText, final DialogListerner dialogListerner) {
        LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.alert, null);
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        // The content is set on the window after show(), and views are looked up only after
        // setContentView, so this order must stay.
        dialog.show();
        dialog.getWindow().setContentView(logoutLayout);
        TextView textView = (TextView) dialog.findViewById(R.id.free_notice);
        textView.setText(message);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
        Button finish = (Button) dialog.findViewById(R.id.ok);
        finish.setText(btnText);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListerner.ok();
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListerner.cancel();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialogListerner.cancel();
                    dialog.dismiss();
                }
                // Returning false leaves the key event to the dialog's own handling as well.
                return false;
            }
        });
    }

    /**
     * 显示一个无网络的ＤＩＡＬＯＧ
     */
    public static void showExitDialog(final Context context, final int requestCode) {
        // context must be an Activity, because the settings screen is started with
        // startActivityForResult; the caller gets requestCode back in onActivityResult.
        LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.submit_dialog_dump, null);
        final Dialog logoutDialog = new Dialog(context, R.style.dialog);
        logoutDialog.show();
        logoutDialog.getWindow().setContentView(logoutLayout);
        TextView textView = (TextView) logoutDialog.findViewById(R.id.free_notice);
        Button finish = (Button) logoutDialog.findViewById(R.id.ok);
        finish.setText("打开");
        Button cancel = (Button) logoutDialog.findViewById(R.id.cancel);
        textView.setText("网络连接不可用,是否进行设置?");
        finish.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {
                logoutDialog.dismiss();
                Intent intent;
                // Above API 10 the public wireless-settings action is used. Older systems get an
                // explicit component in the settings app with a VIEW action.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
    }
}
