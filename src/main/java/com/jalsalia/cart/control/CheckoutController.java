/*
 * Routes checkout and address actions from screens to CheckoutManager, AddressManager,
 * OrderController and the checkout activities. Most methods fetch the session asynchronously and
 * act inside the callback only when the user is logged in. When logged out, the request methods
 * hide the progress indicator, while navigation methods do nothing. Address selection is a
 * two-step handshake: selectAddress caches a listener and opens the list screen, and
 * dispatchAddressSelected later hands the chosen address to that listener once. Add, update and
 * delete failures share one callback that shows a toast and broadcasts.
 */
package com.jalsalia.cart.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ToastUtils;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.AddressListActivity;
import com.jalsalia.cart.activity.CheckoutMainActivity;
import com.jalsalia.cart.activity.ModifyAddressActivity;
import com.jalsalia.cart.control.callback.SelectPMSInfo;
import com.jalsalia.cart.manager.AddressManager;
import com.jalsalia.cart.manager.CheckoutManager;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.entity.AreaLevelItem;
import com.jalsalia.cart.model.result.CheckoutActionConstants;

import java.util.List;

public abstract class CheckoutController {
	
	/**
	 * Created when the class loads, so getInstance() needs no null check and always returns this
	 * CheckoutControllerFormal.
	 */
	private static CheckoutController sInstance = new CheckoutControllerFormal();

	/**
	 * 获取默认控制器实例
	 * @return 
	 */
	public static CheckoutController getInstance() {
		return sInstance;
	}

	/**
	 * Fetched once per controller and used directly by subclasses as well.
	 */
	protected CheckoutManager mCheckoutManager = CheckoutManager.getInstance();
	protected AddressManager mAddressManager = AddressManager.getInstance();
	
	protected CheckoutController() {
	}

	/**
	 * 到结算页面
	 * @param context
	 */
	public void gotoCheckout(Context context) {
		// The cast throws ClassCastException when context is not an Activity; the same holds for
		// the other screen-opening methods.
		CheckoutMainActivity.startMe((Activity) context);
	}
	
	/**
     * 请求结算页的资料
     * @param context
     * @param areaId
     * @param loadCheckoutInfoListener 加载结果回调
     */
	public void requestCheckoutInfo(final Context context, final String areaId, final CheckoutManager.LoadCheckoutInfoListener loadCheckoutInfoListener) {
		// When logged out, the progress indicator is hidden and loadCheckoutInfoListener is never
		// handed to CheckoutManager.
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					// Coupon type, favourable id and brand coupon come from the promotion
					// selection currently held by PMSController.
					SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();
					mCheckoutManager.requestCheckoutInfo(userEntity, areaId, selectPMSInfo.couponType, selectPMSInfo.favourableId, selectPMSInfo.brandCoupon, loadCheckoutInfoListener);
				} else {
					CartSupport.hideProgress(context);
				}
			}
		});
	}

	/**
	 * 创建订单并到达支付页
	 * @param context
	 * @param paymentWay 支付方式
	 * @param payType 微支付类型
	 * @param payId 微支付ID
	 * @param invoiceType 发票类型
	 * @param invoice 发票抬头
	 * @param addressId addressID
	 * @param isCod 货到付款
	 */
	public void gotoPay(Context context, String paymentWay, String payType, String payId, String invoiceType, String invoice, String addressId, boolean isCod) {
		OrderController orderController = OrderController.getInstance();
		orderController.createOrder(context, paymentWay, payType, payId, invoiceType, invoice, addressId, isCod);
	}
	
	
	/**
	 * 进入地址管理界面
	 * @param context
	 */
	public void manageAddress(final Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				// When logged out, nothing happens, and no progress indicator is hidden.
				if (userEntity.isLogin()) {
					AddressListActivity.manageAddress((Activity) context);
				}
			}
		});
	}

	/**
	 * 进入添加地址界面
	 * @param context
	 */
	public void addAddress(final Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					ModifyAddressActivity.addAddress((Activity) context);
				}
			}
		});
	}

	/**
	 * 进入修改地址界面
	 * @param context
	 */
	public void modifyAddress(final Context context, final AddressInfo addressInfo) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					ModifyAddressActivity.modifyAddress((Activity) context, addressInfo);
				}
			}
		});
	}

	/**
	 * 进入修改地址界面
	 * @param context
	 */
	public void modifyAddress(final Context context, final String addressId) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					// Looks the address up by id in AddressManager before opening the edit screen
					// with the result.
					ModifyAddressActivity.modifyAddress((Activity) context, mAddressManager.getAddressById(addressId));
				}
			}
		});
	}

	/**
	 * 删除地址
	 * @param context
	 * @param addressId
	 */
	public void deleteAddress(Context context, String addressId) {
		// Goes through requestDeleteAddress, so a subclass overriding that method changes this
		// path too.
		requestDeleteAddress(context, addressId);
	}

	/**
	 * 点击“选择”事件
	 * @param context
	 */
	public void selectAddress(Context context, OnAddressSelectedListener selectedListener) {
		// Only one listener is held, so a second selectAddress before any selection replaces the
		// first.
		mCachedAddressSelectedListener = selectedListener;
		AddressListActivity.selectAddress((Activity) context);
	}
	
	/**
	 * 地址选择完成的回调监听器
	 */
	private OnAddressSelectedListener mCachedAddressSelectedListener;

	/**
	 * 地址选择完成
	 * @param addressInfo
	 */
	public void dispatchAddressSelected(AddressInfo addressInfo) {
		// A null address returns before the cache is cleared, so the listener stays waiting for a
		// later selection.
		if (addressInfo == null) {
			return;
		}

		OnAddressSelectedListener temp = mCachedAddressSelectedListener; // 开始调用的时候清空掉，避免重复调用
		mCachedAddressSelectedListener = null;

		onAddressSelected(addressInfo, temp);
	}

	/**
	 * 监听地址选择事件
	 *
	 */
	public interface OnAddressSelectedListener{
		/**
		 * 地址选择完成
		 * @param addressInfo
		 */
		void onAddressSelected(AddressInfo addressInfo);
	}
	
	/**
	 * 地址选择完成
	 * @param addressInfo
	 * @param addressSelectedListener
	 */
	private void onAddressSelected(AddressInfo addressInfo, OnAddressSelectedListener addressSelectedListener) {
		// After the first dispatch the cached listener is null, so a repeated dispatch stops here.
		if (addressInfo == null || addressSelectedListener == null) {
			return;
		}

		addressSelectedListener.onAddressSelected(addressInfo);
	}

	/**
	 * 获取地址列表
	 * @return
	 */
	public List<AddressInfo> getAddressList() {
		return mAddressManager.getAddressList();
	}
	
	/**
	 * 清空地址
	 */
	public void clearAddressCache() {
		mAddressManager.clearCache();
	}

	/**
	 * 请求地址列表
	 * @param context
	 */
	public void requestAddressList(final Context context) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					mAddressManager.requestAddressList(userEntity);
				} else {
					CartSupport.hideProgress(context);
				}
			}
		});
	}

	/**
	 * 新增地址
	 * @param context 
	 * @param addressInfo 新增的地址
	 */
	public void requestAddAddress(final Context context, final AddressInfo addressInfo) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					mAddressManager.addAddress(userEntity, addressInfo, mOperateFailedCallback);
				} else {
					CartSupport.hideProgress(context);
				}
			}
		});
	}

	/**
	 * 修改地址
	 * @param context
	 * @param addressInfo 修改的地址
	 */
	public void requestUpdateAddress(final Context context, final AddressInfo addressInfo) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					mAddressManager.updateAddress(userEntity, addressInfo, mOperateFailedCallback);
				} else {
					CartSupport.hideProgress(context);
				}
			}
		});
	}

	/**
	 * 删除地址
	 * @param context
	 * @param addressId 地址id
	 */
	public void requestDeleteAddress(final Context context, final String addressId) {
		Session.getSession(context, new SessionCallback() {
			@Override
			public void callback(UserEntity userEntity) {
				if (userEntity.isLogin()) {
					mAddressManager.deleteAddress(userEntity, addressId, mOperateFailedCallback);
				} else {
					CartSupport.hideProgress(context);
				}
			}
		});
	}

	/**
	 * 操作失败处理
	 */
	protected AddressManager.OperateFailedCallback mOperateFailedCallback = new AddressManager.OperateFailedCallback() {
		@Override
		public void onAddFailed(int resultCode, String errorInfo) {
			// Codes 501 and 18501 both get the over-range message; any other code gets the generic
			// add message.
			if (resultCode == 501 || resultCode == 18501) {
				ToastUtils.showToast(R.string.checkout_address_operr_add_overrange);
			} else {
				ToastUtils.showToast(R.string.checkout_address_operr_add);
			}
			// The type extra is 1, 2 or 3 for add, update or delete failures, and the code extra
			// carries the server result code.
			LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.ADDRESS_SINGLE_FAILED)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_TYPE, 1)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_CODE, resultCode));
		}

		@Override
		public void onUpdateFailed(int returnCode, String errorInfo) {
			ToastUtils.showToast(R.string.checkout_address_operr_update);
			LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.ADDRESS_SINGLE_FAILED)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_TYPE, 2)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_CODE, returnCode));
		}

		@Override
		public void onDeleteFailed(int returnCode, String errorInfo) {
			ToastUtils.showToast(R.string.checkout_address_operr_delete);
			LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.ADDRESS_SINGLE_FAILED)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_TYPE, 3)
					.putExtra(CheckoutActionConstants.EXTRA_ADDRESS_SINGLE_FAILED_CODE, returnCode));
		}
	};

	/**
	 * 请求省级列表
	 */
	public void requestProvinces() {
		mAddressManager.requestProvinces();
	}

	/**
	 * 获取省级列表
	 * @return
	 */
	public List<AreaLevelItem> getProvinceList() {
		return mAddressManager.getProvinceList();
	}

	/**
	 * 请求市级列表
	 */
	public void requestCities(AreaLevelItem provinceItem) {
		// Each level below province is requested with the item chosen one level up and read back
		// through the matching list getter.
		mAddressManager.requestCities(provinceItem);
	}

	/**
	 * 获取市级列表
	 * @return
	 */
	public List<AreaLevelItem> getCityList() {
		return mAddressManager.getCityList();
	}

	/**
	 * 请求区级列表
	 */
	public void requestDistricts(AreaLevelItem cityItem) {
		mAddressManager.requestDistricts(cityItem);
	}

	/**
	 * 获取区级列表
	 * @return
	 */
	public List<AreaLevelItem> getDistrictList() {
		return mAddressManager.getDistrictList();
	}

	/**
	 * 请求街道列表
	 */
	public void requestStreets(AreaLevelItem districtItem) {
		mAddressManager.requestStreets(districtItem);
	}

	/**
	 * 获取街道列表
	 * @return
	 */
	public List<AreaLevelItem> getStreetList() {
		return mAddressManager.getStreetList();
	}

	/**
	 * 请求地区详细地址
	 */
	public void requestAreaDetailInfo(String areaLeveCode, AddressManager.AreaDetailLoadCallback areaDetailLoadCallback) {
		mAddressManager.requestAreaDetailInfo(areaLeveCode, areaDetailLoadCallback);
	}

	/**
	 * 请求地区四级街道
	 */
	public void requestAreaLevelInfo(String areaLeveCode, AddressManager.AreaFullInfoLoadCallback areaFullInfoLoadCallback) {
		mAddressManager.requestAreaLevelInfo(areaLeveCode, areaFullInfoLoadCallback);
	}
}
