/*
 * Keeps the shopping cart in step with the server: adding items, fetching the cart, changing
 * quantities, deleting items and extending the hold time. A lazily created singleton stores the
 * last add and cart responses plus the user entity. Add and fetch record the user, and update and
 * delete read it, so one of the first two must run first. Results go out as LocalBroadcasts
 * actions from CartActionConstants, and receivers read the stored results through the getters. The
 * hold countdown lives in CartTimeTicker: add and extend restart it, and fetch sets it from the
 * server's remaining time. Fetch, update and delete also send the current promotion selection from
 * PMSController.
 */
package com.jalsalia.cart.manager;

import com.androidquery.AQuery;
import com.synerel.base.BaseApplication;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VipAjaxCallback;
import com.synerel.session.entity.UserEntity;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.common.CartTimeTicker;
import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.control.callback.SelectPMSInfo;
import com.jalsalia.cart.model.request.AddToCartParam;
import com.jalsalia.cart.model.request.DeleteProductParam;
import com.jalsalia.cart.model.request.ExtendCartTimeParam;
import com.jalsalia.cart.model.request.GetCartParam;
import com.jalsalia.cart.model.request.ModifyCartParam;
import com.jalsalia.cart.model.result.AddCartResult;
import com.jalsalia.cart.model.result.BaseMsgResult;
import com.jalsalia.cart.model.result.CartActionConstants;
import com.jalsalia.cart.model.result.CartRequestResult;

import java.util.HashMap;
import java.util.Map;

public class MCartManager {
	private AQuery aq = null;
	
	private static MCartManager mCartManager = null;
	private AddCartResult addCartResult;
	private String jsonData;
	private long expireTime;
	private long remainingTime; // 商品剩余保留时间
	private CartRequestResult cartRequestResult;
	/**
	 * Starts as an empty result, but a failed update replaces it with that response, which may be
	 * null.
	 */
	private CartRequestResult cartExceptionRequestResult = new CartRequestResult();
	
	/**
	 * Set by addToCart and requestCartProducts; updateProductNumber and deleteProduct dereference
	 * it, so calling them first throws NullPointerException.
	 */
	private UserEntity userEntity = null;
	
	public void setExpireTime(long expireTime){
		this.expireTime = expireTime;
	}
	
	public long getExpireTime(){
		return expireTime;
	}

	/**
	 * Reads the live countdown from CartTimeTicker.
	 */
	public long getRemainingTime() {
		return CartTimeTicker.getInstance().getTimeLeft();
	}

	private MCartManager() {
		aq = new AQuery(BaseApplication.getAppContext());
	}

	public static MCartManager getInstance() {
		if (mCartManager == null) {
			mCartManager = new MCartManager();
		}
		return mCartManager;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addToCart(UserEntity entity, String sizeId, String sizeNum,
			String vipChannel) {
		// Stored so that later update and delete calls can sign with the same user.
		userEntity = entity;
		final AddToCartParam param = new AddToCartParam();
		param.setWarehouse(CartSupport.getWarehouse());
		param.setVipChannel(vipChannel);
		param.setUserToken(userEntity.getUserToken());
		param.setSizeNum(sizeNum);
		param.setSizeId(sizeId);
		param.setSource(CartSupport.getSource());
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", userEntity.getUserSecret());
		ParametersUtils route = new ParametersUtils(param, secretMap);
		// Sent as a POST body through the params-map overload of ajax.
		Map<String, String> params = route.getReqMap();
		VipAjaxCallback<AddCartResult> callback = new VipAjaxCallback<AddCartResult>(
				route.getHeaderMap()) {
			@Override
			public void callback(String url, AddCartResult object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					addCartResult = object;
					// A non-200 body also clears addCartResult, so getAddCartResult is non-null
					// only after a successful add.
					if (object.code == 200) {

						// Each successful add restarts the countdown with 1200.
						CartTimeTicker.getInstance().start(1200);
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.ADD_SUCCESS);
					} else {
						addCartResult = null;
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.ADD_FAILED);
					}
				} else {
					addCartResult = null;
					LocalBroadcasts
							.sendLocalBroadcast(CartActionConstants.ADD_FAILED);
				}
			}
		};
		aq.ajax("https://api.shop.example/neptune/cart/add/v1", params, AddCartResult.class, callback);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void requestCartProducts(UserEntity entity, String vipChannel) {
		userEntity = entity;
		final GetCartParam param = new GetCartParam();
		param.setWarehouse(CartSupport.getWarehouse());
		param.setVipChannel(vipChannel);
		param.setUserToken(entity.getUserToken());
		
		// The selection's fields are read directly, so the server computes the cart with the
		// promotion currently chosen.
		SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();
		param.couponType = selectPMSInfo.couponType;
		param.favourableId = selectPMSInfo.favourableId;
		param.brandCoupon = selectPMSInfo.brandCoupon;
		
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", entity.getUserSecret());
		ParametersUtils route = new ParametersUtils(param, secretMap);
		// Signed parameters go in the URL, so this fetch is a GET.
		final String url = route.getReqURL("https://api.shop.example/neptune/cart/get/v1");
		VipAjaxCallback<CartRequestResult> callback = new VipAjaxCallback<CartRequestResult>(
				route.getHeaderMap()) {
			@Override
			public void callback(String url, CartRequestResult object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					// Stored for any non-null body, even a failure code, before the code is
					// checked.
					cartRequestResult = object;
					// Code 11008 is reported as GET_SUCCESS but stops the ticker; for 200, the
					// remainingTime string is parsed, so "600" gives start(600), and non-numeric
					// text throws NumberFormatException inside the callback.
					if (object.code == 200 || object.code == 11008) {
						if(object.code == 11008)
							CartTimeTicker.getInstance().stop();
						else
							CartTimeTicker.getInstance().start(Long.parseLong(object.getData().getCartInfo().remainingTime));
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.GET_SUCCESS);
					} else {
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.GET_FAILED);
					}
				} else {
					LocalBroadcasts
							.sendLocalBroadcast(CartActionConstants.GET_FAILED);
				}
			}
		};
		aq.ajax(url, CartRequestResult.class, callback);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void updateProductNumber(String sizeId, String sizeNum,
			String vipChannel) {
		final ModifyCartParam param = new ModifyCartParam();
		param.setWarehouse(CartSupport.getWarehouse());
		param.setVipChannel(vipChannel);
		param.setUserToken(userEntity.getUserToken());
		param.setSizeNum(sizeNum);
		param.setSizeId(sizeId);
		
		SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();
		param.couponType = selectPMSInfo.couponType;
		param.favourableId = selectPMSInfo.favourableId;
		param.brandCoupon = selectPMSInfo.brandCoupon;
		
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", userEntity.getUserSecret());
		ParametersUtils route = new ParametersUtils(param, secretMap);
		Map<String, String> params = route.getReqMap();
		VipAjaxCallback<CartRequestResult> callback = new VipAjaxCallback<CartRequestResult>(
				route.getHeaderMap()) {
			@Override
			public void callback(String url, CartRequestResult object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Only a 200 body replaces the cart; any other response, including null, goes to
				// cartExceptionRequestResult for getCartExceptionResult.
				if (object != null && object.code == 200) {
					cartRequestResult = object;
					LocalBroadcasts
							.sendLocalBroadcast(CartActionConstants.UPDATE_SUCCESS);
				} else {
					cartExceptionRequestResult = object;
					LocalBroadcasts
							.sendLocalBroadcast(CartActionConstants.UPDATE_FAILED);
				}
			}
		};
		aq.ajax("https://api.shop.example/neptune/cart/update/v1", params, CartRequestResult.class, callback);
	}

	public interface ExtendCartTimeCallback {
		void extendSuccess();

		void extendFailed();
	}

	public void deleteProduct(String sizeId, String vipChannel) {
		final DeleteProductParam param = new DeleteProductParam();
		param.setSizeId(sizeId);
		param.setWarehouse(CartSupport.getWarehouse());
		param.setVipChannel(vipChannel);
		param.setUserToken(userEntity.getUserToken());
		
		SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();
		param.couponType = selectPMSInfo.couponType;
		param.favourableId = selectPMSInfo.favourableId;
		param.brandCoupon = selectPMSInfo.brandCoupon;
		
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", userEntity.getUserSecret());
		ParametersUtils route = new ParametersUtils(param, secretMap);
		Map<String, String> params = route.getReqMap();
		VipAjaxCallback<CartRequestResult> callback = new VipAjaxCallback<CartRequestResult>(
				route.getHeaderMap()) {
			@Override
			public void callback(String url, CartRequestResult object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					// Any non-null body is stored; 200 and 11008 both count as a successful
					// delete, and the ticker is left unchanged.
					setCartRequestResult(object);

					if (object.code == 11008 || object.code == 200) {
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.DELETE_SUCCESS);

					} else{
						LocalBroadcasts
								.sendLocalBroadcast(CartActionConstants.DELETE_FAILED);
					}
				} else {
					LocalBroadcasts
							.sendLocalBroadcast(CartActionConstants.DELETE_FAILED);
				}
			}
		};
		aq.ajax("https://api.shop.example/neptune/cart/delete/v1", params, CartRequestResult.class,
				callback);
	}
	
	/**
	 * Signs with the entity passed in, not the stored userEntity.
	 */
	public void extendCartTime(UserEntity entity, final ExtendCartTimeCallback extendCallback){
		final ExtendCartTimeParam param = new ExtendCartTimeParam();
		param.setWarehouse(CartSupport.getWarehouse());
		param.setUserToken(entity.getUserToken());
		Map<String, String> secretMap = new HashMap<String, String>();
		secretMap.put("userSecret", entity.getUserSecret());
		ParametersUtils route = new ParametersUtils(param, secretMap);
		final String url = route.getReqURL("https://api.shop.example/neptune/cart/extend_time/v1");
		VipAjaxCallback<BaseMsgResult> callback = new VipAjaxCallback<BaseMsgResult>(
				route.getHeaderMap()) {
			@Override
			public void callback(String url, BaseMsgResult object,
					AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					if (object.getCode() == 200) {
						// The ticker restarts with 1200 before extendSuccess runs, so the listener
						// already sees the new countdown.
						CartTimeTicker.getInstance().start(1200);
						extendCallback.extendSuccess();
					} else{
						extendCallback.extendFailed();
					}
				} else {
					extendCallback.extendFailed();
				}
			}
		};
		aq.ajax(url, BaseMsgResult.class, callback);
	}

	public AddCartResult getAddCartResult() {
		return addCartResult;
	}

	public void setAddCartResult(AddCartResult addCartResult) {
		this.addCartResult = addCartResult;
	}

	public CartRequestResult getCartRequestResult() {
		return cartRequestResult;
	}

	public void setCartRequestResult(CartRequestResult cartRequestResult) {
		this.cartRequestResult = cartRequestResult;
	}
	
	/**
	 * Returns the last failed update response, or the initial empty result if no update has
	 * failed.
	 */
	public CartRequestResult getCartExceptionResult(){
		return cartExceptionRequestResult;
	}
}
