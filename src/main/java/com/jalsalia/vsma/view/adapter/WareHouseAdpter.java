/*
 * Backs a sticky-header list and its fast-scroll section index with HouseResult rows. setData
 * builds two things: a sorted list of distinct area names for getSections, and an array of the
 * positions where the area name changes, used by the section and position lookups. Rows show short
 * names, while headers show the area name and are grouped by area_sort, which serves as the header
 * id. getSections returns titles in TreeSet order, so title i lines up with section start i only
 * when the rows are ordered the same way.
 */
package com.jalsalia.vsma.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.synerel.sdk.base.adapter.ViewHolderUtil;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class WareHouseAdpter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private ArrayList<HouseResult> data = new ArrayList<HouseResult>();

	Context context;
	private int[] mSectionIndices;
	private ArrayList<String> headers=new ArrayList<String>();
	
	public WareHouseAdpter(Context context) {
		this.context = context;
		
	}
	
	/**
	 * Takes models as the adapter's list without copying it; the previous list object is cleared
	 * in place first.
	 */
	public void setData(ArrayList<HouseResult> models) {
		if(data!=null){
			data.clear();
		}
		if(headers!=null){
			headers.clear();
		}
		this.data = models;
	  	// TreeSet drops duplicate area names and sorts the rest in natural String order. A null
	  	// area name makes TreeSet.add throw.
	  	TreeSet<String> set=new TreeSet<String>();	
	    for(int i=0;i<data.size();i++){
	    	set.add(data.get(i).getArea_name());
	    }
	    headers=new ArrayList<String>();
	    Iterator<String> it=set.iterator();
	    while(it.hasNext()){
	    	headers.add(it.next());
	    }
	    // With an empty list, mSectionIndices keeps its previous value, or stays null if setData
	    // has never received rows.
	    if(data.size()>0){
	    ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		String area_name=data.get(0).getArea_name();
		sectionIndices.add(0);
		// Index 0 is added up front, so the loop records only changes. Example: areas A, A, B, B,
		// C give section starts 0, 2, 4.
		for(int i=0;i<data.size();i++){
			if(!area_name.equals(data.get(i).getArea_name()))
			{
				area_name=data.get(i).getArea_name();
				sectionIndices.add(i);
			}
		}
		
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
		}
		mSectionIndices = sections;
	    }
		notifyDataSetChanged();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ware_house_setion, parent, false);
			holder.text = ViewHolderUtil.get(convertView, R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		int sort = position;
		holder.text.setText(data.get(sort).getArea_name());

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		
		// Rows with the same area_sort share one sticky header, whose text is the area name of the
		// row that was asked for.
		return data.get(position).getArea_sort();
	}

	class HeaderViewHolder {
		TextView text;
	}

	/* BaseAdapter */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_house, viewGroup, false);
			holder.text = ViewHolderUtil.get(convertView, R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text.setText(data.get(i).getShort_name());
		
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
	
	@Override
	public Object[] getSections() {
		return headers.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. With starts 0, 2, 4, section 7 gives 4 and section -1
		// gives 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}

		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {

		// Returns the section whose start is the last one not above the position. With starts 0,
		// 2, 4, position 3 gives 1, position 9 gives 2 and position -1 gives -1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

}
