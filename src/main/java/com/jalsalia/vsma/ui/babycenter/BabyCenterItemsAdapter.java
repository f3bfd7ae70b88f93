/*
 * Adapter for the read-only baby list in BabyCenterActivity. Rows are recycled through a
 * ViewHolder stored as the view's tag, and each is filled with nickname, birthday text, gender
 * label and avatar from the list set by setDateSource.
 */
package com.jalsalia.vsma.ui.babycenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Date;

public class BabyCenterItemsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BabyInfoItem> babies;
	
	/**
	 * 宝宝档案中的编辑状态
	 */
    private boolean edit = false;
    /**
     * The edit flag is only stored and returned here; BabyCenterActivity clears it in onResume.
     */
    public boolean getEdit(){
        return edit;
    }
    public void setEdit(boolean b){
        edit = b;
    }
	
	BabyCenterItemsAdapter(Context context){
		this.context = context;
	}

	public int getCount() {
		return babies.size();
	}

	public Object getItem(int position) {
		return babies.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Recycled rows reuse the
		// tagged holder, so every field is set again below to overwrite the previous baby's data.
		if (null == convertView) 
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.baby_center_item, null);
            convertView.setLongClickable(false);
			
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.gender = (TextView) convertView.findViewById(R.id.baby_center_baby_gender);	
			holder.birthday = (TextView) convertView.findViewById(R.id.baby_center_baby_birthday);
			holder.birthState = (TextView)convertView.findViewById(R.id.birth_state);
			holder.name = (TextView) convertView.findViewById(R.id.baby_center_baby_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(babies.get(position).nickName);
		// The birthday is shown as stored, without the year-month-day characters used on the edit
		// screen.
		holder.birthday.setText(babies.get(position).birthday);
		
		String gender = babies.get(position).gender;
		// gender must be non-null. "1" shows male and "2" female with the birthday label, and any
		// other value shows unborn with the due-date label.
		if (gender.equals("1")){
		    holder.gender.setText("男");
		    holder.birthState.setText("宝宝生日：");
		}
		else if (gender.equals("2")){
		    holder.gender.setText("女");
		    holder.birthState.setText("宝宝生日：");
		}else{
		    holder.gender.setText("未出生");
		    holder.birthState.setText("预 产 期：");
		}
    
		String imgUrl = babies.get(position).avatarUrl;
		// A null URL, an empty one or the text "null" falls back to the default avatar. Otherwise
		// a millisecond timestamp query makes each bind request a distinct URL.
		if(imgUrl != null && !imgUrl.equals("null") && imgUrl.length() > 0)
		    ImageLoaderUtils.loadingImage(context, holder.avatar, imgUrl + "?" + new Date().getTime());
		else
		    holder.avatar.setImageResource(R.drawable.boy);//未设置头像
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView avatar;
		private TextView gender;
		private TextView name;
		private TextView birthday;
		private TextView birthState;
	}


	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show after the
	 * next refresh.
	 */
	public void setDateSource(ArrayList<BabyInfoItem> baby){
		babies = baby;
		this.notifyDataSetChanged();
	}

	
}
