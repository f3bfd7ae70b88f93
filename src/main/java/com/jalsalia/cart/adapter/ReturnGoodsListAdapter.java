/*
 * Lists the goods of a return request as checkable rows and gathers one return reason for each
 * checked row. Checking a box, or tapping its row, opens a popup of that item's reasons; choosing
 * a reason stores it on the row's data, while cancelling or unchecking clears it. A row counts as
 * selected exactly when its reason is non-null, and bindView derives the checkbox state from that.
 * The popup and its ReturnReasonAdapter are created together on first use and shared; the inner
 * adapter's mCurData ties each popup session to a single row. getReturnGoodsList turns the rows
 * that have reasons into a JSON submission.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.synerel.base.adapter.AbsResLayoutAdapter;
import com.jalsalia.cart.R;
import com.jalsalia.cart.common.utils.JsonUtils;
import com.jalsalia.cart.common.view.PopupSelectWindow;
import com.jalsalia.cart.model.entity.ReturnGoodsList;
import com.jalsalia.cart.model.entity.cart.SizeInfo;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsListAdapter extends AbsResLayoutAdapter<ReturnGoodsListAdapter.ReturnGoodsListData,ReturnGoodsListAdapter.ViewHolder>  
		implements CompoundButton.OnCheckedChangeListener , AdapterView.OnItemClickListener {
	/**
	 * Key under which each checkbox carries its row data for View.setTag(int, Object).
	 */
	private final int TAG_DATA=-0XFFFF;
	private final int TAG_REASON=-0XFFFE;
	private PopupSelectWindow popupSelectWindow;
	private AQuery aq;
	private ReturnReasonAdapter returnReasonAdapter;
	/**
	 * Format templates are read once in the constructor rather than on every bind.
	 */
	private final String order_productlist_product_name;
	private final String order_productlist_product_brand; 
	private final String return_goodslist_item_reason;
	private final String cart_money;
	public ReturnGoodsListAdapter(Context context) {
		super(context);
		order_productlist_product_name=getContext().getString(R.string.order_productlist_product_name);
		order_productlist_product_brand = getContext().getString(R.string.order_productlist_product_brand); 
		return_goodslist_item_reason=getContext().getString(R.string.return_goodslist_item_reason);
		cart_money=getContext().getString(R.string.cart_money);
	}
	
	public void transferData(ReturnGoodsList goodsList){
		// Rows are rebuilt from the server list by DataTransfer and replace the adapter's data.
		setData(DataTransfer.transfer(goodsList));
	}

	/**
	 * For example, if only the second of three rows has a reason with reasonId "7", the JSON holds
	 * one entry with that row's size, num and "7". With no reasons at all the result is "" rather
	 * than an empty JSON array.
	 */
	public String getReturnGoodsList(){
		List<ReturnGoodsListData> list=getDataList();
		List<ReturnGoodsSubmitData> submitList=null;
		final int count= list.size();
		for(int i=0;i<count;i++){
			ReturnGoodsListData data=list.get(i);
			if(data.reason!=null){
				if(submitList==null){
					submitList=new ArrayList<ReturnGoodsSubmitData>(count);
				}
				submitList.add(new ReturnGoodsSubmitData(data.productSizeInfo.size,data.productSizeInfo.num,data.reason.reasonId));
			}
		}
		if(submitList==null){
			return "";
		}
		return JsonUtils.parseObj2Json(submitList);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder=getViewHolder(view);
		// Toggling fires onCheckedChanged, because bindView leaves this adapter attached as the
		// listener.
		holder.returnSelect.toggle();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ReturnGoodsListData data=(ReturnGoodsListData)buttonView.getTag(TAG_DATA);
		if(isChecked){
			// Checking does not set a reason itself; the row shows as selected only once a reason
			// is picked, and a cancel rebinds it unchecked.
			showPopupSelectWindow(data);
		}else {
			// Dropping the reason deselects the row, and the refresh hides its reason text.
			data.reason=null;
			notifyDataSetChanged();
		}
	}
	
	private void showPopupSelectWindow(ReturnGoodsListData data){
		checkPopupSelectWindow();
		returnReasonAdapter.setCurReturnGoodsListData(data);
		// The same object is passed in all three argument positions; it supplies the reason names
		// and implements both the item-click and cancel callbacks.
		popupSelectWindow.show(getContext().getString(R.string.return_reason_title), returnReasonAdapter, returnReasonAdapter, returnReasonAdapter);
	}
	
	private void checkPopupSelectWindow(){
		// The popup and reason adapter are always created together, so returnReasonAdapter is
		// non-null whenever the popup is.
		if(popupSelectWindow==null){
			popupSelectWindow=new PopupSelectWindow(getContext());
			returnReasonAdapter=new ReturnReasonAdapter(getContext());
		}
	}

	@Override
	protected ViewHolder newHolder(int position, View contentView) {
		return new ViewHolder(contentView);
	}

	@Override
	protected void bindView(ViewHolder holder, ReturnGoodsListData data,int position, View contentView) {
		holder.name.setText(String.format(order_productlist_product_name,data.productSizeInfo.productInfo.name));
		holder.brand.setText(String.format(order_productlist_product_brand,data.productSizeInfo.productInfo.brandName));
		holder.size.setText(data.productSizeInfo.productInfo.sizeName);
		holder.num.setText(data.productSizeInfo.num);
		holder.price.setText(String.format(cart_money,data.productSizeInfo.productInfo.jalsaliaPrice));
		// Rebinding the tag on each bind makes the checkbox of a reused row point at its current
		// data.
		holder.returnSelect.setTag(TAG_DATA, data);
		if(aq==null){
			aq=new AQuery(getContext());
		}
		aq.id(holder.img).image(data.productSizeInfo.productInfo.image,true,true);
		ReturnGoodsList.ReturnReason reason=data.reason;
		if(reason==null){
			holder.reason.setText("");
			checkIgnore(holder.returnSelect,false);
			holder.reason.setVisibility(View.GONE);
		}else{
			holder.reason.setText(String.format(return_goodslist_item_reason,reason.reasonInfo));
			checkIgnore(holder.returnSelect,true);
			holder.reason.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The listener is detached while the state is set, so binding neither opens the popup nor
	 * clears a reason; it is then attached again.
	 */
	private void checkIgnore(CompoundButton cb,boolean ischeck){
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(ischeck);
		cb.setOnCheckedChangeListener(this);	
	}

	@Override
	protected int provideLayoutResId() {
		return R.layout.return_goodslist_item__sdk;
	}

	class ViewHolder{
		public TextView name,brand,price,size,num;
		public TextView reason;
		public CheckBox returnSelect;
		public ImageView img;
		ViewHolder(View convertView){
			name=(TextView)convertView.findViewById(R.id.name);
			brand=(TextView)convertView.findViewById(R.id.brand);
			price=(TextView)convertView.findViewById(R.id.account_pre_price);
			size=(TextView)convertView.findViewById(R.id.order_product_size_tv);
			num=(TextView)convertView.findViewById(R.id.order_product_num_tv);
			reason=(TextView)convertView.findViewById(R.id.reason);
			returnSelect=(CheckBox)convertView.findViewById(R.id.returnSelect);
			img=(ImageView)convertView.findViewById(R.id.img);
		}
	}
	
	/**
	 * A null reason means the item is not chosen for return.
	 */
	public static class ReturnGoodsListData{
		public SizeInfo productSizeInfo;
		public List<ReturnGoodsList.ReturnReason> reasonList;
		public ReturnGoodsList.ReturnReason reason;
	}
	
	private class ReturnReasonAdapter extends DefPopupSelectWindowAdapter<ReturnGoodsList.ReturnReason> implements AdapterView.OnItemClickListener,DialogInterface.OnCancelListener{
		/**
		 * Row being edited; it is set before the popup shows and cleared once a result is applied,
		 * so later callbacks are ignored.
		 */
		ReturnGoodsListData mCurData;
		public ReturnReasonAdapter(Context context) {
			super(context);
		}

		public void setCurReturnGoodsListData(ReturnGoodsListData curData){
			mCurData=curData;
			setData(mCurData.reasonList);
		}
		
		@Override
		protected CharSequence getName(ReturnGoodsList.ReturnReason data, int position, View convertView) {
			return data.reasonInfo;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// After a pick, mCurData is null, so a later click or cancel in the same session
			// cannot overwrite the chosen reason.
			if(mCurData!=null){
				ReturnGoodsList.ReturnReason reason=getItem(position);
				setResultReason(reason);
			}
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {//消失时恢复默认值
			setResultReason(null);
		}
		
		/**
		 * The refresh rebinds the row: a non-null reason checks its box and shows the text, while
		 * null unchecks it.
		 */
		private void setResultReason(ReturnGoodsList.ReturnReason reason){
			if(mCurData!=null){
				mCurData.reason=reason;
				ReturnGoodsListAdapter.this.notifyDataSetChanged();
				mCurData=null;
			}
		}
	}
	
	/**
	 * One entry of the JSON list that getReturnGoodsList builds.
	 */
	private class ReturnGoodsSubmitData{
		public String goodsSizeId;
		public String goodsNum;
		public String reasonId;
		public ReturnGoodsSubmitData(String goodsSizeId, String goodsNum,
				String reasonId) {
			this.goodsSizeId = goodsSizeId;
			this.goodsNum = goodsNum;
			this.reasonId = reasonId;
		}
	}
}
