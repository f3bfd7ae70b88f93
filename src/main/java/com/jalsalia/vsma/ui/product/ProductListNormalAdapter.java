/*
 * Backs a product list whose rows are drawn by Presenter objects, and builds the view holders for
 * two-column product rows. createListHolder splits a row into a left and a right
 * ListNormalOneHolder, each with its image sized square by setParamsByDensity. getView delegates
 * to the presenter at the position with the shared inflater. The three view types keep title,
 * timer and product rows from being recycled into each other. The image loader is created in the
 * constructor with one drawable for both the loading and error states and is exposed as a public
 * field.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.util.Utils;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.List;

public class ProductListNormalAdapter extends BaseAdapter {

	/**
	 * Static, so every instance shares one reuse info built from the two size tags and created for
	 * the smaller one.
	 */
	public static final ImageReuseInfo sImageReuseInfo = new ImageReuseInfoManger(
			new String[] { "small_180", "big_360" }).create("small_180");

	public ImageLoader mImageLoader;
	private static final int VIEW_TYPE_TITLE = 0;
	private static final int VIEW_TYPE_PRODUCT = 1;
	private static final int VIEW_TYPE_TIME = 2;
	private static final int TYPE_COUNT = 3;

	private List<Presenter> mPresenters;
	protected LayoutInflater mInflater;
	protected Context mContext;

	public ProductListNormalAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both casts below assume the factory's handler is a DefaultImageLoadHandler.
		mImageLoader = ImageLoaderFactory.create(context);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler())
				.setLoadingResources(R.drawable.logo_bg_2x);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler())
				.setErrorResources(R.drawable.logo_bg_2x);

	}
	

	public void setPresenters(List<Presenter> presenters) {
		this.mPresenters = presenters;
	}

	@Override
	public int getCount() {
		// A list that was never set counts as empty, but getItem, getItemViewType and getView
		// still need setPresenters first.
		return mPresenters == null ? 0 : mPresenters.size();
	}

	@Override
	public Object getItem(int position) {
		return mPresenters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// TitlePresenter gives 0, TimerPresenter 2 and anything else 1, all below TYPE_COUNT as
		// getViewTypeCount requires.
		Presenter presenter = mPresenters.get(position);
		return (presenter instanceof TitlePresenter) ? VIEW_TYPE_TITLE
				: ((presenter instanceof TimerPresenter) ? VIEW_TYPE_TIME : VIEW_TYPE_PRODUCT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Presenter presenter = mPresenters.get(position);
		View view = presenter != null ? presenter.getView(position,
				convertView, parent, mInflater) : null;
		return view;
	}

	/**
	 * 创建一行中左右两个商品项的Holder
	 */
	public ListHolder createListHolder(View view ) {
		ListHolder listHolder = new ListHolder();
		// The row layout holds the left item under brand_detail_layout and the right item under
		// brand_detail_ex_layout.
		listHolder.oneHolder = createListOneHolder(view.findViewById(R.id.brand_detail_layout));
		listHolder.secondHolder = createListOneHolder(view.findViewById(R.id.brand_detail_ex_layout));
		return listHolder;
	}
	/**
	 * 创建单个商品项的Holder
	 */
	private ListNormalOneHolder createListOneHolder(View view ) {
		ListNormalOneHolder listOneHolder = new ListNormalOneHolder();
		// contentView is the parent of the item layout, not the layout itself.
		listOneHolder.contentView=(View)view.getParent();
		listOneHolder.myImageView = (ImageView)view.findViewById(R.id.brand_item_image);
		listOneHolder.sellOutView = view.findViewById(R.id.product_sell_out);
		listOneHolder.nameTextView = (TextView) view.findViewById(R.id.rebate_name);
		listOneHolder.priceTextView = (TextView) view.findViewById(R.id.rebate_price);
		listOneHolder.discountTextView = (TextView) view.findViewById(R.id.rebate_market);
		// The null checks let row layouts without an image or a crossed-out price still build a
		// holder.
		if(listOneHolder.myImageView!=null){
			setParamsByDensity(listOneHolder.myImageView);
		}
		if(listOneHolder.discountTextView!=null){
			// Setting the flags this way turns on strike-through and anti-aliasing and clears any
			// other flags on that paint.
			listOneHolder.discountTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		}
		listOneHolder.agioTextView = (TextView) view.findViewById(R.id.rebate_value);
		listOneHolder.favor_add_cart = view.findViewById(R.id.favor_add_cart);
		listOneHolder.like = view.findViewById(R.id.favor_delete);
		return listOneHolder;
	}
	/**
	 * 根据分辨率设置图片大小
	 */
	public void setParamsByDensity(ImageView imageView) {
		// Half the screen width in px is turned into dp, 12 dp of spacing is removed, and the
		// result is turned back into px for a square image. If the helpers scale by a density of
		// 3, a 1080 px screen gives 540 px, then 180 dp, then 168 dp, and a 504 x 504 px image.
		// mContext must be an Activity for the cast.
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		int widht_dp = Utils.px2dip(mContext, AppConfig.getScreenWidth((Activity)mContext)/2);// 屏幕宽度---px转dp
		int imageWidht = Utils.dip2px(mContext, widht_dp - 12);// dp转px---
																// -12减去间距
		int imageHeight = imageWidht;// 比例
		layoutParams.height = imageHeight;
		layoutParams.width = imageWidht;
		imageView.setLayoutParams(layoutParams);
	}

	public class ListHolder {

		public ListNormalOneHolder oneHolder;
		public ListNormalOneHolder secondHolder;

	}
	
	/**
	 * 列表Item
	 */
	public class ListNormalOneHolder {

		public View contentView;
		public ImageView myImageView;
		public View sellOutView;
		public TextView nameTextView;
		public TextView priceTextView;
		public TextView discountTextView;
		public TextView agioTextView;
		public View favor_add_cart;
		public View like;
	}

}
