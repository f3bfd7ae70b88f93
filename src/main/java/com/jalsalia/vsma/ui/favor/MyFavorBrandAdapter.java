/*
 * Feeds favorited brands to a list view, one row per BrandInfo, and reuses inflated rows through a
 * ViewHolder kept in each row's tag. Each bind fills the name, the discount text, a remaining-days
 * label, the image and the mask. Brands flagged as future are masked and cannot be opened.
 * setEditModle switches the delete buttons on or off for all rows. A delete tap first checks
 * login, then changeFavorState deletes the favorite in a background task and removes the brand
 * from the list on success.
 */
package com.jalsalia.vsma.ui.favor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.DateHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.TimeUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

public class MyFavorBrandAdapter extends  BaseAdapter  implements View.OnClickListener{
	/**
	 * Rows come from this list by position, because getItem and getItemId return nothing useful.
	 */
	ArrayList<BrandInfo> data;
	Context context;
	String rebatePriceMsg;
	boolean isEdit;
	private int mPmsSwitch = 0;
	private int mSizeImageSwitch = 0;
	public MyFavorBrandAdapter(Context context) {
		this.context = context;
		data = new ArrayList<BrandInfo>();
	}

	public void addData(ArrayList<BrandInfo> newData) {
		// Does not notify the view, so callers must call notifyDataSetChanged afterwards.
		data.addAll(newData);
	}

	public void setData(ArrayList<BrandInfo> newData) {
		// Stores the caller's list itself rather than a copy, so later changes by either side show
		// up in both, and it does not redraw.
		data = newData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    
	/**
	 * Redraws every visible row so that each bind shows or hides its delete button.
	 */
	public void setEditModle(boolean isEdit){
		this.isEdit = isEdit;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.new_main_list_item,
					null);
			// The holder is built once per inflated row and stored as its tag, so recycled rows
			// skip the findViewById lookups.
			holder = createViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound because a recycled row still shows the previous brand's state.
		initBrandView(holder, data.get(position));
		return convertView;
	}

	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.contentView = convertView.findViewById(R.id.brand_content);

		holder.nameTextView = (TextView) convertView.findViewById(R.id.brand_name);

		holder.agioTextView = (TextView) convertView
				.findViewById(R.id.brand_discount);

		holder.myImageView = (ImageView) convertView.findViewById(R.id.brand_image);

		holder.deleteFavor = convertView.findViewById(R.id.delete_favor);
		
		// The subscribe control in the shared row layout is hidden for every favorite row.
		convertView.findViewById(R.id.subscribe).setVisibility(View.GONE);

		holder.masking = (ImageView) convertView.findViewById(R.id.masking);

		// Image and mask get the same size so that the mask covers the whole image.
		setParamsByDensity(holder.myImageView);

		setParamsByDensity( holder.masking);

		holder.brandTimeText = (TextView)convertView.findViewById(R.id.brand_time_text);
		return holder;
	}

	private void  initBrandView (final ViewHolder holder, final BrandInfo result) {
		// The listener is set again on each bind so that it captures the brand now shown in this
		// row.
		holder.deleteFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				AccountHelper.getInstance().checkLogin(context, new AccountHelper.AccountCallback() {
					@Override
					public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
						// When the user is not logged in, nothing is deleted here.
						if(isLogin)
							changeFavorState(result);
					}
				});
			}
		});
		if(isEdit) holder.deleteFavor.setVisibility(View.VISIBLE);
		else 	   holder.deleteFavor.setVisibility(View.GONE);
		// Future brands show the mask and make the content unclickable; other brands open brand
		// detail with -1, and a failure to start it is only printed.
		if (result.futureBrand) {
			holder.contentView.setClickable(false);
			holder.masking.setVisibility(View.VISIBLE);
		} else {
			holder.contentView.setClickable(true);
			holder.masking.setVisibility(View.GONE);
			holder.contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						ActivityHelper.startBrandDetail(context, result, -1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		holder.nameTextView.getPaint().setFakeBoldText(true);
		holder.nameTextView.setText(result.brandName);
		
		// The discount label is hidden when Utils.isNull rejects the agio text.
		if (Utils.isNull(result.agio)) {
			holder.agioTextView.setVisibility(View.GONE);
		} else {
			holder.agioTextView.setVisibility(View.VISIBLE);
			holder.agioTextView.setText(result.agio);
		}

		// The sell times are strings parsed as longs, and any parse error hides the label. It
		// shows only when the fixed system time lies in [from, to] inclusive and a day count
		// exists. For example, with from=1000, to=5000 and now=3000 it shows, but with now=5001 it
		// is hidden.
		try {
			long systemIime = TimeUtils.getSystemTimeFixed();
			long sellTimeFrom = Long.parseLong(result.getSellTimeFrom());
			long sellTimeTo = Long.parseLong(result.getSellTimeTo());
			String days = DateHelper.getDayCount(sellTimeFrom, sellTimeTo);
			if(systemIime >= sellTimeFrom && systemIime <= sellTimeTo && !Utils.isNull(days)){
				holder.brandTimeText.setVisibility(View.VISIBLE);
				String leftStr = "剩余"+days;
				holder.brandTimeText.setText(leftStr);
			}else{
				holder.brandTimeText.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			holder.brandTimeText.setVisibility(View.GONE);
			e1.printStackTrace();
		}

		// Shows default_brand_img as a placeholder while the brand image loads.
		ImageLoaderUtils.loadingImage(context, holder.myImageView, result.mobileImageOne, R.drawable.default_brand_img);
	}

	/**
	 * Converts the screen width from px to dip and back to px, then keeps a 680:326 ratio. For
	 * example, a width of 1080 gives a height of 1080*326/680 = 517 with integer division. The
	 * context must be an Activity because of the cast.
	 */
	private void  setParamsByDensity(final ImageView iv) {
		int width = Utils.px2dip(context,AppConfig.getScreenWidth((Activity) context));
		int img_width = Utils.dip2px(context, width);
		int img_height = img_width * 326 / 680;
		RelativeLayout.LayoutParams para= new RelativeLayout.LayoutParams(img_width,img_height);
		iv.setLayoutParams(para);
	}

	/**
	 * Measures content with no size limits and gives the image exactly the measured width and
	 * height.
	 */
	private void  setParamsByDensityByContent(final ImageView iv,View content) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		content.measure(w, h);
		int width  = content.getMeasuredWidth();
		int height = content.getMeasuredHeight();
		RelativeLayout.LayoutParams para= new RelativeLayout.LayoutParams(width,height);
		iv.setLayoutParams(para);
	}

	private class ViewHolder {
		public View contentView;
		public TextView nameTextView;
		public TextView agioTextView;
		public ImageView myImageView;
		public TextView brandTimeText;
		public ImageView masking;
		public View deleteFavor;
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
	
	/**
	 * Deletes by brandStoreSn off the main thread. temp starts as false, so a thrown exception
	 * leads to no removal. On a true result the brand is removed from data, and the list is
	 * redrawn either way.
	 */
	public void changeFavorState(final BrandInfo brand) {
		AsyncTask<Boolean, Void, Object> task = new AsyncTask<Boolean, Void, Object>() {

			@Override
			protected Object doInBackground(Boolean... params) {
				Object temp = false;
				try {
					temp = FavorListHelper.getInstance(context)
											.deleteFavorBrand(brand.brandStoreSn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return temp;
			}

			@Override
			protected void onPostExecute(final Object result) {
				if ((Boolean)result) data.remove(brand);
				MyFavorBrandAdapter.this.notifyDataSetChanged();
			}
		};
		// Starts the task through the instrumentation wrapper with an empty argument array.
		NBSAsyncTaskInstrumentation.execute(task, new Boolean[0]);
	}
}
