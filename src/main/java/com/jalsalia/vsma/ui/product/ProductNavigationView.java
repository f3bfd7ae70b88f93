/*
 * Builds a product navigation panel of up to five tiles from a list fetched off the UI thread, and
 * opens a brand list when a tile is tapped. loadData starts loadDataTask, which fetches the list
 * in the background. Back on the UI thread it stores the list in navlist, fills each layout slot
 * with a name and an image, and tags the slot with its index. onClick reads that tag back to pick
 * a statistics page name and the navlist entry whose name and id are passed to BrandListActivity.
 * mLoadingData keeps one fetch running at a time, and a fetch that yields no list swaps the panel
 * for a retry view that calls loadData again.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.ProductNavigationItem;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;

public class ProductNavigationView implements View.OnClickListener{

	/**
	 * Must be an Activity when images are sized, because both sizing helpers cast it to Activity.
	 */
	Context mContext;
	View mView;
	View mNavigationV;
	View mLoadFailV;
	boolean mNoNeedToFixLayout = false;
	/**
	 * True from loadData until onPostExecute finishes, so repeated calls, including taps on the
	 * retry button, start no second task while one is running.
	 */
	boolean mLoadingData = false;
	/**
	 * Set only by the two-argument constructor; cpEnter reads its name.
	 */
	AppStartInfo.AppChildMenu childMenu;
	/**
	 * Replaced by the fetched list on success; onClick indexes it by the tapped slot's tag, so it
	 * must hold an entry for every tagged slot.
	 */
	ArrayList<ProductNavigationItem> navlist;
	
	public ProductNavigationView(Context ctx, AppStartInfo.AppChildMenu childMenu) {
		mContext = ctx;
		this.childMenu = childMenu;
		navlist = new ArrayList<ProductNavigationItem>();
		
		initViews();
	}
	
	
	public ProductNavigationView(Context ctx) {
		mContext = ctx;
		navlist = new ArrayList<ProductNavigationItem>();
		
		initViews();
	}
	
	private void initViews() {
		// Inflated with no parent, so the caller places the result of getView into its own
		// hierarchy.
		mView = LayoutInflater.from(mContext).inflate(R.layout.product_navigation_view, null);
		mNavigationV = mView.findViewById(R.id.content_navigation_view);
		mLoadFailV = mView.findViewById(R.id.load_fail);
		mView.findViewById(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}
	
	public void fixLayout() {
		if(mNoNeedToFixLayout)
			return;
	}
	
	public View getView() {
		return mView;
	}

	
	public void loadData() {
		if(mLoadingData)
			return;
		mLoadingData = true;
		// The string argument is ignored by doInBackground.
		new loadDataTask().execute("");
	}

	@Override
	public void onClick(View v) {
		// The tag is the loop index set in onPostExecute, so tag 0 is the first, large tile.
		int pos = (Integer) v.getTag();
		
		CpPage page = null ;
		switch (pos) {
		case 0:
			 page = new CpPage("page_woshimami_channel_child");
			break;
		case 1:
			 page = new CpPage("page_woshimami_channel_young_mom");
			break;
		case 2:
			 page = new CpPage("page_woshimami_channel_baby");
			break;
		case 3:
			 page = new CpPage("page_woshimami_channel_boy");
			break;
		case 4:
			page = new CpPage("page_woshimami_channel_girl");
			break;
		}
		
		CpPage.enter(page);
		
		Intent intent = new Intent(mContext,
				BrandListActivity.class);
		// The id is joined with an empty string, so BrandListActivity receives both extras as
		// strings.
		intent.putExtra("brand_name",
				navlist.get(pos).name);
		intent.putExtra(
				"brand_id",
				navlist.get(pos).id + "");
		mContext.startActivity(intent);
	}

	
	class loadDataTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Any exception is caught and leaves list null, which onPostExecute treats as a failed
			// load.
			ArrayList<ProductNavigationItem> list = null;
			try {
				list = DataService.getInstance(mContext)
						.getProductNavigationList();
			} catch (Exception e) {

			}
			return list;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the fetch and dismissed at the end of onPostExecute on both success and
			// failure.
			SimpleProgressDialog.show(mContext);
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			if (obj != null) {
				ArrayList<ProductNavigationItem> list = (ArrayList<ProductNavigationItem>) obj;
				// Stored before the slots are bound, so taps resolve against this list.
				navlist = list;
				for (int i = 0; i < list.size(); i++) {

					ProductNavigationItem item = list.get(i);
					String id = "content_navigation_item" + (i + 6);
					LogUtils.debug("name = " + item.name);
					int box = 0, text = 0, image = 0;
					// Index i plus 6 selects the slot's ids: i = 0 gives case 6, the item1 box,
					// text and image, while i = 4 gives case 10, item5.
					switch (i + 6) {
					case 6:
						box = R.id.content_navigation_item1_box;
						text = R.id.content_navigation_item1_text;
						image = R.id.content_navigation_item1_image;
						break;
					case 7:
						box = R.id.content_navigation_item2_box;
						text = R.id.content_navigation_item2_text;
						image = R.id.content_navigation_item2_image;
						break;
					case 8:
						box = R.id.content_navigation_item3_box;
						text = R.id.content_navigation_item3_text;
						image = R.id.content_navigation_item3_image;
						break;
					case 9:
						box = R.id.content_navigation_item4_box;
						text = R.id.content_navigation_item4_text;
						image = R.id.content_navigation_item4_image;
						break;
					case 10:
						box = R.id.content_navigation_item5_box;
						text = R.id.content_navigation_item5_text;
						image = R.id.content_navigation_item5_image;
						break;
					default:
						break;
					}

					// the layout holds five navigation slots
					if (i >= 5)
						break;
					View boxView = mView.findViewById(box);
					// This view handles tile taps itself; the tag carries the index that onClick
					// uses.
					boxView.setOnClickListener(ProductNavigationView.this);
					boxView.setTag(i);

					TextView nameView = (TextView) mView
							.findViewById(text);
					nameView.setText(item.name);
					String url = "";
					ImageView imageView = (ImageView) mView
							.findViewById(image);
					
					// The first tile gets the big photo and full-width sizing, and the rest get
					// the small photo at half width.
					if (i == 0) {
						url = item.photoBig;
						setParamsByDensity(imageView);
					} else {
						url = item.photoSmall;
						setParamsByDensitySmall(imageView);
					}
					// The drawable is the placeholder passed for the image load.
					ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, imageView, url, R.drawable.content_navigation_gril);
				}
				// Also runs for an empty list, so the panel shows with its slots unbound.
				mLoadFailV.setVisibility(View.GONE);
				mNavigationV.setVisibility(View.VISIBLE);
			} else {
				mLoadFailV.setVisibility(View.VISIBLE);
				mNavigationV.setVisibility(View.GONE);
			}
			// Cleared last, so a new loadData can start only after the UI has been updated.
			mLoadingData = false;
			SimpleProgressDialog.dismiss();
		}
	}
	
	/**
	 * Sets the view to the screen width, converted to dp and back to px, at a 1.875 to 1 ratio; a
	 * 1080 px wide screen gives about 1080 by 576.
	 */
	private void setParamsByDensity(View relativeLayout) {
		ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
		final int widht_dp = Utils.px2dip(mContext,
				AppConfig.getScreenWidth((Activity) mContext));
		final int imageWidht = Utils.dip2px(mContext, widht_dp);
		final int imageHeight = (int) (imageWidht / 1.875);
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidht;
		relativeLayout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Uses half the screen width and divides by 0.9375, making the tile slightly taller than wide;
	 * on a 1080 px screen that is about 540 by 576, the same height as the big tile.
	 */
	private void setParamsByDensitySmall(View relativeLayout) {
		ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
		final int widht_dp = Utils.px2dip(mContext,
				AppConfig.getScreenWidth((Activity) mContext));
		final int imageWidht = Utils.dip2px(mContext, widht_dp)/2;
		final int imageHeight = (int) (imageWidht / 0.9375);
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidht;
		relativeLayout.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Reports entry to the channel page with the child menu's name, which is set only by the
	 * constructor that takes a child menu.
	 */
	public void cpEnter(){
		CpPage page = new CpPage(CpPageDefine.PageMonChannel);
		CpPage.property(page, childMenu.name);
		CpPage.enter(page);
	}
	
}
