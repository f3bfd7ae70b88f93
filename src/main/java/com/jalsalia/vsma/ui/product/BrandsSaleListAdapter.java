/*
 * Builds the rows of a brand sale list by wrapping each BrandInfo in a BrandSaleItem that carries
 * a row type and a pos, all held in one Vector that getCount, getItemViewType and getView read. Ad
 * rows go first, plain brand rows next and "tomorrow" rows last, and the first tomorrow row is
 * flagged as the head that shows a title bar. getView inflates one layout for every type and
 * caches its child views in the tag. initBrandView then shows or hides parts by type, overlays
 * superscript icons, wires clicks and loads the image. The favour toggle flips the shared
 * brandSnList and the icon at once, calls the data service on a background thread, then sets both
 * again from the result.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.AdvertisementItem;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.SuperScriptModel;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.util.DateHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.TimeUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.XListView;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BrandsSaleListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	/**
	 * Shared by every instance and passed to each loadImage call in initBrandView, built from the
	 * two size keys with "big_360" as the one requested.
	 */
	private static final ImageReuseInfo sImageReuseInfo = new ImageReuseInfoManger(new String[] { "big_360",
			"big_720" }).create("big_360");

	/**
	 * Set from outside: while it is non-empty, setListData leaves the ad rows out, and its value
	 * is handed to startBrandDetail on a click.
	 */
	public String currentLabel;

	// 顶部的商品的vector
	private Vector<BrandSaleItem> filterList = new Vector<BrandSaleItem>();

	private AppStartInfo.AppChildMenu mAppMenu = null;
	private ArrayList<BrandInfo> brandInfoList;
	private Context mContext;
	private XListView listView;
	private LayoutInflater inflater;
	public ImageLoader mImageLoader;

	/**
	 * getItemViewType returns a row's type directly, so the three type constants must stay within
	 * 0 to VIEW_TYPE - 1 and VIEW_TYPE must equal their count, as BaseAdapter requires.
	 */
	private final int VIEW_TYPE = 3;
	private final int TYPE_1 = 0;
	private final int TYPE_TOMORROW_ONLINE_LIST = 1;
	private final int TYPE_TOMORROW_ONLINE_LIST_HEAD = 2;

	private int mSizeImageSwitch = 0;
	private int mPmsSwitch = 1;

	int typeid;

	ArrayList<BrandInfo> adItems;
	ArrayList<BrandInfo> tomorrowBrandList;
	private boolean show_tip = true;

	/**
	 * The context must be an Activity, because getView and initBrandView cast it to read the
	 * screen width, and channelInfoList must not be null because its size is read here.
	 */
	public BrandsSaleListAdapter(Context context, int typeid,
			XListView listView, ArrayList<BrandInfo> channelInfoList,
			ArrayList<AdvertisementItem> advList, boolean show_tip, AppStartInfo.AppChildMenu appMenu) {
		mContext = context;
		this.typeid = typeid;
		this.listView = listView;
		this.show_tip = show_tip;
		inflater = LayoutInflater.from(mContext);
		this.mAppMenu = appMenu;

		filterList.clear();
		brandInfoList = channelInfoList;
		// The same logo drawable is shown both while an image loads and when it fails.
		mImageLoader = ImageLoaderFactory.create(context);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler())
				.setLoadingResources(R.drawable.logo_bg_2x);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler())
				.setErrorResources(R.drawable.logo_bg_2x);

		// Plain brand rows get pos 0 to n-1 in list order; ad rows only arrive later through
		// setAdItems.
		for (int i = 0; i < channelInfoList.size(); i++) {

			BrandInfo info = channelInfoList.get(i);
			BrandSaleItem brandItem = new BrandSaleItem();
			brandItem.brand = info;
			brandItem.pos = i;
			brandItem.type = TYPE_1;
			filterList.add(brandItem);

		}

		AQuery aq = new AQuery(mContext);

		// Registers this adapter as the list's scroll listener, whose two callbacks below do
		// nothing.
		aq.id(listView).scrolled(this);
	}

	/**
	 * Walking backwards and inserting at index 0 keeps the ads in their own order ahead of
	 * existing rows: ads A, B, C insert C, then B, then A, giving A, B, C, followed by the brands.
	 * Each ad's brand name is blanked in the caller's object, which makes initBrandView hide the
	 * name bar. Calling this twice without clearing the Vector adds the ads twice.
	 */
	public void setAdItems(ArrayList<BrandInfo> adItems) {
		this.adItems = adItems;
		if (adItems != null) {
			for (int i = adItems.size() - 1; i >= 0; i--) {

				BrandInfo info = adItems.get(i);
				BrandSaleItem brandItem = new BrandSaleItem();
				info.setBrandName("");
				brandItem.brand = info;
				brandItem.pos = i;
				brandItem.type = TYPE_1;
				filterList.insertElementAt(brandItem, 0);
			}
		}
	}

	public void setTomorrowBrandList(
			ArrayList<BrandInfo> tomorrowBrandList) {
		this.tomorrowBrandList = tomorrowBrandList;
		// pos continues from the current list size. With 5 rows and 3 items, the new items get pos
		// 5, 6 and 7. Only the first item becomes the head row that shows the title bar.
		// A null tomorrowBrandList (a failed fetch) adds nothing.
		if (tomorrowBrandList == null) {
			return;
		}
		int startNum = 0;
		startNum = filterList.size();
		int j = 0;
		for (int i = 0; i < tomorrowBrandList.size(); i++) {
			BrandSaleItem brandItem = new BrandSaleItem();
			brandItem.brand = tomorrowBrandList.get(i);
			brandItem.pos = j + startNum;

			if (i == 0) {
				brandItem.type = TYPE_TOMORROW_ONLINE_LIST_HEAD;
			} else {
				brandItem.type = TYPE_TOMORROW_ONLINE_LIST;
			}
			j++;
			filterList.add(brandItem);
		}
	}

	/**
	 * Rebuilds every row from scratch: ads, but only when currentLabel is empty, then the given
	 * brands, then the stored tomorrow list. With 2 ads and 3 brands, the tomorrow rows get pos 5
	 * onward. A null brandInfoList just adds no brand rows, and the brandInfoList field is not
	 * updated here.
	 */
	public void setListData(ArrayList<BrandInfo> brandInfoList) {
		filterList.clear();

		if (adItems != null && adItems.size() > 0 && TextUtils.isEmpty(currentLabel)) {
			setAdItems(adItems);
		}

		if (brandInfoList != null) {
			for (int i = 0; i < brandInfoList.size(); i++) {
				BrandInfo info = brandInfoList.get(i);
				BrandSaleItem brandItem = new BrandSaleItem();
				brandItem.brand = info;
				brandItem.pos = i;
				brandItem.type = TYPE_1;
				filterList.add(brandItem);
			}
		}
		if (tomorrowBrandList != null && tomorrowBrandList.size() > 0) {
			setTomorrowBrandList(tomorrowBrandList);
		}
	}

	@Override
	public int getCount() {
		return filterList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return filterList.size() > 0 && position < filterList.size() ? filterList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return filterList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		// 返回模板的数量，用来回收缓存
		return VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The same layout is used for all three types; the differences between them are
			// applied later in initBrandView.
			convertView = inflater.inflate(R.layout.new_main_list_item, null);
			ViewCache vc = new ViewCache();

			vc.contentView = (RelativeLayout) convertView
					.findViewById(R.id.brand_content);
			vc.nameTextView = (TextView) convertView
					.findViewById(R.id.brand_name);
			vc.agioTextView = (TextView) convertView
					.findViewById(R.id.brand_discount);
			// Caps the discount text at three quarters of the screen width, for example 810 px on
			// a 1080 px screen.
			vc.agioTextView.setMaxWidth(AppConfig
					.getScreenWidth((Activity) mContext) * 3 / 4);
			vc.myImageView = (CubeImageView) convertView
					.findViewById(R.id.brand_image);
			vc.iconCont = (RelativeLayout) convertView
					.findViewById(R.id.brand_icon_cont);
			vc.titleBar = convertView.findViewById(R.id.title_bar);
			vc.favor = (ImageView) convertView.findViewById(R.id.favor);
			vc.favorView = convertView.findViewById(R.id.favor_view);
			vc.brand_time_text = (TextView) convertView.findViewById(R.id.brand_time_text);

			vc.mask = (ImageView) convertView.findViewById(R.id.masking);

			// 根据dpi来设置商品显示图片的宽高（BrandsSaleListAdapter）
			setParamsByDensity(vc.myImageView, mSizeImageSwitch);

			vc.banner_ImageView = (ImageView) convertView
					.findViewById(R.id.brand_banner_image);
			// 根据dpi来设置商品显示图片的宽高（BrandsSaleListAdapter）
			setParamsByDensity(vc.mask, mSizeImageSwitch);
			setBannerParamsByDensity(vc.banner_ImageView);
			convertView.setTag(vc);
		} else {
			ViewCache vc = (ViewCache) convertView.getTag();

		}
		// The stored pos, not the adapter position, is what initBrandView receives and later hands
		// to startBrandDetail.
		final BrandInfo brandInfo = filterList.get(position).brand;

		initBrandView(convertView, parent, brandInfo,
				filterList.get(position).pos, filterList.get(position).type);

		return convertView;
	}

	// 根据dpi来设置商品显示图片的宽高
	private void setParamsByDensity(View v, int mSizeImageSwitch) {
		// The size is computed once and cached in adImageWidth/adImageHeight, so every row and
		// every loadImage call share it. The height keeps a 680:326 ratio: a 1080 px wide screen
		// gives 1080 * 326 / 680 = 517 px.
		int width_dp = Utils.px2dip(mContext,
				AppConfig.getScreenWidth((Activity) mContext));
		if (adImageWidth == -1 && adImageHeight == -1) {
			adImageWidth = Utils.dip2px(mContext, width_dp);
			adImageHeight = adImageWidth * 326 / 680;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				adImageWidth, adImageHeight);
		v.setLayoutParams(params);
	}

	/**
	 * -1 means not yet computed; getView always runs setParamsByDensity before initBrandView reads
	 * these for loadImage.
	 */
	private int adImageWidth = -1;
	private int adImageHeight = -1;

	// 根据dpi来设置横幅图片的宽高和位置
	private void setBannerParamsByDensity(ImageView v) {
		// Sizes and places the banner as fractions of a 680x326 image frame. For a 1080 px screen,
		// the frame is 1080x517 and the banner is 314 px wide and 314 * 68 / 198 = 107 px high.
		// Its margins are 23 px from the left and 517 * 91 / 326 = 144 px from the top.
		int width_dp = Utils.px2dip(mContext,
				AppConfig.getScreenWidth((Activity) mContext));
		int imageWidth = Utils.dip2px(mContext, width_dp);
		int imageHeight = imageWidth * 326 / 680;

		int width = imageWidth * 198 / 680;
		int height = width * 68 / 198;

		int left = imageWidth * 15 / 680;
		int top = imageHeight * 91 / 326;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.setMargins(left, top, 0, 0);

		v.setLayoutParams(params);
	}

	/**
	 * Holds the child views found once per inflated row; icons tracks superscript images added to
	 * iconCont so that a reused row can take them off again.
	 */
	private class ViewCache {
		public TextView nameTextView;
		public TextView agioTextView;
		public CubeImageView myImageView;
		public ImageView banner_ImageView;
		public RelativeLayout iconCont;
		public View titleBar;
		public ImageView mask;
		public ImageView favor;
		public View favorView;
		public List<ImageView> icons = new ArrayList<ImageView>();
		public RelativeLayout contentView;
		public TextView brand_time_text;
	}

	private void initBrandView(View convertView, ViewGroup parent,
			final BrandInfo brandInfo, final int position, final int type) {

		// position here is the item's stored pos, and type selects which parts of the shared
		// layout are visible.
		ViewCache vc = (ViewCache) convertView.getTag();

		// 默认显示
		if (type == TYPE_1) {
			convertView.findViewById(R.id.name_layout).setVisibility(
					View.VISIBLE);
			vc.iconCont.setVisibility(View.VISIBLE);
			vc.mask.setVisibility(View.GONE);
			vc.favor.setVisibility(View.GONE);
			vc.nameTextView.setVisibility(View.VISIBLE);
			vc.agioTextView.setVisibility(View.VISIBLE);
			vc.banner_ImageView.setVisibility(View.VISIBLE);
			// Rows with an empty brand name, such as the ad rows blanked by setAdItems, hide the
			// name bar and the favour icon and get 30 px of bottom padding instead.
			if (TextUtils.isEmpty(brandInfo.getBrandName())) {
				convertView.findViewById(R.id.name_layout).setVisibility(
						View.GONE);
				vc.favor.setVisibility(View.GONE);
				convertView.setPadding(0, 0, 0, 30);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
		}

		final boolean isFavor;

		// Only the first tomorrow row shows the title bar; every other row hides it, because the
		// view may be recycled.
		if (type == TYPE_TOMORROW_ONLINE_LIST_HEAD) {
			vc.titleBar.setVisibility(View.VISIBLE);
		} else {
			vc.titleBar.setVisibility(View.GONE);
		}

		if ((type == TYPE_TOMORROW_ONLINE_LIST)
				|| (type == TYPE_TOMORROW_ONLINE_LIST_HEAD)) {
			vc.iconCont.setVisibility(View.VISIBLE);
			vc.agioTextView.setVisibility(View.GONE);
			vc.banner_ImageView.setVisibility(View.GONE);
			vc.favor.setVisibility(View.VISIBLE);
			vc.mask.setVisibility(View.VISIBLE);
			// The favour icon's selected state is read from the shared brandSnList, and the icon
			// is hidden entirely when the brand has no brandStoreSn.
			isFavor = FavorListHelper.getInstance(mContext).brandSnList
					.contains(brandInfo.brandStoreSn);

			if (Utils.isNull(brandInfo.brandStoreSn)) {
				vc.favor.setVisibility(View.GONE);
			} else {
				vc.favor.setVisibility(View.VISIBLE);
				if (isFavor) {
					vc.favor.setSelected(true);
				} else {
					vc.favor.setSelected(false);
				}

			}

			final View current_view = vc.favor;
			// The listener is replaced on every bind so it acts on the brand now shown. The toggle
			// only happens after checkLogin reports a logged-in user.
			vc.favor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AccountHelper.getInstance().checkLogin(mContext,
							new AccountHelper.AccountCallback() {

								@Override
								public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
									if (isLogin) {
										changeFavorState(current_view,brandInfo);
									}

								}
							});
				}
			});

		}
		// Takes off the superscript icons added to this row by earlier binds before new ones are
		// added.
		for (int i = 0; i < vc.icons.size(); i++) {
			vc.iconCont.removeView(vc.icons.get(i));
		}

		if (brandInfo.superScriptList != null
				&& brandInfo.superScriptList.size() != 0) {
			for (int i = 0; i < brandInfo.superScriptList.size(); i++) {
				SuperScriptModel model = brandInfo.superScriptList.get(i);
				// Each superscript with a non-empty position becomes a square icon 100/640 of the
				// screen width, for example 168 px on a 1080 px screen.
				ImageView imgView = new ImageView(mContext);
				int width = AppConfig.getScreenWidth((Activity) mContext);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						width * 100 / 640, width * 100 / 640);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				int margin = Utils.dip2px(mContext, 6.0f);

				if (!Utils.isNull(model.position)) {
					// Values 1 to 4 pin the icon to one corner of the brand image; any other
					// number adds no alignment rule.
					switch (Integer.decode(model.position)) {
					case 1:// 左上角

						param.addRule(RelativeLayout.ALIGN_TOP,
								vc.myImageView.getId());
						param.addRule(RelativeLayout.ALIGN_LEFT,
								vc.myImageView.getId());
						break;
					case 2:// 左下角

						param.addRule(RelativeLayout.ALIGN_BOTTOM,
								vc.myImageView.getId());
						param.addRule(RelativeLayout.ALIGN_LEFT,
								vc.myImageView.getId());
						break;
					case 3:// 右上角
						param.addRule(RelativeLayout.ALIGN_RIGHT,
								vc.myImageView.getId());
						param.addRule(RelativeLayout.ALIGN_TOP,
								vc.myImageView.getId());

						break;
					case 4:// 右下角

						param.addRule(RelativeLayout.ALIGN_RIGHT,
								vc.myImageView.getId());
						param.addRule(RelativeLayout.ALIGN_BOTTOM,
								vc.myImageView.getId());
						break;

					default:
						break;
					}
					ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext,
							imgView, model.icon, -1);
					vc.iconCont.addView(imgView, param);
					vc.icons.add(imgView);
				}
			}

		}

		if (type == TYPE_TOMORROW_ONLINE_LIST) {
			vc.favorView.bringToFront();
		}

		// Only TYPE_1 rows react to a tap. A brandId of "-111" marks an ad row, whose adModle is
		// tagged with origin_id "5" and sent to handleADAction. Other rows open the brand detail.
		// Any exception is printed, so a failed tap does nothing visible.
		vc.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if ((type == TYPE_1)) {
						if ("-111".equals(brandInfo.brandId)) {
							brandInfo.adModle.origin_id = "5";
							BaseApplication.handleADAction(brandInfo.adModle,
									mContext);
						} else {
							if (mAppMenu != null) {
								String typeId = mAppMenu.typeId;
								String typeValue = mAppMenu.typeValue;
							}

							// 非明日上线商品的处理（默认商品）
							ActivityHelper.startBrandDetail(mContext, brandInfo, position,
									currentLabel);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		vc.nameTextView.setText(brandInfo.getBrandName());
		// The remaining-time label shows only while the current time, compared directly with the
		// parsed sell times, lies within the sale window and getDayCount returns text. A sell time
		// that cannot be parsed hides the label.
		if (type==TYPE_1) {
			try {
				long currentTime = TimeUtils.getSystemTimeFixed();
				long startDate = Long.parseLong(brandInfo.getSellTimeFrom());
				long endDate = Long.parseLong(brandInfo.getSellTimeTo());
				String time = DateHelper.getDayCount(startDate,
						endDate);

				if (currentTime >= startDate && currentTime <= endDate && !Utils.isNull(time)) {
					vc.brand_time_text.setVisibility(View.VISIBLE);
					String leftTime = "剩余" + time;
					vc.brand_time_text.setText(leftTime);
				} else {
					vc.brand_time_text.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				vc.brand_time_text.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}

		// 获取折扣和标签
		StringBuffer sb = new StringBuffer();
		if (!Utils.isNull(brandInfo.getAgio())) {
			// Spaces are removed from the discount text, and below, the first promotion message is
			// put in front with a comma: "Sale" and "3.5 off" give "Sale,3.5off".
			sb.append(brandInfo.getAgio().replace(" ", ""));
		}

		String agioText = sb.toString();

		if ( brandInfo.pmsList != null
				&& brandInfo.pmsList.size() > 0) {
			agioText = brandInfo.pmsList.get(0).msg + "," + agioText;
		}

		// Discount text appears only on TYPE_1 rows, and only when the combined text is not empty.
		if (!Utils.isNull(agioText) && type == TYPE_1) {
			vc.agioTextView.setVisibility(View.VISIBLE);
			vc.agioTextView.getPaint().setFakeBoldText(true);
			vc.agioTextView.setText(agioText);
			vc.agioTextView.setSelected(true);
			vc.agioTextView.requestFocus();
		} else {
			vc.agioTextView.setVisibility(View.GONE);
		}

		String downUrl = null;
		// Without a mobile image URL, the drawable is cleared so a recycled row does not keep the
		// previous brand's picture.
		if (!TextUtils.isEmpty(brandInfo.mobileImageOne)) {
			downUrl = brandInfo.mobileImageOne;
		} else {
			vc.myImageView.setImageDrawable(null);
		}
		vc.myImageView.loadImage(mImageLoader, downUrl, adImageWidth, adImageHeight, sImageReuseInfo);
	}
	
	/**
	 * type is one of the three type constants. pos is the item's index in its source list for ads
	 * and brands, and continues from the current row count for tomorrow rows.
	 */
	static class BrandSaleItem {
		String channelId, channelName;
		BrandInfo brand;
		int pos;
		int type;
	}

	private class ViewTip {
		public View hint;
		public TextView title;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Toggles the favour state in place: isFavor is read once, before anything changes, and every
	 * later step decides by that value. onPreExecute flips the list entry and the icon at once,
	 * and doInBackground calls delete or add, returning any exception as the result. onPostExecute
	 * lets Utils.handleException judge the result, then re-applies the new state on success or
	 * restores the old one on failure. A null result leaves the flipped state as it is.
	 */
	public void changeFavorState(View v , BrandInfo params) {
		final BrandInfo info = params;
		final View favor = v;
		final boolean isFavor = FavorListHelper.getInstance(mContext).brandSnList
				.contains(info.brandStoreSn);

		new AsyncTask<Boolean, Object, Object>() {

			@Override
			protected void onPreExecute() {

				if (isFavor) {
					FavorListHelper.getInstance(mContext).brandSnList
							.remove(info.brandStoreSn);
					favor.setSelected(false);
					favor.invalidate();
				} else {
					FavorListHelper.getInstance(mContext).brandSnList
							.add(info.brandStoreSn);
					favor.setSelected(true);
					favor.invalidate();
				}
			}

			@Override
			protected Object doInBackground(Boolean... params) {
				Object result = null;
				try {
					if (isFavor) {
						result = DataService.getInstance(mContext)
								.deleteFavorBrand(info.brandStoreSn);
					} else {
						result = DataService.getInstance(mContext)
								.addFavorBrand(info.brandStoreSn);
					}
				} catch (Exception e) {
					result = e;
				}

				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					boolean isFail = Utils.handleException(mContext, result);
					if (!isFail) {
						if (isFavor) {
							FavorListHelper.getInstance(mContext).brandSnList
									.remove(info.brandStoreSn);
							favor.setSelected(false);
							favor.invalidate();
						} else {
							// onPreExecute has already added the serial, so the check keeps the
							// list from holding it twice.
							if (!FavorListHelper.getInstance(mContext).brandSnList.contains(info.brandStoreSn))
								FavorListHelper.getInstance(mContext).brandSnList
										.add(info.brandStoreSn);
							favor.setSelected(true);
							favor.invalidate();
						}

					} else {
						// On failure the state from before the tap is put back: an attempted add
						// is removed and an attempted removal is added again.
						if (!isFavor) {
							FavorListHelper.getInstance(mContext).brandSnList
									.remove(info.brandStoreSn);
							favor.setSelected(false);
							favor.invalidate();
						} else {
							FavorListHelper.getInstance(mContext).brandSnList
									.add(info.brandStoreSn);
							favor.setSelected(true);
							favor.invalidate();
						}
					}

				}

			}

		}.execute();
	}

}
