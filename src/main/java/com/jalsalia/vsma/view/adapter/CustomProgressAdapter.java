/*
 * Marks progress steps inside a panel. For step n it turns on children 0 through 2n-2: image views
 * get image level 1, nested groups are marked in full, and any other view is enabled.
 */
package com.jalsalia.vsma.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CustomProgressAdapter {

	protected ViewGroup progress_panel;

	public CustomProgressAdapter(ViewGroup progress_panel) {
		this.progress_panel = progress_panel;
	}
	public void setProgress(int progress){
		if(progress_panel != null){
			ViewGroup vg = progress_panel;
			int max_enable_index = computeIndex(progress);
			setChildsStatus(vg, max_enable_index);
		}
	}
	protected int computeIndex(int progress) {
		// Each step spans two child slots. Step 1 gives index 0, and step 3 gives index 4, which
		// marks children 0 to 4.
		int index = (progress * 2) - 2;
		return index; 
	}
	protected void setChildsStatus(ViewGroup vg, int max_enable_index) {
		// An index out of range changes nothing; this covers step 0 (index -2) and a step past the
		// last child. Children are only ever turned on here, never reset.
		if(max_enable_index >= vg.getChildCount() || max_enable_index < 0)return;
		for(int i =  0;i <= max_enable_index; i ++){
			View view = vg.getChildAt(i);
			if(view instanceof ImageView){
				((ImageView)view).setImageLevel(1);
			}
			else if(view instanceof ViewGroup){
				ViewGroup child_group = (ViewGroup) view;
				setChildsStatus(child_group, child_group.getChildCount() - 1);
			}
			else{
				vg.getChildAt(i).setEnabled(true);
			}
		}
	}

}
