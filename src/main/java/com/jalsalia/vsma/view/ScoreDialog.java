package com.jalsalia.vsma.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalsalia.vsma.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Activity activity;
	private ListView listview;
	private List<Map<String, String>> scoreList;
	private SimpleAdapter adapter;
	private String mAddress;
	private List<ResolveInfo> query_intent;
	
	public ScoreDialog(Activity context) {
		super(context, R.style.dialog);
		this.activity = context;
	}

	@Override
	public void show() {
		PackageManager pm = getContext().getPackageManager();
		mAddress = "market://details?id=" + getContext().getPackageName();
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(mAddress));
		// The list rows are built from this result in the same order, so a row's position indexes
		// the matching ResolveInfo in query_intent.
		query_intent = pm.queryIntentActivities(marketIntent, PackageManager.GET_RESOLVED_FILTER);

		if (query_intent != null && query_intent.size() > 0) {
			WindowManager.LayoutParams lay = getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics(); 
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Rect rect = new Rect();  
			View view = getWindow().getDecorView(); 
			view.getWindowVisibleDisplayFrame(rect); 
			lay.width = dm.widthPixels;
			lay.height = dm.heightPixels;
			getWindow().setAttributes(lay);
			// The layout, adapter and list data are rebuilt on every call to show, not once in the
			// constructor.
			setContentView(R.layout.score_dialog_layout);
			listview = (ListView) findViewById(R.id.score_list);;
			listview.setOnItemClickListener(this);
			
			scoreList = new ArrayList<Map<String, String>>();
			for (ResolveInfo ri : query_intent) {
				Map<String, String> scoreItem = new HashMap<String, String>();
				CharSequence title = ri.loadLabel(pm);
				// A null label falls back to a fixed placeholder string, so every row always has a
				// title.
				scoreItem.put("title", title == null ? "未知应用" : title.toString());
				scoreList.add(scoreItem);
			}
			
			adapter = new SimpleAdapter(getContext(), scoreList, R.layout.score_item, new String[] { "title" }, new int[] { R.id.score_app });
			listview.setAdapter(adapter);
			// super.show is reached only on the branch with results, so the dialog is never
			// displayed with an empty list.
			super.show();
		} else {
			ToastManager.show(getContext(), "没有找到可评分的应用市场");
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ResolveInfo item = query_intent.get(position);
		    
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(mAddress));
		// An explicit class name sends the intent straight to the chosen market app instead of
		// letting the system offer a chooser.
		intent.setClassName(item.activityInfo.packageName, item.activityInfo.name);
		getContext().startActivity(intent);
		dismiss();
	}

}
