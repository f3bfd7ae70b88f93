/*
 * Holds a protected XListView with a getter; backFirstOne and refresh are empty here.
 */
package com.jalsalia.vsma.ui.common;

import android.content.Context;

import com.jalsalia.vsma.view.XListView;

public class NewBaseView {
	protected XListView listView;
	
	public XListView getListView()
	{
		return listView;
	}
	
	public void backFirstOne() {
		
	}
	
	public void refresh(Context context){
		
	}
}
