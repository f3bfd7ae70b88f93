/*
 * Shows the user's favorited brands in a pull-to-refresh XListView backed by MyFavorBrandAdapter.
 * Each resume calls autoRefresh, and the refresh callbacks, the retry button and load-more all
 * call refreshBrandData. That method shows a progress dialog, fetches the brand list in a
 * FavorAsynTask through an ExecuteFavorApi, and then either appends or replaces the adapter data
 * and switches the empty and failure views. The title-bar button toggles the adapter's edit mode
 * so that rows show delete buttons.
 */
package com.jalsalia.vsma.ui.favor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.XListView;

import java.util.ArrayList;
import java.util.TreeMap;

public class MyFavorListActivity extends BaseActivity implements View.OnClickListener {
	private final static int PRODUCT_TYPE = 1;
	private final static int BRAND_TYPE = 2;
	private XListView brandsList;
	private View goTop;
    private ArrayList<BrandInfo> brandsData = new ArrayList<BrandInfo>();
	private MyFavorBrandAdapter brandsAdapter;
	/**
	 * Static, so it is shared by every instance. It decides whether doAction appends results or
	 * replaces them.
	 */
	private static boolean isMore = false;
	View loadFail;
	private TextView titleBar;
	private TextView edit;
	View empty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favor_list_old);
		
		initViews();
		
		// Records entry to the collected-brands page for statistics once per creation.
		CpPage cp = new CpPage(CpPageDefine.PageMonCollectBrands);
		CpPage.enter(cp);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
    }
    
    public void onPause() {
    	super.onPause();
    }

	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.right_button: {
			EditFavor();
			break;
		}
		case R.id.go_top:
			// Jumps back to the first row and hides the button until scrolling shows it again.
			brandsList.setSelection(0);
			v.setVisibility(View.INVISIBLE);
			break;
		case R.id.go_to_home:
			// Reached from the empty view: opens the main activity with 1 and closes this screen.
			ActivityHelper.startMainAcitvity(this, 1);
			finish();
			break;
		case R.id.failed_refresh:
			refreshBrandData(new TreeMap<String, String>());
			break;
		}
	}
	
	public class IXListViewListener implements XListView.IXListViewListener {

		int type;
		public IXListViewListener(int type) {
			this.type = type;
		}

		@Override
		public void onRefresh() {
			TreeMap<String, String> bparams = new TreeMap<String, String>();
			// Both callbacks pass empty params, so no "page" key is set and getData requests with
			// a null page.
			refreshBrandData(bparams);
		}

		@Override
		public void onLoadMore() {
			TreeMap<String, String> params = new TreeMap<String, String>();
			refreshBrandData(params);
		}
	}
	boolean isEditFavor;
	/**
	 * Toggles the button text between cancel and edit and copies the flag into the adapter, which
	 * redraws.
	 */
	private void EditFavor(){
		if (!isEditFavor) {
			edit.setText(getResources().getText(R.string.cancel));
			isEditFavor = true;
		} else {
			edit.setText(getResources().getText(R.string.edit));
			isEditFavor = false;
		}
		brandsAdapter.setEditModle(isEditFavor);
	}
	private void refreshBrandData(TreeMap<String, String> params) {
	      // The dialog opens before the task starts, and doAction dismisses it first on every
	      // path.
	      SimpleProgressDialog.getInstance().show(this);
	      

		FavorAsynTask favTask = new FavorAsynTask();
		favTask.setParams(params);
		favTask.setApi(new ExecuteFavorApi() {
			
			@Override
			public Object getData(TreeMap<String, String> params) {
				Object result = null;
				try {
					result = DataService.getInstance(MyFavorListActivity.this)
							.getUserFavorBrandList(params.get("page"), null);
				} catch (Exception e) {
					e.printStackTrace();
					// The exception is returned as the result so that doAction can pass it to
					// Utils.handleException.
					result = e;
				}
				return result;
			}
			
			@Override
			public void doAction(Object result) {
				SimpleProgressDialog.getInstance().dismiss();
				// When Utils.handleException reports a failure, only the failure view is shown and
				// the list data is left unchanged.
				if (Utils.handleException(MyFavorListActivity.this, result)) 
					loadFail.setVisibility(View.VISIBLE);
				else {
					if (isMore) {
						if (result != null) {
							brandsAdapter.addData((ArrayList<BrandInfo>) result);
							brandsAdapter.notifyDataSetChanged();
							brandsList.stopLoadMore();
						}
					} else {
						if (result != null) {
							loadFail.setVisibility(View.GONE);
							ArrayList<BrandInfo> temp = (ArrayList<BrandInfo>) result;
							// An empty result shows the empty view with the brand image, and the
							// adapter keeps whatever rows it had.
							if(temp.size()==0){
								empty.setVisibility(View.VISIBLE);
								ImageView emptyImg = (ImageView) empty.findViewById(R.id.empty_img);
								emptyImg.setImageResource(R.drawable.favor_brand_empty);
							}else{
								empty.setVisibility(View.GONE);
								// The activity field and the adapter now share the same result
								// list.
								brandsData = (ArrayList<BrandInfo>) result;
								brandsAdapter.setData((ArrayList<BrandInfo>) result);
								brandsAdapter.notifyDataSetChanged();
							}
						} else {
							loadFail.setVisibility(View.VISIBLE);
						}
						// Ends the pull-to-refresh animation for both null and non-null results.
						brandsList.stopRefresh();
					}
				}
			}
		});
		NBSAsyncTaskInstrumentation.execute((AsyncTask) favTask, new Object[0]);
	}
	
	private void initViews() {
		// A blank footer 72 dp tall is added below the last row.
		int footer_height = Utils.dip2px(this, 72);
		View head = new View(this);
		
		empty = findViewById(R.id.no_favor_products);
		empty.findViewById(R.id.go_to_home).setOnClickListener(this);
 
		brandsList = (XListView) this.findViewById(R.id.brands_list);
		
		brandsAdapter = new MyFavorBrandAdapter(this);
		// The adapter starts out sharing the empty brandsData list.
		brandsAdapter.setData(brandsData);
		
		View footer = new View(this);
		footer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, footer_height));
		brandsList.addFooterView(footer);
		brandsList.setAdapter(brandsAdapter);
		brandsList.setPullRefreshEnable(true);
		// Pull-to-refresh is on and load-more is off, so onRefresh is the path used.
		brandsList.setPullLoadEnable(false);
		brandsList.setXListViewListener(new IXListViewListener(BRAND_TYPE));
		brandsList.setOnScrollEndListener(new XListView.OnScrollEndListener() {
			
			@Override
			public void onScrollEnd() {
				onScrolled();
			}
		});
		// 加载失败
		loadFail = findViewById(R.id.load_fail);
		findViewById(R.id.failed_refresh).setOnClickListener(this);

		String title = getString(R.string.my_favor_brand);
		titleBar = (TextView) findViewById(R.id.title);
		titleBar.setText(title);
		edit = (TextView) findViewById(R.id.right_button);
		edit.setText(getResources().getText(R.string.edit));
		edit.setOnClickListener(this);
		edit.setVisibility(View.VISIBLE);

		goTop = findViewById(R.id.go_top);
		goTop.setOnClickListener(this);
	}
	
	public void onScrolled() {
		// The go-top button appears once the first visible item index reaches 7. For example, 7
		// shows it and 6 hides it.
		boolean showTag = brandsList.getFirstVisibleItem() >= 7;
		if (showTag)
			goTop.setVisibility(View.VISIBLE);
		else
			goTop.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the list each time the activity comes back to the foreground.
		brandsList.autoRefresh();
	}
}
