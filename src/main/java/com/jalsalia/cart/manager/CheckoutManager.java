/*
 * Sends a checkout amount calculation request for the current user's cart and reports the result
 * to a listener. One instance, created when the class loads, keeps a single AQuery built on the
 * application context. requestCheckoutInfo fills a CheckoutInfoParam, signs it through
 * ParametersUtils with the user's secret, and posts it with the signed headers attached by
 * ManagerUtil. The response callback turns a missing response, missing data or a missing amount
 * into a failure call, and passes only complete info to the success call.
 */
package com.jalsalia.cart.manager;

import com.androidquery.AQuery;
import com.synerel.base.BaseApplication;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.session.entity.UserEntity;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.model.entity.CheckoutInfo;
import com.jalsalia.cart.model.request.CheckoutInfoParam;
import com.jalsalia.cart.model.result.CheckoutInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 结算Manager
 */
public class CheckoutManager {
    public static final boolean DEBUG = false;

    /**
     * Created eagerly, so getInstance never returns null and needs no lazy check.
     */
    private static CheckoutManager sInstance = new CheckoutManager();

    public static CheckoutManager getInstance() {
        return sInstance;
    }

    public interface LoadCheckoutInfoListener {
        void onLoadCheckoutInfoSuccess(CheckoutInfo info);

        void onLoadCheckoutInfoFailed(int errorCode, String msg);
    }

    private AQuery mAQuery = null;

    private CheckoutManager() {
        // Uses the application context, which lives as long as this process-wide singleton does.
        mAQuery = new AQuery(BaseApplication.getAppContext());
    }

    /**
     * With a null listener, no request is sent at all; user must be non-null because its token and
     * secret are read.
     */
    public void requestCheckoutInfo(UserEntity user, String areaId, String couponType, String favourableId, String brandCoupon, final LoadCheckoutInfoListener listener) {
        if (listener != null) {
            CheckoutInfoParam param = new CheckoutInfoParam();
            param.setWarehouse(CartSupport.getWarehouse());
            param.setUserToken(user.getUserToken());
            param.setAreaId(areaId);
            param.setCouponType(couponType);
            param.setFavourableId(favourableId);
            param.brandCoupon = brandCoupon;

            // The secret is not set on param; ParametersUtils takes it separately and builds both
            // the request map and the header map from param and secret.
            Map<String, String> secretMap = new HashMap<String, String>();
            secretMap.put("userSecret", user.getUserSecret());
            ParametersUtils route = new ParametersUtils(param, secretMap);

            Map<String, String> params = route.getReqMap();
            // Passing a params map makes AQuery send them as a POST body; headersAppend attaches
            // route's header map to the callback.
            mAQuery.ajax("https://api.shop.example/neptune/checkout/calc_amount/v1", params, CheckoutInfoResult.class, ManagerUtil.headersAppend(new AjaxCallback<CheckoutInfoResult>() {

                @Override
                public void callback(String url, CheckoutInfoResult object, AjaxStatus status) {
                    // A null object means no usable response, so the code and message come from
                    // AjaxStatus instead of the body.
                    if (object == null) {
                        listener.onLoadCheckoutInfoFailed(status.getCode(), status.getMessage());
                        return;
                    }
                    CheckoutInfo info = object.getData();
                    if (info == null) {
                        listener.onLoadCheckoutInfoFailed(object.code, object.msg);
                        return;
                    }
                    // Data without an amount also counts as failure, so success listeners can rely
                    // on info.amount being non-null.
                    if (info.amount == null) {
                        listener.onLoadCheckoutInfoFailed(object.code, object.msg);
                        return;
                    }
                    listener.onLoadCheckoutInfoSuccess(info);
                }
            }, route.getHeaderMap()));

        }
    }

    public void checkout() {

    }

    public void gotoPay() {

    }
}
