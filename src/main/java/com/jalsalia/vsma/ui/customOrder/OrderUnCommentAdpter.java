/*
 * Lists orders that still need comments as a flat sequence of rows. A type 1 model is an order
 * header showing its number and status, and the type 2 models after it are that order's products,
 * each with an image, a name and a comment button. Both kinds share one layout. getView turns
 * sections on or off by type and keeps the looked-up views in a ViewCache tag, so recycled rows
 * skip findViewById. removeData drops a product row, and also its header once that header has no
 * products left.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;

public class OrderUnCommentAdpter extends BaseAdapter {

    /**
     * Every icon is loaded with the big_720 size key, the only key registered in this manager.
     */
    private static final ImageReuseInfo sImageReuseInfo;
    static {
        ImageReuseInfoManger manger = new ImageReuseInfoManger(new String[] { "big_720" });
        sImageReuseInfo = manger.create("big_720");
    }
	/**
	 * setData stores the list by reference and getData returns it, so callers see the rows that
	 * removeData takes out.
	 */
	private ArrayList<OrderCommentModel> mData;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	public OrderUnCommentAdpter(Context context){
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Only the loading placeholder is set here; the error drawable stays at the handler's
		// default.
		mImageLoader = ImageLoaderFactory.create(context);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.logo_bg_2x);
	}
	
	public void setData(ArrayList<OrderCommentModel> data){
		this.mData = data;
	}
	
	/**
	 * Removes the row at pos, then removes the row just before it if that row is a type 1 header
	 * with no product row left after it.
	 * pos must be at least 1 and inside the list.
	 */
	public void removeData(int pos){
		// Example: for rows [H1, P, H2, P], removeData(1) leaves [H1, H2, P]. Row 0 is a header
		// and row 1 is not type 2, so H1 also goes, giving [H2, P]. For [H1, P], removeData(1)
		// leaves [H1], and since pos 1 is not below the size 1, H1 goes too, leaving the list
		// empty.
		if(mData.size()>0){
			this.mData.remove(pos);
			if(mData.get(pos-1) != null){
				if(mData.get(pos-1).type == 1 && (pos >= mData.size() || mData.get(pos).type != 2)){
					mData.remove(pos-1);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	public ArrayList<OrderCommentModel> getData(){
		return mData;
	}

	@Override
	public int getCount() {
		// Returns 0 before setData is called or when the list is empty.
		return  mData != null && mData.size() > 0 ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.order_un_comment_item, null);
			vc = new ViewCache();
			vc.no = (TextView) convertView.findViewById(R.id.order_comment_item_no);
			// The inflated text is kept as the format because setText below overwrites it, and a
			// recycled row would no longer hold the original.
			vc.noPattern = vc.no.getText().toString();
			vc.status = (TextView) convertView.findViewById(R.id.order_comment_item_status);
			vc.productContainer = (LinearLayout) convertView.findViewById(R.id.order_comment_product_container);
			vc.ge =  convertView.findViewById(R.id.order_comment_item_ge);
			vc.headerLine = convertView.findViewById(R.id.order_comment_item_header_line);
			vc.footLine =  convertView.findViewById(R.id.order_comment_item_foot_line);
			vc.icon = (CubeImageView) convertView.findViewById(R.id.comment_item_icon);
			vc.name = (TextView) convertView.findViewById(R.id.comment_item_name);
			vc.orderContaniner = (RelativeLayout) convertView.findViewById(R.id.order_comment_order_container);
			vc.commentBtn = (Button) convertView.findViewById(R.id.order_comment_item_btn);
			convertView.setTag(vc);
		}else{
			vc = (ViewCache) convertView.getTag();
		}
		
		final OrderCommentModel info = mData.get(position);
		// Each type resets every view it toggles, because a recycled row may last have shown the
		// other type.
		if(info.type == 1){
			vc.ge.setVisibility(View.VISIBLE);
			vc.headerLine.setVisibility(View.VISIBLE);
			vc.footLine.setVisibility(View.GONE);
			vc.productContainer.setVisibility(View.GONE);
			vc.orderContaniner.setVisibility(View.VISIBLE);
			// The text the view was inflated with is used as the format pattern, and orderSn fills its
			// placeholder.
			String noStr = vc.noPattern;
			// For example, if the pattern were "No. %s" and orderSn were "A1", the text becomes
			// "No. A1".
			noStr = String.format(noStr, info.orderSn);
			vc.no.setText(noStr);
			vc.status.setText(info.statusName);
		}
		// Types other than 1 and 2 change nothing, so the row keeps whatever its last item set.
		if(info.type == 2){
			vc.ge.setVisibility(View.GONE);
			vc.headerLine.setVisibility(View.GONE);
			vc.orderContaniner.setVisibility(View.GONE);
			// The foot line appears only under the product flagged isLast, closing its order's
			// group.
			if(info.isLast){
				vc.footLine.setVisibility(View.VISIBLE);		
			}else{
				vc.footLine.setVisibility(View.GONE);
			}
			vc.productContainer.setVisibility(View.VISIBLE);
			vc.name.setText(info.productName);
			// An empty image URL clears the icon.
			if(!TextUtils.isEmpty(info.img)){
				vc.icon.loadImage(mImageLoader, info.img, sImageReuseInfo);
			}else{
				vc.icon.clearDrawable();
			}
			// A new listener is attached on each bind, so its captured position and info match the
			// row now shown.
			vc.commentBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					// The extras describe the product and its order, and pos is this row's index
					// in the list. mContext must be an Activity for the startActivityForResult
					// cast, and the result returns with request code 1.
					Intent intent = new Intent(mContext,CommentWriteActivity.class);
					intent.putExtra("img", info.img);
					intent.putExtra("name", info.productName);
					intent.putExtra("brand", info.brandName);
					intent.putExtra("pos", position);
					intent.putExtra("goodsId", info.goodsId);
					intent.putExtra("sizeId", info.sizeId);
					intent.putExtra("orderSn", info.orderSn);
					((Activity)mContext).startActivityForResult(intent, 1);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Row holder stored as the view's tag; noPattern keeps the header text from inflation so it
	 * can be formatted again on rebind.
	 */
	private class ViewCache{
		TextView no;
		String noPattern;
		TextView status;
		LinearLayout productContainer;
		View ge;
		View headerLine;
		View footLine;
		CubeImageView icon;
		TextView name;
		RelativeLayout orderContaniner;
		Button commentBtn;
	}
}
