/*
 * Lets the user pick a delivery region from a list loaded through WareHouseCreator. On first entry
 * the region is located automatically. onCreate reads the intent extras houseState, redirect and
 * HAVE_HOME. initData loads the list and, when not in edit mode, queries the current location; the
 * answer arrives through matchLocation or notMatchLocation. List taps go through
 * saveWareHouseWithAlertOption, which asks for confirmation when the cart is not empty and the
 * region changes. saveWareHouseWithProvinceName saves through the superclass, copies the result
 * into several application-wide holders, and may send the user home.
 */
package com.jalsalia.vsma.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.sdk.api.VipAPICallback;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.synerel.statistics.CpEvent;
import com.synerel.statistics.config.CpConfig;
import com.synerel.sdk.warehouse.WareHouse;
import com.synerel.sdk.warehouse.control.WareHouseCreator;
import com.jalsalia.vsma.data.model.HouseResult;
import com.synerel.sdk.warehouse.ui.WareHouseActivity;
import com.synerel.sdk.warehouse.ui.sortlistview.CharacterParser;
import com.synerel.sdk.warehouse.ui.sortlistview.PinyinComparator;
import com.synerel.sdk.warehouse.ui.sortlistview.SideBar;
import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.adapter.WareHouseAdpter;
import com.jalsalia.vsma.view.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

public class WareActivity extends WareHouseActivity{
    /**
     * Shows the located or current province name; rl_setLocation saves or retries based on its
     * text.
     */
    private TextView location;
    /**
     * Raw houseState extra; only the value "edit" is treated specially.
     */
    private String modern;
    private boolean redirect;
    /**
     * Whether a home screen is available; it defaults to true when the extra is absent.
     */
    private boolean havehome;
    public final static String HAVE_HOME="HAVE_HOME";
    /**
     * True unless houseState is "edit". This controls both the automatic location lookup and the
     * return home after saving.
     */
    private boolean isFirstIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        modern = intent.getStringExtra("houseState");
        redirect = intent.getBooleanExtra("redirect", false);
        havehome = intent.getBooleanExtra(HAVE_HOME, true);
        // A missing extra also counts as first entry: a null modern makes isFirstIn true.
        isFirstIn = !"edit".equals(modern);
        // The flag reads false until it is first stored, so it is written as true on the first run
        // only.
        boolean isFirstInstall = !AppPref.getBooleanByKey(this,"IS_NEW_INSTALL");
        if(isFirstInstall) {
            AppPref.addConfigInfo(this, "IS_NEW_INSTALL", true);
        }
        // isEditMode is inherited; in edit mode the header shows the province currently saved in
        // WareHouse.
        if (isEditMode(getIntent())){
            showLocation.setText("当前收货地区:");
            location.setText(WareHouse.getCurrentProvince(this));
        }
        // The page tracking started here is ended in onDestroy with the same page name.
        TCAgent.onPageStart(this, "选择收货地区");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(this, "选择收货地区");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The character parser and pinyin comparator are inherited fields and are set before any
        // list work.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        rlLocationTitle = findViewById(R.id.rl_location_title);
        rlSetLocation = findViewById(R.id.rl_setLocation);
        tvChoseCancle = (TextView) findViewById(R.id.tv_chose_cancle);
        showLocation = (TextView) findViewById(R.id.show_location);
        location = (TextView) findViewById(R.id.location);
        flShowListView = (FrameLayout)findViewById(R.id.fl_show_list_view);
        tvNoLocationData = (TextView) findViewById(R.id.tv_no_location_data);
        ll_con_edit_location = (LinearLayout) findViewById(R.id.ll_con_edit_location);

        ll_con_edit_location.setOnClickListener(this);
        coverScreen = findViewById(R.id.cover_screen);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setVisibility(View.GONE);

        findViewById(R.id.btn_title_cancel).setOnClickListener(this);
		// The cover view consumes every touch it receives by returning true, so while it is
		// visible nothing beneath it gets touches.
		coverScreen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				return true;
			}
		});
        listView = (StickyListHeadersListView) findViewById(R.id.country_lvcountry);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The short name of the tapped HouseResult is the province name to save. A
                // confirmation alert is requested only when the cart holds items.
                String name = ((HouseResult) wareAdpter
                        .getItem(position)).getShort_name();
                saveWareHouseWithAlertOption(name, isNeedShowUpdateWareHouseAlert());
                CpEvent.trig("active_woshimami_choose_region", null);
            }
        });

        tvChoseCancle.setOnClickListener(this);
        rlSetLocation.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        SimpleProgressDialog.getInstance().show(this);
        WareHouseCreator.getWareHouseController().loadWareHouseData(false, new VipAPICallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // The callback data is cast to a list of HouseResult and kept in the inherited
                // results field. The progress dialog is dismissed only on success.
                results = (ArrayList<HouseResult>) data;
                processWareHouseData();
                SimpleProgressDialog.getInstance().dismiss();
                // Only on first entry does the header switch to the auto-location text and clear
                // the old name before the lookup starts, so the list is already loaded when a
                // match arrives.
                if(isFirstIn) {
                    showLocation.setText(getString(R.string.auto_location));
                    location.setText("");
                    queryCurrentLocation();
                }
            }
        });
    }

    @Override
    public void notMatchLocation() {
        // Clears the name and shows the failure text, which onClick compares against to decide
        // whether a tap on rl_setLocation retries the lookup.
        showLocation.setText(getString(R.string.location_failure));
        location.setText("");
    }

    protected void processWareHouseData() {
        // The list gets an adapter only when at least one result exists.
        if (results ==null||results.size()==0) {
        }else{
            wareAdpter = new WareHouseAdpter(this);
            wareAdpter.setData(results);
            listView.setAdapter(wareAdpter);
        }
    }

    StickyListHeadersListView listView;
    WareHouseAdpter wareAdpter;

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
		case R.id.btn_title_cancel:
			// With HAVE_HOME false, cancel opens the home screen; otherwise it just finishes this
			// activity.
			if(!havehome) {
                ActivityHelper.goToHome(this);
            }else {
                finish();
            }
			break;
        case R.id.rl_setLocation:
            // A tap after a failed location retries it. Otherwise the located province shown in
            // location, if any, is saved.
            if (getString(R.string.location_failure).equals(showLocation.getText().toString())) {
                queryCurrentLocation();
            } else {
                if (!TextUtils.isEmpty(location.getText())) {
                    saveWareHouseWithProvinceName(location.getText().toString());

                }
            }
            break;
        }
    }

    @Override
    public void matchLocation(String warehouse) {
        processMatchLocationWithoutNotify(warehouse);
    }

    /**
     * A null match is ignored. If the located province equals the saved one, only the header is
     * updated and nothing is saved, so there is no jump home. A different province is saved as if
     * chosen.
     */
    protected void processMatchLocationWithoutNotify(String warehouse) {
        if (warehouse != null) {
            String currentWare = WareHouse.getCurrentProvince(this);
            if (currentWare!=null&&currentWare.equals(warehouse)) {
                showLocation.setText("当前收货地区:");
                location.setText(warehouse);
            }else {
                saveWareHouseWithProvinceName(warehouse);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Restores the chooser state: it shows the side bar, titles and location row, rebinds the
     * inherited sortListView to its adapter, and hides the keyboard. The sticky list stops
     * consuming touches and the cover is hidden.
     */
    private void returnChoseScreen() {
        sideBar.setVisibility(View.VISIBLE);
        tvChoseCancle.setVisibility(View.GONE);
        rlLocationTitle.setVisibility(View.VISIBLE);
        rlSetLocation.setVisibility(View.VISIBLE);
        sortListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				return false;
			}
		});
        coverScreen.setVisibility(View.GONE);
    }
    @Override
    public void saveWareHouseWithProvinceName(String provinceName) {
        // Super must save first, because the values below are read back from VSDataManager and
        // WareHouse and copied to AppConfig, the application globals and CpConfig.
        super.saveWareHouseWithProvinceName(provinceName);
        String warehouse = VSDataManager.getWareHouse(this);
        AppConfig.getInstance().setWareHouse(warehouse);
        BaseApplication.getInstance().currentProvice = WareHouse.getCurrentProvince(this);
        BaseApplication.getInstance().fullProvince = WareHouse.getCurrentProvinceName(this);
        CpConfig.warehouse = warehouse;
        // After saving, the user goes home on first entry or when redirect was requested. Opened
        // in edit mode without redirect, the activity stays open.
        if (isFirstIn||redirect) {
            ActivityHelper.goToHome(this);
        }
    }
    /**
     * Any non-zero cart count, such as 3 items, means switching region needs confirmation.
     */
    private boolean isNeedShowUpdateWareHouseAlert() {
        return CartHelper.getInstance().getCount() != 0;
    }

   @Override
   protected void saveWareHouseWithAlertOption(final String provinceName, boolean openAlert) {
       // The dialog appears only when an alert is wanted and the region differs. Its left button
       // checks login and opens the cart if the user is logged in, saving nothing. Its right
       // button saves and records the switch event. In every other case, such as picking the same
       // region with a full cart, the region is saved directly.
       boolean isSame = sameWareHouse(provinceName);
       if (openAlert && !isSame) {
           CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(this);
           String content = getString(R.string.switch_ware_tips_content);
           dialogBuilder.text(content);
           dialogBuilder.leftBtn(R.string.ware_tips_check_cart,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           AccountHelper.getInstance().checkLogin(WareActivity.this, new AccountHelper.AccountCallback() {
                               @Override
                               public void UserInfo(boolean isLogin, AccountHelper.UserInfo user) {
                                   if (isLogin) {
                                       CartHelper.openCartActivity(WareActivity.this);
                                   }
                               }
                           });
                       }
                   }).rightBtn(R.string.ware_tips_switch,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           saveWareHouseWithProvinceName(provinceName);
                           TCAgent.onEvent(WareActivity.this, "切换分仓");
                       }
                   }).build().show();
       } else {
           saveWareHouseWithProvinceName(provinceName);
       }
   }
}
