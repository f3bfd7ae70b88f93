/*
 * Contract for a wheel widget's data: an item view by index, an empty filler view, the item count,
 * and registration of observers for data changes.
 */
package com.jalsalia.vsma.view.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter	{

	View getItem(int index, View convertView, ViewGroup parent);
	View getEmptyItem(View convertView, ViewGroup parent);
	
	int getItemsCount();
	
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
	
}
