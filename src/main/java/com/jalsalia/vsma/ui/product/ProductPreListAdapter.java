/*
 * Lays out brands from a ChannelInfo two per row, each cell showing the brand image, its name and
 * a favorite toggle. The toggle's state comes from the brandSnList held by FavorListHelper. A tap
 * first goes through AccountHelper.checkLogin; once logged in, changeFavorState adds or removes
 * the favorite through DataService on a background AsyncTask. A successful change updates the
 * toggle and the shared brandSnList and sends the FAVOR_BRAND broadcast.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.ChannelInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;

public class ProductPreListAdapter extends BaseAdapter {
	Context mContext;
	ChannelInfo channelInfo;
	private LayoutInflater mInflater;
	ArrayList<BrandInfo> results;


	private class ListViewHandle {

		ListOneItemHandle left, right;
	}

	private class ListOneItemHandle {
		View content;
		ImageView imageView;
		TextView name;
		ImageView favor;
	}


	public ProductPreListAdapter(Context context, ChannelInfo c) {
		mContext = context;

		results = c.brandList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Leaves results and mInflater null, so getCount and getView work only with the other
	 * constructor.
	 */
	public ProductPreListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Rows hold two brands, rounded up: 5 brands give (5 + 1) / 2 = 3 rows, and the last row
		// has only a left cell.
		return (results.size()+1)/2;
	}

	@Override
	public Object getItem(int i) {
		return results.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		ListViewHandle listHolder;

		// A recycled view is reused only if its tag is this row holder; anything else is replaced
		// by a fresh inflation.
		if (view != null && view.getTag() != null
				&& view.getTag() instanceof ListViewHandle) {
			listHolder = (ListViewHandle) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.new_preview_item2, null);
			listHolder = createListViewHandle(view);
			// Images are sized only when both cells exist in the inflated layout.
			if( listHolder.right.content!=null && listHolder.left.content!=null ){
				setParamsByDensity(listHolder.left.imageView);
				setParamsByDensity(listHolder.right.imageView);
			}
			view.setTag(listHolder);
		}

		// Row i shows brands 2i and 2i+1; with 5 brands, row 2 shows index 4 on the left and hides
		// the right cell.
		if (i * 2 >= 0 && i * 2 < results.size()) {
			initData(results.get(i * 2), listHolder.left, i * 2);
		}

		if (i * 2 + 1 >= 0 && i * 2 + 1 < results.size()) {
			// Made visible again because a recycled row may have had its right cell hidden;
			// INVISIBLE below keeps the cell's space in the row.
			listHolder.right.content.setVisibility(View.VISIBLE);
			initData(results.get(i * 2 + 1), listHolder.right, i * 2 + 1);
		} else {
			listHolder.right.content.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private void initData(final BrandInfo info, ListOneItemHandle handle,
			final int i) {
		// Read at bind time only for the initial selected state; changeFavorState reads the list
		// again when the toggle is tapped.
		final boolean isFavor = FavorListHelper.getInstance(mContext).brandSnList
				.contains(info.brandStoreSn);

		handle.name.setText(info.brandName);
		// Brands for which Utils.isNull(brandStoreSn) holds get no favorite toggle.
		if (Utils.isNull(info.brandStoreSn)) {
			handle.favor.setVisibility(View.GONE);
		} else {
			handle.favor.setVisibility(View.VISIBLE);
			if (isFavor) {
				handle.favor
						.setSelected(true);
			} else {
				handle.favor
						.setSelected(false);
			}
		}

		// The listener is replaced on each bind, so a recycled cell acts on the brand it now
		// shows. The change runs only after a successful login.
		handle.favor
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View current_view) {
						NBSEventTrace.onClickEvent(current_view);
						AccountHelper.getInstance().checkLogin(mContext,
								new AccountHelper.AccountCallback() {

									@Override
									public void UserInfo(
											boolean isLoginSuccess, AccountHelper.UserInfo userInfo) {
										if (isLoginSuccess)
											changeFavorState(current_view, info);
									}
								});
					}
				});

		// Without mobileImageTwo the loader gets a null URL, and any exception thrown while
		// loading is printed and dropped.
		String downUrl = null;
		try {
			if (info.mobileImageTwo != null) {
				downUrl = info.mobileImageTwo;
			}

			ImageLoaderUtils.loadingImage(mContext, handle.imageView, downUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListViewHandle createListViewHandle(View view) {

		ListViewHandle listViewHandle = new ListViewHandle();
		View left = view.findViewById(R.id.preview_list_item_left);
		listViewHandle.left = createItem(left);

		View right = view.findViewById(R.id.preview_list_item_right);
		listViewHandle.right = createItem(right);
		return listViewHandle;
	}

	private ListOneItemHandle createItem(View v) {
		ListOneItemHandle listOneItemHandle = new ListOneItemHandle();
		listOneItemHandle.content = v;
		listOneItemHandle.imageView = (ImageView) v.findViewById(R.id.image);
		listOneItemHandle.name = (TextView) v.findViewById(R.id.name);
		listOneItemHandle.favor = (ImageView) v.findViewById(R.id.favor);
		return listOneItemHandle;
	}

	public void changeFavorState(final View current_view, final BrandInfo info) {

		// Read on the UI thread before the task starts, and used again in onPostExecute to tell
		// whether the attempt was an add or a delete.
		final boolean isFavor = FavorListHelper.getInstance(mContext).brandSnList
				.contains(info.brandStoreSn);
		AsyncTask<Boolean, Void, Boolean> task = new AsyncTask<Boolean, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Boolean... booleans) {
				Boolean temp = null;
				try {
					if (Utils.isNetworkAvailable(mContext)) {
						// temp stays null when the network is unavailable or the call throws, and
						// onPostExecute treats that as failure.
						temp = !isFavor ? DataService.getInstance(mContext).addFavorBrand(info.brandStoreSn)
								: DataService.getInstance(mContext).deleteFavorBrand(info.brandStoreSn);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return temp;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				// Only an explicit true counts as success; the shared list is then updated here on
				// the UI thread.
				if (aBoolean != null && aBoolean) {
					// 收藏状态已切换
					if (!isFavor) {
						((ImageView) current_view)
								.setSelected(true);
						SimpleProgressDialog.makeText(mContext,
								mContext.getString(R.string.favorie_add_success),
								Toast.LENGTH_LONG).show();
						FavorListHelper.getInstance(mContext).brandSnList
								.add(info.brandStoreSn);
					} else {
						((ImageView) current_view)
								.setSelected(false);
						SimpleProgressDialog.makeText(mContext,
								mContext.getString(R.string.favorie_del_success),
								Toast.LENGTH_LONG).show();

						FavorListHelper.getInstance(mContext).brandSnList
								.remove(info.brandStoreSn);
					}
					Intent intent = new Intent();
					intent.setAction(BrandDetailActivity.FAVOR_BRAND);
					mContext.sendBroadcast(intent);
				} else {
					// The failure message follows the attempted action: delete-failed when the
					// brand was a favorite, add-failed otherwise.
					SimpleProgressDialog.makeText(
							mContext,
							isFavor ? mContext
									.getString(R.string.favorie_del_fail)
									: mContext
											.getString(R.string.favorie_add_fail),
							Toast.LENGTH_LONG).show();

				}
			}
		};
		// doInBackground ignores its arguments, so an empty array is passed.
		Boolean[] params = new Boolean[0];
		NBSAsyncTaskInstrumentation.execute(task, params);
	}

	/**
	 * 根据分辨率设置图片大小
	 */
	private void setParamsByDensity(View imageView) {
		// The full screen width in px is turned into dp, 14 + 30.5 dp of spacing is removed, and
		// the result is turned back into px and halved to give a square image per cell. If the
		// helpers scale by a density of 3, a 1080 px screen gives 360 dp, then 315.5 dp, then
		// about 946 px, or about 473 px per side. mContext must be an Activity for the cast.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			int widht_dp = Utils.px2dip(mContext, AppConfig.getScreenWidth((Activity)mContext));// 屏幕宽度---px转dp
			int imageWidht = Utils.dip2px(mContext, widht_dp - 14-30.5f) / 2;// dp转px---
																	// 减去间距后两列平分
			int imageHeight = imageWidht;// 比例
			layoutParams.height = imageHeight;
			layoutParams.width = imageWidht;
			imageView.setLayoutParams(layoutParams);
	
	}

}
