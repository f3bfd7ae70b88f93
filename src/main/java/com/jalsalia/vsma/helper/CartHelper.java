/*
 * Keeps one shared cart state for the app on top of the Cart library. A lazily created instance
 * registers a local broadcast receiver and installs MyCartSupport, a DefaultCartSupport subclass
 * that supplies app navigation, progress dialogs and config values to the cart code. addToCart
 * reports its outcome to listeners and then calls queryCartInfoAsyn, whose success broadcasts
 * CART_REFRESH; MMCartReceiver turns that broadcast into a new mCartCount and passes it to every
 * ICartEvent listener. A TIME_TO_NOTIFICATION broadcast posts a system notification instead. The
 * listener list, the counts and the receiver are shared by every caller of getInstance.
 */
package com.jalsalia.vsma.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.NumberUtils;
import com.jalsalia.cart.Cart;
import com.jalsalia.cart.model.result.CartActionConstants;
import com.jalsalia.cart.model.entity.cart.CartInfo;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.DefaultCartSupport;
import com.synerel.sdk.warehouse.ui.WareHouseActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.pay.PayFailActivity;
import com.jalsalia.vsma.ui.pay.PaySuccessActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;

public class CartHelper {

    /**
     * Set by getInstance. The constructor is private, so getInstance is the only way to get an
     * instance, and building one also registers the receiver.
     */
    private static CartHelper self;
    /**
     * Returned to the cart code by MyCartSupport.getVipChannel.
     */
    final String channel = "te";
    /**
     * Sku count read on the latest CART_REFRESH. clear resets it to 0.
     */
    int mCartCount = 0;
    /**
     * Quantity passed to the latest addToCart call. clear resets it to 0.
     */
    int mAddNum = 0;

    MMCartReceiver receiver = new MMCartReceiver();

    /**
     * ICartEvent observers, notified in insertion order. A listener added twice is called twice,
     * and unregisterListener removes only its first occurrence.
     */
    ArrayList<ICartEvent> listeners;

    public static CartHelper getInstance() {
        if (self == null) {
            self = new CartHelper();
        }
        return self;
    }

    private CartHelper() {

        IntentFilter myIntentFilter = new IntentFilter();
        // queryCartInfoAsyn sends CART_REFRESH once the cart has been fetched.
        myIntentFilter.addAction(CartActionConstants.TIME_TO_NOTIFICATION);
        myIntentFilter.addAction(CartActionConstants.CART_REFRESH);

        // Registered here in the constructor, so the receiver is active from the first getInstance
        // return onward.
        LocalBroadcasts.registerLocalReceiver(receiver, myIntentFilter);

        listeners = new ArrayList<ICartEvent>();
        // Passes MyCartSupport to CartSupport.setCartSupport, so it is the support object the cart
        // code is given from then on.
        CartSupport.setCartSupport(new MyCartSupport());
    }

    public void registerListener(ICartEvent l) {
        this.listeners.add(l);
    }

    public void unregisterListener(ICartEvent l) {
        this.listeners.remove(l);
    }

    public int getCount() {

        // Gives 0 whenever the remaining time is 0 or negative, even if a cart detail is cached.
        // For example, 0 gives 0 and 120 gives parseCartSkuCount(). The count is read fresh, not
        // taken from mCartCount.
        if (Cart.getRemainingTime() > 0) {
            return parseCartSkuCount();
        }
        return 0;
    }

    public static void openCartActivity(Context context) {

        Cart.enterCart(context);
    }

    public void addToCart(final Context context, String skuId, int number) {
        LogUtils.info(String.format("add %s (%d) to cart", skuId, number));

        // Stored before the request, then sent as a decimal string, so 3 becomes "3".
        mAddNum = number;
        Cart.addToCart(context, skuId, "" + number, new VipAPICallback() {

            @Override
            public void onSuccess(Object responseObj) {

                // Listeners hear of success before the count refresh starts, so onCartAddComplete
                // always comes before the onCartUpdate that follows the later CART_REFRESH.
                for (ICartEvent l : listeners) {
                    l.onCartAddComplete(true, "add goods success");
                }
                // The count shown is the cart's as the server now holds it.
                queryCartInfoAsyn(context);
            }

            @Override
            public void onFailed(VipAPIStatus error) {

                // A null error status falls back to the message "fail".
                for (ICartEvent l : listeners) {
                    l.onCartAddComplete(false, (null != error) ? error.getMessage() : "fail");
                }
            }
        });
    }

    public void clear() {
        mCartCount = 0;
        mAddNum = 0;
    }

    /**
     * On failure nothing is broadcast and the progress dialog is not dismissed, so listeners keep
     * their last count.
     */
    public void queryCartInfoAsyn(Context context) {
        Cart.requestCartProducts(context, new VipAPICallback() {

            @Override
            public void onSuccess(Object responseObj) {
                // The dialog is dismissed before the refresh broadcast is sent.
                SimpleProgressDialog.getInstance().dismiss();
                LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CART_REFRESH);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
            }
        });
    }

    /**
     * A null cached detail gives 0. Otherwise the count is skuCount converted by
     * NumberUtils.getInt.
     */
    int parseCartSkuCount() {
        CartInfo cartDetail = Cart.getCartDetail();
        if (null == cartDetail) {
            return 0;
        }
        return NumberUtils.getInt(cartDetail.skuCount);
    }

    public long getRemainingTime() {
        return Cart.getRemainingTime();
    }

    /**
     * Cart hooks backed by app activities, AppConfig values and the shared SimpleProgressDialog.
     */
    class MyCartSupport extends DefaultCartSupport {
        @Override
        public void showProductDetail(Context context, String productId) {
            ActivityHelper.startProductDetail(context, productId, -1);
        }

        @Override
        public void goHome(Context context) {
            if (context instanceof MainActivity) {
                MainActivity activity = (MainActivity) context;
            } else {
                ActivityHelper.goToHome(context);
            }
        }

        @Override
        public void showProgress(Context context) {
            SimpleProgressDialog.getInstance().show(context);
        }

        @Override
        public void hideProgress(Context context) {
            SimpleProgressDialog.getInstance().dismiss();
        }

        @Override
        public String getWarehouse() {
            return AppConfig.getInstance().getWareHouse();
        }

        @Override
        public String getVipChannel() {
            return channel;
        }

        @Override
        public String getSource() {
            return "android_" + "";
        }

        @Override
        public String getDeviceToken() {
            return AppConfig.getInstance().getDeviceToken();
        }

        @Override
        public void onPaySuccess(Context context) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
            Intent intent = new Intent(context, PaySuccessActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void onPayFailed(Context context) {
            Intent intent = new Intent(context, PayFailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void goResetCity(Context context) {
            // Starts WareActivity with redirect set to true and with the edit mode that
            // WareHouseActivity.setEditMode puts on the intent.
            Intent intent = new Intent(context, WareActivity.class);
            intent.putExtra("redirect", true);
            WareHouseActivity.setEditMode(intent);
            context.startActivity(intent);
        }


        @Override
        public void backPersonalCenter(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on the back stack and
            // closes the activities above it. The extra SET_TARGET 5 is then delivered through
            // onNewIntent rather than to a new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("SET_TARGET", 5);
            context.startActivity(intent);
        }
    }

    /**
     * Handles both actions registered in the constructor. CART_REFRESH re-reads the count, stores
     * it in mCartCount and passes it to each listener.
     */
    class MMCartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.info("get MMCARt broadcast info = " + action);

            if (CartActionConstants.CART_REFRESH.equals(action)) {
                mCartCount = parseCartSkuCount();
                for (ICartEvent l : listeners) {
                    l.onCartUpdate(mCartCount);
                }
            }
            // This is a separate if rather than an else, but the two actions differ, so at most
            // one branch runs per broadcast.
            if (action.equals(CartActionConstants.TIME_TO_NOTIFICATION)) {
                notification(context);

            }
        }
    }

    private static final int ID = 1;

    /**
     * Posts a notification with the fixed ID 1 that opens MainActivity when tapped and cancels
     * itself. Because the ID is fixed, a repeat post replaces the earlier notification.
     */
    private void notification(Context context) {
        // 消息推送
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText("５分钟后购物车的商品将会被清空哦，请及时结算").setContentTitle("我是妈咪提醒您").setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent).setTicker("您的订单结算时间所剩不多了").setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true);
        // Any failure while posting is printed and swallowed, so the receiver's onReceive returns
        // normally.
        try {
            nm.notify(ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 倒计时广播接收器
     */
    class TimeToNotificationBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(CartActionConstants.TIME_TO_NOTIFICATION)) {
            }
        }

    }

    /**
     * Callbacks from CartHelper: onCartAddComplete after each addToCart response, and onCartUpdate
     * with the new count after each CART_REFRESH.
     */
    public interface ICartEvent {

        public void onCartAddComplete(boolean success, String message);

        public void onCartUpdate(int cartCount);
    }
}
