/*
 * Calls ExecuteFavorApi.getData with the stored TreeMap on a background thread, then passes the
 * result to doAction on the UI thread. setApi and setParams must be called before execute, because
 * doInBackground ignores its arguments.
 */
package com.jalsalia.vsma.ui.favor;

import android.os.AsyncTask;

import com.jalsalia.vsma.util.LogUtils;

import java.util.TreeMap;

public class FavorAsynTask extends AsyncTask<Object, Void, Object> {
	
	private ExecuteFavorApi api;
	
	private TreeMap<String, String> params;
	

	public void setApi(ExecuteFavorApi execute){
		this.api =execute;
	}
	
	public void setParams(TreeMap<String,String> params){
		this.params=params;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		Object result=null;
		try {
			// Any exception is logged and swallowed, so doAction then receives null.
			result = api.getData(params);
		} catch (Exception e) {
			LogUtils.info("exception"+e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		api.doAction(o);
	}
}
