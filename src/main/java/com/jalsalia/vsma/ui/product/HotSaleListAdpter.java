/*
 * List adapter for hot-sale products: getView inflates a hot_sale_item row only when no
 * convertView is given and caches its widgets in a ViewCache tag, then performData fills the row
 * from the product at that position. Images go through a Cube image loader built per adapter, with
 * one drawable for both loading and error states, plus a reuse info shared by all instances. Each
 * bind sets fresh listeners: the buy button opens the add-to-cart window of the hosting
 * HotSaleListActivity, and the row body opens product detail for the item's gid and position.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class HotSaleListAdpter extends BaseAdapter{

	Context mContext;
	private static final ImageReuseInfo sImageReuseInfo;
	
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	
    public HotSaleListAdpter(Context ctx) {
		super();
		mContext = ctx;
		inflater = LayoutInflater.from(ctx);
		mImageLoader = ImageLoaderFactory.create(ctx);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.logo_bg_2x);
		((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setErrorResources(R.drawable.logo_bg_2x);
	}
    
    
    ArrayList<VipProductItem>products = new ArrayList<VipProductItem>();

   
    
    /**
     * Takes the passed list as the new backing list; the adapter does not notify its observers
     * here.
     */
    public void setData(ArrayList<VipProductItem>data){
    	products.clear();
    	products  = data;
    }
    

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.hot_sale_item, null);
			vc = new ViewCache();
			vc.cotent= convertView.findViewById(R.id.item_content);
			vc.itemImg = (CubeImageView)convertView.findViewById(R.id.item_img);
			vc.title = (TextView)convertView.findViewById(R.id.item_title);
			vc.curPrice = (TextView)convertView.findViewById(R.id.cur_price);
			
			vc.originPrice = (TextView)convertView.findViewById(R.id.origin_price);
			vc.discount = (TextView)convertView.findViewById(R.id.discount);
			vc.buy = (ImageView)convertView.findViewById(R.id.buy);
			
			
			// Set once at inflation, so recycled rows keep the strike-through on the original
			// price.
			vc.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			convertView.setTag(vc);
		}else{
			vc = (ViewCache)convertView.getTag();
		}
		
		performData(vc,position);
 		return convertView;
	}
	
	private void performData(ViewCache vc, final int position) {
		final VipProductItem item = products.get(position);
		
		String downUrl = null;
		
        // Only the first middle image is shown; with none, a null URL is passed to the loader.
        if( item.middleImage!= null && item.middleImage.length > 0){
        	downUrl= item.middleImage[0];
		}
		
		vc.itemImg.loadImage(mImageLoader, downUrl,sImageReuseInfo);
		
		vc.title.setText(item.name);
		
		String vipPrice = item.jalsaliaPrice;
		String rebatePriceMsg = mContext.getString(R.string.brand_item_rebate_price);
		// jalsaliaPrice must parse as a float. Unlike discount below, a null or non-numeric value
		// throws here.
		rebatePriceMsg = String.format(rebatePriceMsg, Float.parseFloat(vipPrice));
		vc.curPrice.setText(rebatePriceMsg);
		
		// The market price is shown as given, with no number parsing.
		vc.originPrice.setText("￥"+item.marketPrice+" ");
		
		if(Utils.isNull(item.discount)){
			vc.discount.setVisibility(View.GONE);
		}else{
			vc.discount.setVisibility(View.VISIBLE);
			// 10.0 is the fallback when discount doesn't parse as a number, giving "10.0折".
			float temp = 10.0f;
			try {
				temp = Float.parseFloat(item.discount) * 10;
			} catch (Exception e) {
			}
			
			// US symbols force a '.' separator, so the formatted string parses back with
			// Float.parseFloat under any default locale. Example: discount "0.85" gives 8.5,
			// formatted "8.5", shown as "8.5折".
			DecimalFormat decimalFormat=new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
			
			float result = Float.parseFloat(decimalFormat.format(temp));
			vc.discount.setText(result+"折");
		}
		vc.buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        NBSEventTrace.onClickEvent(v);
				final VipProductItem vipProductItem = item;
				
				String saleout = vipProductItem.saleOut;
				
				// sold-out items can't be added to the cart
				if(!"true".equals(saleout)){
					// The add-to-cart window lives on HotSaleListActivity, so with any other host
					// the tap only logs an error.
					if(mContext instanceof HotSaleListActivity){
						((HotSaleListActivity)mContext).ShowAdd2CartWindow(vipProductItem);
					}else{
						LogUtils.error("mContext !instanceof BrandDetailActivity");
					}
				}
			}
		});
		
		vc.cotent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// item and position are final captures, so each listener stays tied to the row's
				// data as of this bind; rebinding a recycled view replaces the listener.
				ActivityHelper.startProductDetail(mContext, item.gid,position);
			}
		});
		
	}


	private class ViewCache{
		CubeImageView itemImg;
		TextView title;
		TextView curPrice;
		TextView originPrice;
		TextView discount;
		ImageView buy;
		View cotent;
	}
	


	static {
		// Built once in the static initializer and shared by every adapter, using the "small_180"
		// entry of the two size tags.
		ImageReuseInfoManger manger = new ImageReuseInfoManger(new String[] {"small_180", "big_360" });
		sImageReuseInfo = manger.create("small_180");
	}
	
	
}
