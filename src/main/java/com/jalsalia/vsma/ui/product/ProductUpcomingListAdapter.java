/*
 * Drives an expandable list of upcoming brands grouped by date. Each group row shows a date, and
 * each child row packs two brands side by side. getChildView maps a child row to brand indexes
 * 2*child and 2*child+1 and binds each half through initData. initData draws the name, the image,
 * the corner badge icons and the favourite toggle. Tapping the toggle first passes a login check
 * through AccountHelper, then changeFavorState adds or removes the brand in a background task and
 * updates the toggle on completion. Favourite membership is read from the shared FavorListHelper
 * brandSnList each time a half is bound or toggled.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.PreBrandInfo;
import com.jalsalia.vsma.data.model.SuperScriptModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductUpcomingListAdapter extends BaseExpandableListAdapter {

	Context mContext;
	ArrayList<PreBrandInfo> results = new ArrayList<PreBrandInfo>();
	private LayoutInflater mInflater;

	public ProductUpcomingListAdapter(Context mContext,
			ArrayList<PreBrandInfo> results) {
		super();
		this.mContext = mContext;
		this.results = results;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return results.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Integer division rounds up, so an odd count gets a last row with only a left brand: 5
		// brands give (5+1)/2 = 3 rows, 4 brands give 2, 0 brands give 0.
		return (results.get(groupPosition).brandList.size() + 1) / 2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return results.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return results.get(groupPosition).brandList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		// A recycled view is reused only when its tag is a GroupViewHolder; any other view is
		// replaced by a freshly inflated group row before the cast.
		if (convertView == null || convertView.getTag() == null
				|| (convertView.getTag() instanceof GroupViewHolder) == false) {
			convertView = mInflater.inflate(R.layout.new_upcoming_group_item,
					null);
			groupHolder = new GroupViewHolder();
			groupHolder.date = (TextView) convertView
					.findViewById(R.id.upcoming_date_info);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		groupHolder.date.setText(results.get(groupPosition).date);
		groupHolder.date.setClickable(false);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewHandle listHolder = null;
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag() instanceof ListViewHandle == false) {
			convertView = mInflater.inflate(R.layout.new_preview_item2, null);
			listHolder = createListViewHandle(convertView);
			// Images are resized only when both halves were found, and only at inflation, so
			// recycled rows keep the size computed when they were created.
			if (listHolder.right.content != null
					&& listHolder.left.content != null) {
				setParamsByDensity(listHolder.left.imageView);
				setParamsByDensity(listHolder.right.imageView);
			}
			convertView.setTag(listHolder);
		} else {
			listHolder = (ListViewHandle) convertView.getTag();
		}

		// each child row shows two brands side by side
		final int index = childPosition * 2;
		if (0 <= index
				&& index < results.get(groupPosition).brandList.size()) {

			initData(results.get(groupPosition).brandList.get(index),
					listHolder.left, index);
		}

		if (0 <= index + 1
				&& index + 1 < results.get(groupPosition).brandList.size()) {
			final int tmp = index + 1;
			// Visibility is set back to VISIBLE because a recycled row may have had its right half
			// hidden by an earlier odd-count group.
			listHolder.right.content.setVisibility(View.VISIBLE);
			initData(results.get(groupPosition).brandList.get(tmp),
					listHolder.right, tmp);
		} else {
			// INVISIBLE rather than GONE keeps the empty half's space in the layout.
			listHolder.right.content.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Binds one brand into one half-row holder, and may run many times on the same recycled
	 * holder.
	 */
	private void initData(final BrandInfo current,
			final ListOneItemHandle holder, int position) {
		boolean isFavor = FavorListHelper.getInstance(mContext).brandSnList
				.contains(current.brandStoreSn);

		holder.name.setText(current.brandName);

		// Badges added on an earlier bind of this recycled holder are removed from the layout
		// first, so they do not pile up across rebinds.
		for (int i = 0; i < holder.icons.size(); i++) {
			holder.layout.removeView(holder.icons.get(i));
		}

		if (current.superScriptList != null
				&& current.superScriptList.size() != 0) {
			for (int i = 0; i < current.superScriptList.size(); i++) {
				SuperScriptModel item = current.superScriptList.get(i);
				ImageView icon = new ImageView(mContext);
				// The cast requires mContext to be an Activity. Each badge is a square 100/640 of
				// the screen width; a 1080 px screen gives 1080*100/640 = 168 px. Multiplying
				// before dividing keeps integer precision.
				int width = AppConfig.getScreenWidth((Activity) mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width * 100 / 640, width * 100 / 640);
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				Utils.dip2px(mContext, 6);
				// A badge with no position is skipped entirely and never added to the layout.
				if (!Utils.isNull(item.position)) {
					// Integer.decode reads the position text: 1 puts the badge at the image's
					// top-left, 2 bottom-left, 3 top-right and 4 bottom-right. Any other number
					// adds no alignment rule, and non-numeric text makes decode throw
					// NumberFormatException, which this method does not catch.
					switch (Integer.decode(item.position)) {
					case 1:
						params.addRule(RelativeLayout.ALIGN_TOP,
								holder.imageView.getId());
						params.addRule(RelativeLayout.ALIGN_LEFT,
								holder.imageView.getId());
						break;

					case 2:
						params.addRule(RelativeLayout.ALIGN_BOTTOM,
								holder.imageView.getId());
						params.addRule(RelativeLayout.ALIGN_LEFT,
								holder.imageView.getId());
						break;

					case 3:
						params.addRule(RelativeLayout.ALIGN_RIGHT,
								holder.imageView.getId());
						params.addRule(RelativeLayout.ALIGN_TOP,
								holder.imageView.getId());
						break;

					case 4:
						params.addRule(RelativeLayout.ALIGN_RIGHT,
								holder.imageView.getId());
						params.addRule(RelativeLayout.ALIGN_BOTTOM,
								holder.imageView.getId());
						break;
					default:
						break;
					}

					ImageLoaderUtils.loadingImage(mContext, icon, item.icon);
					holder.layout.addView(icon, params);
					holder.icons.add(icon);
				}
			}
		}

		// A brand without a store serial gets no favourite toggle. Otherwise the toggle's selected
		// state mirrors whether the serial is in brandSnList.
		if (Utils.isNull(current.brandStoreSn)) {
			holder.favor.setVisibility(View.GONE);
		} else {
			holder.favor.setVisibility(View.VISIBLE);
			if (isFavor) {
				holder.favor.setSelected(true);
			} else {
				holder.favor.setSelected(false);
			}
		}

		// The listener is replaced on every bind, so it captures the brand currently shown in this
		// recycled half.
		holder.favor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View current_view) {
				NBSEventTrace
						.onClickEvent(current_view);
				AccountHelper.getInstance().checkLogin(mContext,
						new AccountHelper.AccountCallback() {

							@Override
							public void UserInfo(boolean login, AccountHelper.UserInfo data) {
								// The favourite state changes only when the check reports a
								// logged-in user; otherwise the tap does nothing further.
								if (login) {
									changeFavorState(current_view,
											current);
								}
							}
						});
			}
		});

		try {
			String url = null;
			if (!TextUtils.isEmpty(current.mobileImageTwo)) {
				url = current.mobileImageTwo;
			} else {
				// Clearing the drawable stops a recycled half from showing the previous brand's
				// picture; loadingImage is then called with a null url.
				holder.imageView.setImageDrawable(null);
			}
			ImageLoaderUtils.loadingImage(mContext, holder.imageView, url);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds the holder from the left and right container views of one inflated row.
	 */
	private ListViewHandle createListViewHandle(View view) {

		ListViewHandle listViewHandle = new ListViewHandle();
		listViewHandle.left = createItem(view
				.findViewById(R.id.preview_list_item_left));
		listViewHandle.right = createItem(view
				.findViewById(R.id.preview_list_item_right));

		return listViewHandle;
	}

	private ListOneItemHandle createItem(View view) {
		ListOneItemHandle data = new ListOneItemHandle();
		data.content = view;
		data.layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
		data.imageView = (ImageView) view.findViewById(R.id.image);
		data.name = (TextView) view.findViewById(R.id.name);
		data.favor = (ImageView) view.findViewById(R.id.favor);

		return data;
	}

	/**
	 * Converts the screen width from px to dp and back, which gives about the screen width again,
	 * then halves it to make a square image. On a 1080 px wide screen that is roughly 540 by 540
	 * px.
	 */
	private void setParamsByDensity(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		final int widht_dp = Utils.px2dip(mContext,
				AppConfig.getScreenWidth((Activity) mContext));
		final int imageWidht = Utils
				.dip2px(mContext, widht_dp)
				/ 2;
		final int imageHeight = imageWidht;
		params.height = imageHeight;
		params.width = imageWidht;
		view.setLayoutParams(params);
	}

	/**
	 * Reads membership once before the task starts. That snapshot decides whether to delete or add
	 * and which toast and selection follow, even if the list changes meanwhile.
	 */
	public void changeFavorState(final View view, final BrandInfo params) {
		final boolean isFavor = FavorListHelper.getInstance(mContext).brandSnList
				.contains(params.brandStoreSn);
		AsyncTask<Boolean, Void, Boolean> task = new AsyncTask<Boolean, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Boolean... booleans) {
				boolean isSuc = false;
				// If the helper call throws, isSuc stays false and the change is reported as
				// failed.
				try {
				if (isFavor) {
					isSuc = FavorListHelper.getInstance(mContext)
							.deleteFavorBrand(params.brandStoreSn);
				} else {
					isSuc = FavorListHelper.getInstance(mContext)
							.addFavorBrand(params.brandStoreSn);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isSuc;

			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// On success the toggle's selected state is flipped; on failure it stays as it was
				// and only a failure toast appears.
				if (isFavor) {
					if (success) {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.favor_cancel), 2)
								.show();
						((ImageView) view).setSelected(false);
					} else {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.favor_cancel_fail), 2).show();
					}
				} else {
					if (success) {
						boolean flag = FavorListHelper.getInstance(mContext)
								.brandSnList.contains(params.brandStoreSn);
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.favor_confirm), 2).show();
						// After a successful add, if the serial is still absent from brandSnList,
						// isFinishCheckoutFavorList on the helper is reset to false.
						if (!flag) {
							FavorListHelper.getInstance(mContext)
									.isFinishCheckoutFavorList = false;
						}
						((ImageView) view).setSelected(true);
					} else {
						Toast.makeText(
								mContext,
								mContext.getResources().getString(
										R.string.favor_confirm_fail), 2)
								.show();
					}
				}
			}
		};
		// Runs the task with an empty argument array, which doInBackground ignores.
		NBSAsyncTaskInstrumentation.execute(task, new Boolean[0]);

	}

	private class GroupViewHolder {
		public TextView date;
	}

	private class ListViewHandle {
		ListOneItemHandle left;
		ListOneItemHandle right;
	}

	/**
	 * Views of one half-row. icons records badges added at runtime so that the next bind can
	 * remove them.
	 */
	private class ListOneItemHandle {
		ImageView imageView;
		TextView name;
		ImageView favor;
		RelativeLayout layout;
		List<ImageView> icons = new ArrayList<ImageView>();
		View content;
	}
}
