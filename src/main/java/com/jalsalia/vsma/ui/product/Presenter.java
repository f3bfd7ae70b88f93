/*
 * Builds or reuses the row view for a position, given an inflater.
 */
package com.jalsalia.vsma.ui.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Presenter {
	public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);
}
