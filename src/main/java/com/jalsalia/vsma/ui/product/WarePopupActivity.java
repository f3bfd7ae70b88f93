/*
 * Shows a warehouse-picker dialog over the activity: onCreate builds the dialog, shows a progress
 * indicator and asks WareHouseCreator's controller for the house list, and initDataSouce fills an
 * always-expanded ExpandableListView with the result. Tapping a child compares its warehouse and
 * province id with the ones VSDataManager already holds. Depending on that, it either just
 * finishes, saves a new province under the same warehouse, or switches warehouse after checking
 * the cart, asking first when the cart is not empty. Saving runs in WareSettingTask, which reads
 * houseResultList, writes the choice to preferences, AppConfig and BaseApplication, then returns
 * RESULT_OK and finishes. Cancelling the dialog also finishes the activity.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.warehouse.control.WareHouseCreator;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.model.HouseResult;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.util.WareUtil;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.indexlist.SearchManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WarePopupActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The popup that holds the whole list; its cancel listener ends the activity, so closing it by
	 * back or by the close button leaves the screen.
	 */
	private Dialog dialog = null;
	private View layoutView = null;
	private ExpandableListView wareListView;
	private WareHouseExpendListAdapter warehouseAdapter;
	private String goText = null;
	private TextView currentProvince;
	
	/**
	 * Set once the warehouse data arrives and read by WareSettingTask to look up the chosen
	 * province.
	 */
	private List<HouseResult> houseResultList;
	/**
	 * Written by WareSettingTask from the matched entry and copied to BaseApplication; keeps its
	 * earlier value when no entry matches.
	 */
	private String fullProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
        // Shown until the warehouse list is loaded, and again while WareSettingTask saves.
        SimpleProgressDialog.show(WarePopupActivity.this);
        // Only success is handled here, and the progress indicator shown above is dismissed only
        // inside onSuccess.
        WareHouseCreator.getWareHouseController().loadWareHouseData(false, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                initDataSouce((ArrayList<HouseResult>) data);
                SimpleProgressDialog.dismiss();
            }
        });
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // The page-statistics entry is recorded on every start, not only on creation.
        final CpPage page = new CpPage(CpPageDefine.PageMonWarehouse);
        CpPage.enter(page);
    }
	
	private void initView() {
		layoutView = LayoutInflater.from(this).inflate(R.layout.newpopwarehouse, null);
		wareListView = (ExpandableListView) layoutView.findViewById(R.id.wareListView);
		View view = LayoutInflater.from(this).inflate(R.layout.ware_current,  null);
		currentProvince = (TextView) view.findViewById(R.id.current_province);
		wareListView.addHeaderView(view);
		goText = getString(R.string.lable_ware_gothere);
		
        layoutView.findViewById(R.id.ware_close).setOnClickListener(this);
        
        TextView txAlipay = (TextView) layoutView.findViewById(R.id.tx_alipay);
        txAlipay.setSelected(true);
        
        dialog = new Dialog(this, R.style.NoTitleDialog);
		dialog.setContentView(layoutView);
		// Cancelable, so the back key cancels the dialog, which reaches finish through the
		// listener below.
		dialog.setCancelable(true);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		
		Window dialogWindow = dialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// Width and height are the screen size less fixed margins of 50 dp across and 160 dp down,
		// converted by Utils.dip2px.
		lp.width = dm.widthPixels - Utils.dip2px(this, 50);
		lp.height = dm.heightPixels - Utils.dip2px(this, 160);
		
		dialog.show();
	
	}
	
	
	private void initDataSouce(ArrayList<HouseResult> result) {
		houseResultList = result;
		warehouseAdapter = new WareHouseExpendListAdapter(this);
		warehouseAdapter.setData(result);
		
		wareListView.setAdapter(warehouseAdapter);
        // count is read once, before any group opens, and includes the header row added in
        // initView, so i runs from 1 to the group count and expands groups from 0 upward; with
        // three groups count is 4 and groups 0, 1 and 2 are expanded.
        for(int i = 1, count = wareListView.getCount(); i < count; i++) {
        	wareListView.expandGroup(i-1);
        }
        
        wareListView.setGroupIndicator(null);
        wareListView.setDivider(null);
        wareListView.setChildDivider(null);
        
        wareListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Returning true consumes group clicks, so group headers never collapse and every
				// child stays visible.
				return true;
			}
		});
        
        
        wareListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The currently saved warehouse and area id, compared with the tapped entry to
				// choose one of the three paths below.
				String existWareHouse = VSDataManager.getWareHouse(WarePopupActivity.this);
				String existProvinceId = VSDataManager.getAreaId(WarePopupActivity.this);

				String warehouse = ((HouseResult) warehouseAdapter.getChild(groupPosition, childPosition)).getWarehouse();
				String province = ((HouseResult) warehouseAdapter.getChild(groupPosition, childPosition)).getShort_name();
				String provinceFullName = ((HouseResult) warehouseAdapter.getChild(groupPosition, childPosition)).getProvince_name();
				String provinceId = ((HouseResult) warehouseAdapter.getChild(groupPosition, childPosition)).getProvince_id();
				
				
                // Same warehouse: the header shows the full province name; if the province id
                // matches too, nothing is saved and the screen just closes with the toast,
                // otherwise only the province is saved and null is passed so no reset is
                // requested.
                if(existWareHouse != null && warehouse != null && existWareHouse.equals(warehouse)){
                	currentProvince.setText(provinceFullName);
                	
                   if(existProvinceId != null && provinceId!= null && existProvinceId.equals(provinceId)){
                    	String goContent= String.format(goText, province);
                		finish();
                		ToastManager.show(WarePopupActivity.this, goContent);
                	}else {
                		SimpleProgressDialog.show(WarePopupActivity.this);
                		new WareSettingTask().execute(new String[]{province, null});
                	}
                } else {
                	// Different warehouse: with an empty cart the switch happens at once with
                	// "reset"; otherwise showWarehouseChangeDialog asks before doing the same.
                	boolean toBeResetOrigin = CartHelper.getInstance().getCount() == 0;
	                if(toBeResetOrigin) {
	                	//用户选择货到地，并且购物车为空，那么直接进行切换
	                	currentProvince.setText(province);
	                	SimpleProgressDialog.show(WarePopupActivity.this);
	                	new WareSettingTask().execute(new String[]{province, "reset"});
	                	
	                } else {
	                	showWarehouseChangeDialog(province);
	                }
                }
			
				// Returning true marks the child click as handled.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.ware_close:
			if (dialog != null && dialog.isShowing()) {
				// cancel rather than dismiss, so the cancel listener runs and finishes the
				// activity.
				dialog.cancel();
			}
			break;
		}
	}
	
	 /**
	  * Builds a confirmation dialog warning that the cart will be emptied; cancel only closes it
	  * and leaves the picker open, while confirm updates the header, shows progress and starts
	  * WareSettingTask with "reset", the same as the empty-cart path.
	  */
	 public void showWarehouseChangeDialog(final String proviceName) {
			
			LayoutInflater i = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout logoutLayout =(LinearLayout) i.inflate(R.layout.submit_dialog_dump, null);
	        
	        TextView content = (TextView)logoutLayout.findViewById(R.id.free_notice);
	        content.setText("更改收货地址之后，购物车商品会被清空，确定要更换吗？");
	        
			final Dialog loginDialog = new Dialog(getActivity(), R.style.dialog);
			
			loginDialog.show();

			loginDialog.getWindow().setContentView(logoutLayout);
			Button cancle = (Button)loginDialog.findViewById(R.id.cancel);
			cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					
				}
			});
			Button confirm = (Button)loginDialog.findViewById(R.id.ok);
			confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginDialog.dismiss();
					
                	currentProvince.setText(proviceName);
                	SimpleProgressDialog.show(WarePopupActivity.this);
                	new WareSettingTask().execute(new String[]{proviceName, "reset"});
				}
			});		
			
			loginDialog.show();
		}
	
	/**
	 * Saves the chosen province and warehouse off the main thread; params[0] is the province short
	 * name used for the lookup and params[1] is either null or "reset".
	 */
	public class WareSettingTask extends AsyncTask<String, Void, Void> {

		private String srcWareKey = null;
		private String provinceName = null;
		private String resetApp = null;

		@Override
		protected Void doInBackground(String... params) {
			String key = null;
			provinceName = params[0];
			srcWareKey = VSDataManager.getWareHouse(WarePopupActivity.this);
			resetApp = params[1];
			
			// Looks the name up in the loaded list; when an entry is found, its warehouse becomes
			// the key, and its short name and full name replace the stored names.
			HouseResult hr = WareUtil.getWareHouse(houseResultList, provinceName);
			if (! Utils.isNull(hr)) {
				key = hr.getWarehouse();
				String provinceId = hr.getProvince_id();
				provinceName = hr.getShort_name();
				fullProvince = hr.getProvince_name();
				// Province ids longer than six characters are cut to their first six, so
				// "12345678" is saved as "123456"; shorter ids are saved unchanged.
				if(provinceId.length() > 6) {
					provinceId = provinceId.substring(0, 6);
				}
				AppPref.setProvinceId(WarePopupActivity.this, provinceId);
			}
			
			// With no matching entry, or an entry with no warehouse, the fixed key "VIP_NH" is
			// used.
			if (Utils.isNull(key)) {
				key = "VIP_NH";
			}

			// The key goes to persisted config and to AppConfig, and SearchManager.wareHouseChange
			// is raised so search code can react to the switch.
			AppPref.addConfigInfo(WarePopupActivity.this, "warename", key);
			AppConfig.getInstance().setWareHouse(key);
			SearchManager.wareHouseChange = true;
			BaseApplication.getInstance().currentProvice = provinceName;
			BaseApplication.getInstance().fullProvince = fullProvince;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			SimpleProgressDialog.dismiss();
			// Runs on the main thread after the save; provinceName here is the matched entry's
			// short name, or the passed name when none matched.
			String goContent= String.format(goText, provinceName);
			ToastManager.show(getApplicationContext(), goContent);
			
			// RESULT_OK tells the caller a warehouse was saved; the early-finish path in
			// onChildClick sets no result.
			WarePopupActivity.this.setResult(RESULT_OK);
			WarePopupActivity.this.finish();
		}
	}
}
