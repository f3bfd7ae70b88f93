/*
 * Brand-on-sale screen that sets its title and hands the search_list_layout view to a
 * SearchManager, calling onMenuOpened once at creation.
 */
package com.jalsalia.vsma.ui.product;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.indexlist.SearchManager;

public class AllBrandsOnSaleActivity extends BaseActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);

		title = (TextView) findViewById(R.id.title);
		title.setText("在售品牌");
		
		searchManager = new SearchManager(this,findViewById(R.id.search_list_layout));
		searchManager.onMenuOpened();
	
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    }
	
	@Override
	protected void onResume() {
		// Logs a page entry on every resume, not just the first, so returning to the screen counts
		// again.
		super.onResume();
		CpPage cp = new CpPage(CpPageDefine.PageMonGlobalClassify);
		CpPage.enter(cp);
	}
    
    private TextView title;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Drops the reference to the manager once the activity is destroyed.
    	searchManager = null;
    }
    
    protected SearchManager searchManager;
}
