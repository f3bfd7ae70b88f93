/*
 * Callbacks for the start, end and completion of data loading and refreshing, plus network errors.
 */
package com.jalsalia.vsma.ui.photo.listener;

public interface OnDataChangeListener {
	public void OnDataLoadingComplete(boolean hasData,String cid);
	public void OnDataLoadingStart();
	public void OnDataLoadingEnd();
	
	public void OnDataRefreshComplete(boolean hasData,String cid);
	public void OnDataRefreshEnd();
	public void OnDataRefreshStart();
	public void OnNetWorkError(int networkState);
}
