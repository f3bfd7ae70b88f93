/*
 * Main menu screen with a radio group that switches the select_view container between two
 * contents: a ProductFilterFragment for category navigation, and a search list view inflated once
 * and driven by a SearchManager. onCreate starts with the fragment shown, reusing one the
 * FragmentManager already holds in that container. Each switch clears the container's views before
 * adding the other content. Page tracking records a brands-choice page at creation and on the
 * category tab, a global classify page on the other tab, and a directory navigation page on every
 * resume.
 */
package com.jalsalia.vsma.ui.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.indexlist.SearchManager;

/**
 * 主菜单Activity
 */
public class MainMenuActivity extends BaseActivity {

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_activity);
        
        // Inflated without a parent so the same view can be attached to select_view each time the
        // second tab is chosen.
        search_list_2 = LayoutInflater.from(this).inflate(R.layout.search_list_2, null);
        
        searchManager = new SearchManager(this,search_list_2);
        
        LinearLayout linearLayout  =(LinearLayout)findViewById(R.id.select_view);
        FragmentManager manager = getSupportFragmentManager();
        fragment = (ProductFilterFragment) manager.findFragmentById(R.id.select_view);
        // Only a fresh fragment is added here; one found by id is already attached to the
        // container.
        if (fragment == null) {
            fragment = new ProductFilterFragment();
            linearLayout.removeAllViews();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(R.id.select_view, fragment);
            fragmentTransaction.commit();
            // Runs the commit at once rather than later on the main thread, so the fragment is in
            // place before the radio listener may swap it out.
            getSupportFragmentManager().executePendingTransactions();
        }
        
        catalog_onsale_radio_group = (RadioGroup)findViewById(R.id.catalog_onsale_radio_group);
        
        catalog_onsale_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	
          @Override
          public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        	  
        	  if(checkedId == R.id.pinleidaohang_button){
        		  LinearLayout linearLayout  =(LinearLayout)findViewById(R.id.select_view);
        		  linearLayout.removeAllViews();
        		  FragmentManager manager = getSupportFragmentManager();
        		  FragmentTransaction fragmentTransaction = manager.beginTransaction();
        		  fragmentTransaction.add(R.id.select_view, fragment);
        		  fragmentTransaction.commit();
        		  getSupportFragmentManager().executePendingTransactions();
 
        		  CpPage cp = new CpPage("page_woshimami_brands_choice");
        		  CpPage.enter(cp);
        	  }else{
        		  FragmentManager manager = getSupportFragmentManager();
                  FragmentTransaction fragmentTransaction = manager.beginTransaction();
                  fragmentTransaction.remove(fragment);
                  fragmentTransaction.commit();
                  getSupportFragmentManager().executePendingTransactions(); 
        		  LinearLayout linearLayout  =(LinearLayout)findViewById(R.id.select_view);
        		  linearLayout.removeAllViews();
        		  LinearLayout linearLayout2  =(LinearLayout)findViewById(R.id.select_view);
        		  linearLayout2.addView(search_list_2);
        		  // onMenuOpened runs each time this tab is selected, not just once.
        		  searchManager.onMenuOpened();
        		  
        		  CpPage cp = new CpPage(CpPageDefine.PageMonGlobalClassify);
        		  CpPage.enter(cp);
        	  }
          }
        });
        
    	CpPage cp = new CpPage("page_woshimami_brands_choice");
		CpPage.enter(cp);
    }
    
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    }

    
    private ProductFilterFragment fragment;

    
    private Button pinleidaohang_button;
    private Button zaishoushangpin_button;
    private RadioGroup catalog_onsale_radio_group;
    
    private TextView title;

	private View search_list_2;

	protected SearchManager searchManager;

    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	searchManager = null;
    }

	@Override
	protected void onResume() {
		super.onResume();
		CpPage cp1 = new CpPage("page_woshimami_channel_directory_navigation");
		CpPage.enter(cp1);
	}
}
