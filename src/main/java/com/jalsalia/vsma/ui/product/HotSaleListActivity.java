/*
 * Lists the hot goods of one ad zone and lets a logged-in user add one size of a product to the
 * cart. onCreate reads the zone id, installs an empty adapter and calls loadData, which shows the
 * progress dialog and asks async for ACTION_GET_HOT_GOODS; onConnection builds the list, and
 * onProcessData or onException then shows either the list or the failure view. A buy tap goes
 * through ShowAdd2CartWindow, which may first take a guest through login; SkuInfoTask then fetches
 * the sizes and builds the dialog. The chosen size index arrives through selectItem, and the
 * outcome of the cart request arrives through onCartAddComplete. The activity listens to
 * CartHelper from onCreate until onDestroy.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AdJxInfo;
import com.jalsalia.vsma.data.model.ProductSkuInfo;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.widget.VSButtonLayout;

import java.util.ArrayList;

/**
 * 热卖商品列表, the host of HotSaleListAdpter. Shows the hot goods of one ad zone
 * (ad/getHotGoods/v1; extras "zone_id" and "title"). A row opens the product detail; the buy
 * button opens the size and quantity dialog that adds the chosen size to the cart, as in
 * BrandDetailActivity.
 */
public class HotSaleListActivity extends BaseActivity implements View.OnClickListener,
		VSButtonLayout.ItemSelectListener, CartHelper.ICartEvent {

	/**
	 * Intent extra keys set by the caller; when Utils.isNull holds for the title, onCreate shows
	 * "热卖" instead.
	 */
	public static final String ZONE_ID = "zone_id";
	public static final String TITLE = "title";

	/**
	 * Action code passed to async and checked in onConnection and onProcessData to tell this
	 * request apart from any other.
	 */
	private static final int ACTION_GET_HOT_GOODS = 1;

	private ListView listView;
	private View loadFail;
	private HotSaleListAdpter adapter;
	private String zoneId;

	/**
	 * Sizes of the product whose dialog is open. SkuInfoTask.onPostExecute sets this list, and the
	 * confirm button reads it to turn mSkuSelectedIndex into a skuId.
	 */
	private ArrayList<ProductSkuInfo> mSkuList;
	// -1 means no size has been chosen in the current add-to-cart dialog.
	private int mSkuSelectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_sale_list_activity);

		// Kept in a field because onConnection reads zoneId when the request runs, not here.
		zoneId = getIntent().getStringExtra(ZONE_ID);
		String title = getIntent().getStringExtra(TITLE);
		((TextView) findViewById(R.id.title)).setText(Utils.isNull(title) ? "热卖" : title);
		findViewById(R.id.left_button).setOnClickListener(this);
		loadFail = findViewById(R.id.load_fail);
		// The failure view itself takes the tap; onClick compares v with loadFail and reloads.
		loadFail.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.hot_sale_list);
		// The adapter starts empty so the list is wired up before any data arrives; onProcessData
		// fills it later.
		adapter = new HotSaleListAdpter(this);
		listView.setAdapter(adapter);

		// Paired with the unregister in onDestroy, so cart callbacks stop reaching this activity
		// once it is destroyed.
		CartHelper.getInstance().registerListener(this);
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CartHelper.getInstance().unregisterListener(this);
	}

	private void loadData() {
		SimpleProgressDialog.show(this);
		async(ACTION_GET_HOT_GOODS);
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		if (action == ACTION_GET_HOT_GOODS) {
			// Sent as width "x" height; for example, a 1080 by 1920 screen gives "1080x1920".
			String resolution = AppConfig.getScreenWidth(this) + "x" + AppConfig.getScreenHeight(this);
			ArrayList<AdJxInfo> goods = DataService.getInstance(this).getMmJxList(zoneId, resolution);
			// A null result from the data service is returned as null, and onProcessData treats
			// that the same as an empty list.
			if (goods == null) {
				return null;
			}
			// 热卖商品转成商品列表的条目
			ArrayList<VipProductItem> products = new ArrayList<VipProductItem>();
			for (AdJxInfo info : goods) {
				VipProductItem item = new VipProductItem();
				item.gid = info.getGid();
				item.name = info.getAdTitle();
				item.jalsaliaPrice = info.getJalsaliaPrice();
				item.marketPrice = info.getMarketPrice();
				item.saleOut = info.getSaleOut();
				// The ad picture is the only image an AdJxInfo gives, so it becomes the item's
				// single middle image.
				item.middleImage = new String[] { info.getAdPicUrl() };
				products.add(item);
			}
			return products;
		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		SimpleProgressDialog.dismiss();
		if (action == ACTION_GET_HOT_GOODS) {
			// A non-list result and an empty list both fall to the failure view, so an empty zone
			// looks the same as a failed load.
			if (data instanceof ArrayList && ((ArrayList<VipProductItem>) data).size() > 0) {
				adapter.setData((ArrayList<VipProductItem>) data);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		SimpleProgressDialog.dismiss();
		// Any exception from the request ends the same way as an empty result: the list is hidden
		// and the tappable failure view is shown.
		listView.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_button) {
			finish();
		} else if (v == loadFail) {
			loadData();
		}
	}

	/**
	 * 弹出加入购物车的尺码选择. A guest logs in first.
	 */
	public void ShowAdd2CartWindow(final VipProductItem item) {
		// Reset so that a size picked in an earlier dialog does not carry over into this one.
		mSkuSelectedIndex = -1;
		if (!AccountHelper.getInstance().isLogin(this)) {
			ActivityHelper.showAlertDialog(this, "温馨提示", "请先登录，才能添加到购物车哦", "登录",
					new ActivityHelper.DialogListerner() {

						@Override
						public void ok() {
							AccountHelper.getInstance().checkLogin(HotSaleListActivity.this,
									new AccountHelper.AccountCallback() {
										@Override
										public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
											// The size request only starts when the login callback
											// reports a logged-in user; otherwise nothing opens.
											if (isLogin) {
												new SkuInfoTask().execute(item);
											}
										}
									});
						}

						@Override
						public void cancel() {

						}
					});
		} else {
			new SkuInfoTask().execute(item);
		}
	}

	@Override
	public void onCartAddComplete(boolean flag, String msg) {
		// Only failures are shown. On success the confirm button has already closed the dialog, so
		// this only dismisses the progress dialog; an empty msg falls back to a fixed text.
		SimpleProgressDialog.dismiss();
		if (!flag) {
			ToastManager.show(this, false, Utils.isNull(msg) ? "添加购物车失败！" : msg);
		}
	}

	@Override
	public void onCartUpdate(int leaves) {

	}

	@Override
	public void selectItem(int type, int value, boolean isLogin) {
		// Type 1 is the size row, because SkuInfoTask builds its VSButtonLayout with type 1; value
		// is an index into mSkuList.
		if (type == 1) {
			mSkuSelectedIndex = value;
		}
	}

	/**
	 * Loads the SKU list of one product, then shows the size and quantity dialog. A null result
	 * means the request failed; an empty list means the product is sold out.
	 */
	private class SkuInfoTask extends AsyncTask<VipProductItem, Integer, ArrayList<ProductSkuInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SimpleProgressDialog.show(HotSaleListActivity.this);
		}

		@Override
		protected ArrayList<ProductSkuInfo> doInBackground(VipProductItem... params) {
			try {
				// Any exception becomes null, which onPostExecute reports as a size-loading error
				// rather than as sold out.
				return DataService.getInstance(HotSaleListActivity.this).getProductSkuInfo(params[0].gid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ProductSkuInfo> result) {
			SimpleProgressDialog.dismiss();
			if (result == null) {
				ToastManager.show(HotSaleListActivity.this, "获取尺码信息出错");
				return;
			}
			if (result.size() == 0) {
				ToastManager.show(HotSaleListActivity.this, "该商品已售完");
				return;
			}
			mSkuList = result;
			final Dialog dialog = new Dialog(HotSaleListActivity.this, R.style.size_dialog);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Stretches the dialog to the full screen width given by AppConfig.
			lp.width = AppConfig.getScreenWidth(HotSaleListActivity.this);
			dialogWindow.setAttributes(lp);
			View assignView = LayoutInflater.from(HotSaleListActivity.this).inflate(
					R.layout.product_to_cart_popup, null);
			final TextView leavingNum = (TextView) assignView.findViewById(R.id.sku_num);
			final TextView num_TV = (TextView) assignView.findViewById(R.id.product_to_cart_goods_num);

			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					// The count is read back from the TextView on every tap, so that text is the
					// only place the quantity is stored.
					int num = Integer.valueOf(num_TV.getText().toString());
					if (id == R.id.product_to_cart_num_reduce) {
						// Tapping minus at 1 gives 0, which is not shown, so the quantity never
						// drops below 1.
						if (--num > 0) {
							num_TV.setText(String.valueOf(num));
						}
					} else if (id == R.id.product_to_cart_num_add) {
						// Tapping plus at 98 gives 99, which is not shown, so the quantity stops
						// at 98.
						if (++num < 99) {
							num_TV.setText(String.valueOf(num));
						}
					} else if (id == R.id.product_to_cart_confirm) {
						// A size must be chosen first. The skuId goes out as a string with the
						// current quantity, and the dialog closes while the progress dialog waits
						// for onCartAddComplete.
						if (mSkuSelectedIndex > -1) {
							SimpleProgressDialog.show(HotSaleListActivity.this);
							CartHelper.getInstance().addToCart(HotSaleListActivity.this,
									mSkuList.get(mSkuSelectedIndex).skuId + "", num);
							dialog.dismiss();
						} else {
							ToastManager.show(HotSaleListActivity.this, "请选择尺码");
						}
					} else if (id == R.id.product_to_cart_cancel) {
						dialog.dismiss();
					}
				}
			};

			// Parallel arrays in the order of result: lests[i] is the stock left for size i and
			// list[i] is its name, so an index reported by VSButtonLayout maps straight back to
			// mSkuList.
			int[] lests = new int[result.size()];
			String[] list = new String[result.size()];
			for (int i = 0; i < result.size(); i++) {
				lests[i] = result.get(i).leavings;
				list[i] = result.get(i).skuName;
			}
			VSButtonLayout sizeView = new VSButtonLayout(getApplicationContext(), 1, list, lests);
			sizeView.setSkuNum(leavingNum);
			sizeView.setOnSellMode(true);
			// The layout also gets the sku_num TextView to update and a stock limit taken from
			// AppConfig.
			sizeView.setLeavingTipsLimit(AppConfig.getInstance().getProductMaxLeaveNum());
			sizeView.setItemListener(HotSaleListActivity.this);
			sizeView.doView();
			((LinearLayout) assignView.findViewById(R.id.product_to_cart_size_layout)).addView(sizeView);
			// A single size is selected up front, both in the layout and in mSkuSelectedIndex, so
			// confirm works without a tap.
			if (mSkuList.size() == 1) {
				sizeView.selectItem(0, true);
				mSkuSelectedIndex = 0;
			}

			assignView.findViewById(R.id.product_to_cart_num_add).setOnClickListener(listener);
			assignView.findViewById(R.id.product_to_cart_num_reduce).setOnClickListener(listener);
			assignView.findViewById(R.id.product_to_cart_confirm).setOnClickListener(listener);
			assignView.findViewById(R.id.product_to_cart_cancel).setOnClickListener(listener);

			// The title feature must be requested before setContentView; Android throws if it is
			// requested after the content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(assignView);
			dialog.show();
		}
	}
}
