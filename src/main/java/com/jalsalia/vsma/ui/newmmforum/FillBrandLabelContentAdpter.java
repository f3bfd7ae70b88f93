/*
 * Supplies brand suggestions to the autocomplete field by filtering the owning activity's
 * searchManager.orignalData on the typed text. performFiltering builds a new BrandNameModel list
 * from each Tag_ whose content contains the text. publishResults either swaps that list into
 * itemsAll and refreshes or calls the failure handler. The context must be a
 * FillBrandLabelContentActivity, and setHander must be called before any filter ends with no
 * match.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.page.Tag_;

import java.util.ArrayList;

public class FillBrandLabelContentAdpter extends BaseAdapter implements Filterable {
	
	public interface FilterResultFail{
		void handlerFail();
	}
	
	FilterResultFail hander;
	
	public void setHander(FilterResultFail hander) {
		this.hander = hander;
	}

	Context mContext;
	
	private ArrayList<BrandNameModel> itemsAll;
	
	private LayoutInflater inflater;
	
	public FillBrandLabelContentAdpter(Context ctx){
		mContext = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// no filter result has been published yet
		if (itemsAll == null) {
			return 0;
		}
		return itemsAll.size();
	}
	
	@Override
	public BrandNameModel getItem(int position) {
		return itemsAll.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache vc = null;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fill_label_item, null);
			vc = new ViewCache();
			vc.chn = (TextView)convertView.findViewById(R.id.ch_name);
			vc.en = (TextView)convertView.findViewById(R.id.en_name);
			vc.root = convertView;
			convertView.setTag(vc);
			
		}else {
			vc = (ViewCache)convertView.getTag();
		}
		
		if(itemsAll != null && itemsAll.size() > 0){
			vc.chn.setText(itemsAll.get(position).title);
			vc.en.setText(itemsAll.get(position).titleEN);
		}
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}
	
	Filter nameFilter = new Filter() {
		
		@Override
		public String convertResultToString(Object resultValue) {
			// This text is what the field shows for a chosen suggestion: title, two spaces, then
			// titleEN, which the filter below never sets.
			String str = ((BrandNameModel)(resultValue)).title + "  " + ((BrandNameModel)(resultValue)).titleEN;
			return str;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			Filter.FilterResults filterResults=null;
			
			if (constraint != null) { 
				 filterResults=new Filter.FilterResults();

				 // The cast ties this adapter to FillBrandLabelContentActivity; the list is read
				 // on the filter's worker thread.
				 ArrayList<Tag_> models=((FillBrandLabelContentActivity)mContext).searchManager.orignalData;
				 
				 ArrayList<BrandNameModel> model=new ArrayList<BrandNameModel>();
				 
				 for (Tag_ info : models) {
						// Case-sensitive substring test: typing Ni matches Nike but ni does not;
						// each match copies only content as title and tag id as resourceID.
						if (info.getContent().contains(constraint.toString())) {
							
							BrandNameModel nameModel=new BrandNameModel();
							nameModel.title=info.getContent();
							nameModel.resourceID=info.getTagId();
							
							model.add(nameModel);
						}
					}
				 filterResults.values = model;  
				 filterResults.count = model.size();  
				
			}else {
				// A null constraint gives count 0, so publishResults treats it like no match and
				// calls the failure handler.
				filterResults=new Filter.FilterResults();
			}
			
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
	        if(results != null && results.count > 0) {  
	            itemsAll = (ArrayList<BrandNameModel>) results.values;  
	        	notifyDataSetChanged();
	        } else {  
	        	// itemsAll keeps its previous list here; the activity's handler updates the error
	        	// tip and search list before the view is invalidated.
	        	hander.handlerFail();
	            notifyDataSetInvalidated();
	        }  
		}
	};

	/**
	 * Views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	class ViewCache {
		public TextView chn;
		public TextView en;
		public View root;
	}
	
}
