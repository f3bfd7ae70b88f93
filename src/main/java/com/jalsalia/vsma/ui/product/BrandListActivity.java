/*
 * Brand list screen: reads the brand id and name from the launching intent, builds a
 * BrandsSaleView for that id, adds its view to the childs container and starts loading and page
 * tracking. The view's XListView reports scroll ends back here, which shows a go-top button once
 * the list has scrolled past its tenth item; tapping the button jumps to the first row and hides
 * it.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.AppStartInfo;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.view.XListView;

public class BrandListActivity extends BaseActivity implements XListView.OnScrollEndListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normalgoods_list);
		
		// Must run first, because the channel id and name it sets feed the child menu, the view's
		// cp property and the title.
		initData();

		
		AppStartInfo.AppChildMenu childMenu = new AppStartInfo.AppChildMenu();
		childMenu.categoryId = channelID;
		
		bsv = new BrandsSaleView(this,0,childMenu,true,false,false,true);
		bsv.cpProperty = channelName;
		LinearLayout layout = (LinearLayout) findViewById(R.id.childs);
		layout.addView(bsv.getView());
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(channelName);
		
		currentXListView = bsv.getListView();
		currentXListView.setOnScrollEndListener(this);
		
		goTop =findViewById(R.id.go_top);
		goTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				currentXListView.setSelection(0);
				goTop.setVisibility(View.INVISIBLE);
			}
		});
		goTop.setVisibility(View.INVISIBLE);
		
		bsv.loadData();
		bsv.cpEnter();
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    }
	
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			channelName = intent.getStringExtra(CHANNEL_NAME);
			// brand_id comes as a String (ProductNavigationView) or an Integer (ActivityHelper.startBrandList)
			channelID = intent.hasExtra(CHANNEL_ID) ? String.valueOf(intent.getExtras().get(CHANNEL_ID)) : null;

			LogUtils.debug(" set channel name = " + channelName);
			LogUtils.debug(" set channel id = " + channelID);
		}

		// A missing or empty id falls back to "1", so the view always gets a category id.
		if (channelID == null || channelID.length() == 0) {
			channelID = "1";
		}
	}

	private String channelID = "1";
	private String channelName = "我是妈妈";
	public static final String CHANNEL_ID = "brand_id";
	public static final String CHANNEL_NAME = "brand_name";
	BrandsSaleView bsv;
	XListView currentXListView;
	private View goTop;

	@Override
	public void onScrollEnd() {
		// Example: a first visible item of 11 shows the button, while 10 or less hides it.
		if(currentXListView.getFirstVisibleItem() > 10){
			goTop.setVisibility(View.VISIBLE);
		}else{
			goTop.setVisibility(View.INVISIBLE);
		}
	}

}
