/*
 * Caches the signed-in user's gift card account and answers whether it can be applied to a
 * payment. The constructor registers a local receiver that drops the cached card and resets isUsed
 * whenever an order is created or the session logs out. getGiftCard serves from the cache when it
 * holds a card, otherwise fetches through requestGiftCard. Either way, the caller gets null unless
 * the card has positive available money and is not expired. use and cancelUse toggle isUsed, and
 * canUse(double) stores its last answer for the no-argument canUse.
 */
package com.jalsalia.cart.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.androidquery.AQuery;
import com.synerel.base.BaseApplication;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.BaseParam;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.model.entity.GiftCardInfo;
import com.jalsalia.cart.model.result.GiftCardInfoResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GiftCardManager {

    private static GiftCardManager instance;

    private GiftCardInfo mGiftCardInfo;
    private AQuery aq = null;
    /**
     * Starts true and returns to true on each clearing broadcast; only cancelUse sets it false.
     */
    private boolean isUsed = true;

    public interface UseCallback{
        void callback(GiftCardInfo giftCard);
    }
    
    private GiftCardManager() {
        aq = new AQuery(BaseApplication.getAppContext());
        // Registered once for the singleton's lifetime, listening for both order creation and
        // session logout.
        LocalBroadcasts.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mGiftCardInfo = null;
                isUsed = true;
            }
        }, OrderActionConstants.ORDER_CREATE_ACTION, "session_logout");
    }

    public static GiftCardManager getInstance() {
        if (instance == null) {
            instance = new GiftCardManager();
        }
        return instance;
    }

    public void getGiftCard(final UseCallback useCallback) {
        // hasGiftCard needs a cached card whose fid parses to a positive long; a cached card with
        // fid 0 takes the fetch path again.
        if (hasGiftCard()) {
            if (!hasAvailableMoney() || isExpired())
                useCallback.callback(null);
            else
                useCallback.callback(mGiftCardInfo);
        } else {
            requestGiftCard(new UseCallback() {
                @Override
                public void callback(GiftCardInfo giftCard) {
                    // requestGiftCard has already set mGiftCardInfo before calling back, so these
                    // checks read the fresh response.
                    if(mGiftCardInfo != null) {
                        if (!hasAvailableMoney() || isExpired())
                            useCallback.callback(null);
                        else
                            useCallback.callback(mGiftCardInfo);
                    }else
                        useCallback.callback(null);
                }
            });
        }
    }

    public void requestGiftCard(final UseCallback useCallback) {
        // A session user must exist, since its token and secret are read.
        UserEntity user = Session.getUserEntity();
        BaseParam param = new BaseParam();

        param.setUserToken(user.getUserToken());
        Map<String, String> secretMap = new HashMap<String, String>();
        secretMap.put("userSecret", user.getUserSecret());
        ParametersUtils route = new ParametersUtils(param, secretMap);
        // getReqURL puts the signed parameters into the URL, so this is a GET.
        String url = route.getReqURL("https://api.shop.example/neptune/giftcard/get_user_account_situation/v1");

        AjaxCallback<GiftCardInfoResult> callback = new AjaxCallback<GiftCardInfoResult>() {
            @Override
            public void callback(String url, GiftCardInfoResult object, AjaxStatus status) {
                super.callback(url, object, status);
                // Reset before reading, so a failed or non-200 response clears any earlier card
                // instead of keeping it.
                mGiftCardInfo = null;
                if (object != null) {
                    if (object.getCode() == 200) {
                        mGiftCardInfo = object.getData();
                    }
                }
                useCallback.callback(mGiftCardInfo);
            }
        };
        // This ajax overload takes no header map, so each signed header is copied onto the
        // callback.
        for(Map.Entry<String, String> entry: route.getHeaderMap().entrySet()) {
            callback.header(entry.getKey(), entry.getValue());
        }
        aq.ajax(url, GiftCardInfoResult.class, callback);
    }

    public void use() {
        isUsed = true;
    }

    public void cancelUse() {
        isUsed = false;
    }

    public boolean hasUsed() {
        return isUsed;
    }

    private boolean canUse;

    /**
     * Only the date part is parsed and trailing text is ignored, so a stop day parses to its local
     * midnight and the card counts as expired for that whole day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public boolean canUse(double payMoney) {
        try {
            // Strictly greater: payMoney 100 with small money "100" gives false, and "99.5" gives
            // true; no cached card or unparsable text lands in the catch and stores false.
            canUse = payMoney > Double.valueOf(mGiftCardInfo.getSmallMoney());
            return canUse;
        } catch (Exception e) {
            canUse = false;
        }

        return false;
    }

    /**
     * Last result of canUse(double); false before it has ever run.
     */
    public boolean canUse() {
        return canUse;
    }

    public boolean hasAvailableMoney() {
        try {
            if (mGiftCardInfo != null) {
                // "0.00" gives false, as do no cached card and unparsable text.
                return Double.valueOf(mGiftCardInfo.getAvailableMoney()) > 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean hasGiftCard() {
        try {
            if (mGiftCardInfo != null) {
                return Long.valueOf(mGiftCardInfo.getFid()) > 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * With no cached card or an unparsable stop time, the card is treated as expired.
     */
    public boolean isExpired() {
        // expire time
        try {
            if (mGiftCardInfo != null) {
                Date stopTime = sdf.parse(mGiftCardInfo.getStopTime());
                return stopTime.getTime() < System.currentTimeMillis();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    public GiftCardInfo getGiftCardInfo() {
        return mGiftCardInfo;
    }
}
