/*
 * Declares a static click handler taking an adapter, item view and position.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.view.View;
import android.widget.BaseAdapter;

public class PageListItemController {
	
	public static void handlePageItemClick(BaseAdapter adapter,View itemView,int pos){
	}
}
