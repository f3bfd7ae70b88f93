/*
 * Groups HouseResult records by area name for an expandable list: each distinct area becomes a
 * group header showing that name, and the records in that area become its children, each showing
 * its province name. The lists groups and list run in parallel, so the area at index m in groups
 * owns the children in list.get(m). setData is the only method that fills them, and it keeps the
 * two in step. Groups appear in the order their area first occurs in the data.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.HouseResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WareHouseExpendListAdapter extends BaseExpandableListAdapter
{
	
	/**
	 * Children per group, indexed the same way as groups; an entry exists for each group name.
	 */
	private ArrayList<ArrayList<HouseResult>> list;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<HouseResult> data;
    private ArrayList<String> groups;
	
	
		public WareHouseExpendListAdapter(Context con)
		{
			context=con;
			data=new ArrayList<HouseResult>();
			groups=new ArrayList<String>();
			inflater=LayoutInflater.from(con);
			list=new ArrayList<ArrayList<HouseResult>>();
			for (int i = 0; i < groups.size(); i++)
			{
				list.add(new ArrayList<HouseResult>());
			}
		}
	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if groupPosition has no matching entry, which the parallel growth in setData
		// prevents.
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View baseView=convertView;
		if(baseView==null){
			// Inflated without a parent, so the row is recycled through convertView on later
			// calls.
			baseView = inflater.inflate(R.layout.ware_house_item, null);
		}
		TextView name=(TextView) baseView.findViewById(R.id.brand_name_title);
		name.setText(groups.get(groupPosition));
		return baseView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view=convertView;
		if (view==null) {
			view = inflater.inflate(R.layout.ware_hose_province_item, null);
		}
		TextView name=(TextView) view.findViewById(R.id.province);
		name.setText(list.get(groupPosition).get(childPosition).getProvince_name());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
  /**
   * Appends to the existing groups rather than replacing them. Example: areas [A, B, A] give
   * groups [A, B] and list [[r0, r2], [r1]].
   */
  public void setData(ArrayList<HouseResult> data){
	  this.data=data;
	  Set set= new HashSet<String>();
	  for(int i=0;i<data.size();i++){
		  boolean temp=true;
		  set.size();
		 set.add(data.get(i).getArea_name());
		 // Linear search of known group names; a match puts the record into that group's child
		 // list.
		 for(int m=0;m<groups.size();m++){
			 if(data.get(i).getArea_name().equals(groups.get(m))){
				 temp=false;
				 list.get(m).add(data.get(i));
				 break;
			 }
		 }
		 // An unseen area starts a new group, adding a name and a child list together to keep the
		 // indexes aligned.
		 if(temp){
			 groups.add(data.get(i).getArea_name());
			 list.add(new ArrayList<HouseResult>());
			 list.get(list.size()-1).add(data.get(i));
		 }
	  }
	 
  }

	
	
}
