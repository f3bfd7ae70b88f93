/*
 * Lets the user create a new delivery address or edit and delete an existing one. The form
 * collects a consignee name, a mobile number, a transport-day choice, and a four-level area
 * (levels 1, 2, 4 and 8) with a free-text detail line. The static launchers put a mode and an
 * optional AddressInfo into the intent. initData settles the mode, and updateDataToUI fills the
 * form; in modify mode it also asks CheckoutController for the saved area chain. Area lists and
 * add, update and delete results come back as local broadcasts to mAreaReceiver, while single-area
 * details come back through the AddressManager callbacks that AreaLogic implements.
 */
package com.jalsalia.cart.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ToastUtils;
import com.synerel.base.utils.ViewUtils;
import com.synerel.session.utils.StringHelper;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.adapter.AreaAdapter;
import com.jalsalia.cart.adapter.TransportDayAdapter;
import com.jalsalia.cart.common.view.PopupSelectWindow;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.manager.AddressManager;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.entity.AreaLevelDetail;
import com.jalsalia.cart.model.entity.AreaLevelItem;
import com.jalsalia.cart.model.result.CheckoutActionConstants;

import java.util.List;

/**
 * 添加/编辑收货地址
 */
public class ModifyAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys: EXTRA_TYPE carries TYPE_ADD or TYPE_MODIFY, and EXTRA_DATA carries the
     * parcelable AddressInfo being edited.
     */
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_DATA = "data";
    private static final int TYPE_ADD = 0;
    private static final int TYPE_MODIFY = 1;

    /**
     * Starts in add mode with no address attached, so initData builds an empty AddressInfo.
     */
    public static void addAddress(Activity from) {
        from.startActivity(new Intent(from, ModifyAddressActivity.class).putExtra(EXTRA_TYPE, TYPE_ADD));
    }

    /**
     * Passes the address as a parcelable extra; if it is null, initData falls back to add mode.
     */
    public static void modifyAddress(Activity from, AddressInfo addressInfo) {
        from.startActivity(new Intent(from, ModifyAddressActivity.class).putExtra(EXTRA_TYPE, TYPE_MODIFY).putExtra(EXTRA_DATA, addressInfo));
    }

    private SimpleTitleBar mSimpleTitleBar;

    private EditText mContactName_ET;
    private EditText mContactMobile_ET;
    private View mContactMobileClear_V;
    private TextView mTransportDay_TV;
    /**
     * Its constructor looks up the area views under getRootView(), so it is created in initView
     * together with the other view lookups.
     */
    private AreaLogic mAreaLogic;
    private Button mDelete_BT;

    /**
     * Final value is settled in initData from both the type extra and whether address data was
     * supplied.
     */
    private int mType;
    private AddressInfo mOriginalAddressInfo;
    /**
     * In modify mode this is the same object as mOriginalAddressInfo, so edits write into the
     * instance read from the intent; in add mode it is a fresh AddressInfo.
     */
    private AddressInfo mAddressInfo;
    /**
     * One popup serves the transport-day list and all four area lists; each show call supplies its
     * own adapter and item listener.
     */
    private PopupSelectWindow mAddressPop;
    private TransportDayAdapter mTransportDayAdapter;

    private CheckoutController mCheckoutController;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_modify_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Left side is a back icon; the right side is the submit entry, which initData hides in
        // add mode and wires to save() only in modify mode.
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).leftSide().icon(R.drawable.titlebar_back).build()
                .rightSide().text(R.string.checkout_address_submit).leftIcon(R.drawable.common_submit__sdk).build();
        mAddressPop = new PopupSelectWindow(this);
        mContactName_ET = (EditText) findViewById(R.id.consignee_contact_name_value_et);
        mContactMobile_ET = (EditText) findViewById(R.id.consignee_contact_mobile_value_et);
        mContactMobileClear_V = findViewById(R.id.consignee_contact_mobile_value_clear_iv);
        mTransportDay_TV = (TextView) findViewById(R.id.consignee_contact_transport_value_tv);
        mAreaLogic = new AreaLogic();
        mDelete_BT = (Button) findViewById(R.id.consignee_delete_btn);
        
        // The clear button starts hidden; the text watcher and updateDataToUI show it only while
        // the mobile field has text.
        ViewUtils.setViewGone(mContactMobileClear_V);
        
    }

    @Override
    protected void initListener() {
        // Back only finishes the screen, so unsaved edits are dropped.
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
        mContactMobile_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(mContactMobile_ET.getText())) {
                    ViewUtils.setViewGone(mContactMobileClear_V);
                } else {
                    ViewUtils.setViewVisible(mContactMobileClear_V);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mContactMobileClear_V.setOnClickListener(this);
        mTransportDay_TV.setOnClickListener(this);
        mDelete_BT.setOnClickListener(this);
        // All five actions go to mAreaReceiver; the receiver is unregistered in onDestroy.
        LocalBroadcasts.registerLocalReceiver(mAreaReceiver,CheckoutActionConstants.AREA_LOADED,
                CheckoutActionConstants.ADDRESS_ADDED,CheckoutActionConstants.ADDRESS_SINGLE_UPDATED,
                CheckoutActionConstants.ADDRESS_SINGLE_DELETE,CheckoutActionConstants.ADDRESS_SINGLE_FAILED);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a type extra the screen closes at once, before the controller, adapter or form
        // are set up.
        if (!getIntent().hasExtra(EXTRA_TYPE)) {
            finish();
        } else {
            mCheckoutController = CheckoutController.getInstance();
            mTransportDayAdapter = new TransportDayAdapter(this);
            mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ADD);
            mOriginalAddressInfo = getIntent().getParcelableExtra(EXTRA_DATA);
            // The presence of address data decides the mode. For example, TYPE_ADD with an
            // AddressInfo becomes modify, and TYPE_MODIFY with null data becomes add.
            if (mType == TYPE_ADD && mOriginalAddressInfo != null) {
                mType = TYPE_MODIFY;
            }
            if (mType == TYPE_MODIFY && mOriginalAddressInfo == null) {
                mType = TYPE_ADD;
            }
            mAddressInfo = mType == TYPE_ADD ? new AddressInfo() : mOriginalAddressInfo;
            // In add mode the bottom button is the submit button (delete() routes to save()). In
            // modify mode it deletes, and submit moves to the title bar's right side.
            if(mType == TYPE_ADD) {
                mSimpleTitleBar.rightSide().gone();
                mDelete_BT.setText(R.string.checkout_address_submit);
                mDelete_BT.setVisibility(View.VISIBLE);
            }else {
                mSimpleTitleBar.rightSide().text(R.string.checkout_address_submit).leftIcon(R.drawable.common_submit__sdk).build();

                mSimpleTitleBar.rightSide().visible();
                mDelete_BT.setText("\u5220\u9664");
                mDelete_BT.setVisibility(View.VISIBLE);
            }
        
             // Only modify mode gives the title bar's right side a click action; in add mode it is
             // hidden.
             if(mType == TYPE_MODIFY){
                 mSimpleTitleBar.rightSide().click(new View.OnClickListener() {
                     
                     @Override
                     public void onClick(View v) {
                         save();
                     }
                 });
             }
            // Clears the processing flag so that the first save or delete is not blocked.
            enableBtns();
            // In modify mode this also starts a network request for the area chain, with a
            // progress indicator shown.
            updateDataToUI();
        }
    }

    private boolean isAddType() {
        return (mType == TYPE_ADD);
    }

    private boolean isModifyType() {
        return (mType == TYPE_MODIFY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcasts.unregisterLocalReceiver(mAreaReceiver);
    }
    
    /**
     * Records a statistics page entry and sets the title by mode, then copies the stored fields
     * into the views. The mobile clear button is toggled here because setText on a prefilled value
     * must match the watcher's rule.
     */
    private void updateDataToUI() {
        if(isAddType()) {
            CpPage page = new CpPage(CpConfig.page_prefix + "add_adressdetail");
            CpPage.enter(page);
            mSimpleTitleBar.title(R.string.checkout_address_add_title);
        }else {
            CpPage page = new CpPage(CpConfig.page_prefix + "modify_adressdetail");
            CpPage.enter(page);
            mSimpleTitleBar.title(R.string.checkout_address_update_title);
        }
        mContactName_ET.setText(mAddressInfo.getConsignee());
        mContactMobile_ET.setText(mAddressInfo.getMobile());
        if (TextUtils.isEmpty(mContactMobile_ET.getText())) {
            ViewUtils.setViewGone(mContactMobileClear_V);
        } else {
            ViewUtils.setViewVisible(mContactMobileClear_V);
        }
        // The tag keeps the raw transport-day value, which loadDataFromUI reads back; the text
        // holds only the hint from AddressManager.
        mTransportDay_TV.setTag(mAddressInfo.getTransportDay());
        mTransportDay_TV.setText(AddressManager.getTransportDayHintText(mAddressInfo.getTransportDay()));
        mAreaLogic.updateDataToUI(mAddressInfo);
    }

    /**
     * Reverse of updateDataToUI: the name and mobile are trimmed, and the transport day is read
     * from the tag, which must be a String or null for the cast to succeed.
     */
    private void loadDataFromUI() {
        mAddressInfo.setConsignee(mContactName_ET.getText().toString().trim());
        mAddressInfo.setMobile(mContactMobile_ET.getText().toString().trim());
        mAddressInfo.setTransportDay(((String)mTransportDay_TV.getTag()));
        mAreaLogic.loadDataFromUI(mAddressInfo);
    }

    /**
     * A pick writes into mAddressInfo at once and updates both the tag and the text;
     * loadDataFromUI later rewrites the same value from the tag.
     */
    void showTransprotDayPop() {
        mAddressPop.show(this.getString(R.string.checkout_address_choose_transportday), mTransportDayAdapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tran = mTransportDayAdapter.getItem(position);
                mAddressInfo.setTransportDay(tran);
                mTransportDay_TV.setTag(tran);
                mTransportDay_TV.setText(AddressManager.getTransportDayHintText(tran));
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The name must be
     * non-empty, pass StringHelper.isChinese and be at most 10 chars; the mobile must be non-empty
     * and pass isCellphone; a transport day must be shown; then AreaLogic.validate runs. Only when
     * every check passes is the form copied into mAddressInfo, progress shown, the processing flag
     * set, and an add or update requested; the result arrives as a broadcast.
     */
    void save() {
        if(!isProcessing()) {
            String contactName = mContactName_ET.getText().toString().trim();
            if (TextUtils.isEmpty(contactName)) {
                ToastUtils.showToast("\u8bf7\u586b\u5199\u6536\u8d27\u4eba\u59d3\u540d");
            } else if (!StringHelper.isChinese(contactName)) {// 中文判断
                ToastUtils.showToast("\u6536\u8d27\u4eba\u59d3\u540d\u53ea\u80fd\u8f93\u5165\u4e2d\u6587");
            } else if(contactName.length()>10){
                ToastUtils.showToast("\u54ce\u5440\uff0c\u59d3\u540d\u592a\u957f\u4e86\uff0c\u4e0d\u8981\u8d85\u8fc710\u4e2a\u5b57\u7b26\u54e6");
            } else {
                String contactMobile = mContactMobile_ET.getText().toString().trim();
                if (TextUtils.isEmpty(contactMobile)) {
                    ToastUtils.showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7");
                } else if (!StringHelper.isCellphone(contactMobile)) {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                } else if (TextUtils.isEmpty(mTransportDay_TV.getText())) {
                    ToastUtils.showToast("\u8bf7\u9009\u62e9\u6536\u8d27\u65f6\u95f4");
                } else if (mAreaLogic.validate()) {
                    loadDataFromUI();
                    CartSupport.showProgress(ModifyAddressActivity.this);
                    disableAllBtn();
                    if (isAddType()) {
                        mCheckoutController.requestAddAddress(this, mAddressInfo);
                    } else {
                        mCheckoutController.requestUpdateAddress(this, mAddressInfo);
                    }
                }
            }
        }
    }

    /**
     * In modify mode this asks for confirmation, then sends a delete request by address id; in add
     * mode the same button submits instead.
     */
    void delete() {
        if (!isProcessing()) {
            if (isModifyType()) {
                new CustomDialogBuilder(this).text("删除此地址吗？").leftBtn("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the processing flag before the request; the delete or failure
                        // broadcast clears it again.
                        CartSupport.showProgress(ModifyAddressActivity.this);
                        disableAllBtn();
                        mCheckoutController.requestDeleteAddress(ModifyAddressActivity.this,mAddressInfo.getAddressId());
                    }
                }).rightBtn("取消", null).build().show();
            } else if (isAddType()) {
                save();
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (v == mContactMobileClear_V) {
            // Clearing fires the text watcher, which then hides this clear button.
            mContactMobile_ET.setText(null);
        } else if (v == mTransportDay_TV) {
            showTransprotDayPop();
        } else if (v == mDelete_BT) {// 删除地址（新增时为提交）
            delete();
        }
    }
    
    /**
     * Selection state shared by AreaLogic. A level is normally set only after its parent, and
     * choosing a province, city or district clears every lower level and mFinalArea.
     */
    private AreaLevelItem mProvince;
    private AreaLevelItem mCity;
    private AreaLevelItem mDistrict;
    private AreaLevelItem mStreet;
    /**
     * Detail record of the chosen street. updateAddressInfo takes the area code, full name, post
     * code and country code from it, and validate blocks saving while it is null.
     */
    private AreaLevelDetail mFinalArea;
    // 地区级别：1 省，2 市，4 区，8 街道
    private class AreaLogic implements View.OnClickListener,AddressManager.AreaDetailLoadCallback,AddressManager.AreaFullInfoLoadCallback,AdapterView.OnItemClickListener {
        /**
         * Display views for the four area levels plus the free-text detail line.
         */
        private TextView mProvince_TV;
        private TextView mCity_TV;
        private TextView mDistrict_TV;
        private TextView mStreet_TV;
        private EditText mAddressDetail_ET;

        private AreaAdapter mAreaAdapter;
        /**
         * Level of the list last requested. Because one adapter serves every level, onItemClick
         * uses it to know which level a tapped item belongs to.
         */
        private int mAreaActionType;
        /**
         * Each level view's tag holds its level number (1, 2, 4, 8), so a single onClick can tell
         * the views apart.
         */
        AreaLogic() {
            View root = getRootView();
            mProvince_TV = (TextView) root.findViewById(R.id.consignee_address_province_value_tv);
            mCity_TV = (TextView) root.findViewById(R.id.consignee_address_city_value_tv);
            mDistrict_TV = (TextView) root.findViewById(R.id.consignee_address_district_value_tv);
            mStreet_TV = (TextView) root.findViewById(R.id.consignee_address_street_value_tv);
            mAddressDetail_ET = (EditText) root.findViewById(R.id.consignee_address_detail_et);

            mProvince_TV.setOnClickListener(this);
            mProvince_TV.setTag(Integer.valueOf(1));
            mCity_TV.setOnClickListener(this);
            mCity_TV.setTag(Integer.valueOf(2));
            mDistrict_TV.setOnClickListener(this);
            mDistrict_TV.setTag(Integer.valueOf(4));
            mStreet_TV.setOnClickListener(this);
            mStreet_TV.setTag(Integer.valueOf(8));
            mAreaAdapter = new AreaAdapter(ModifyAddressActivity.this);
        }

        private void showAreaPop(int type) {
            // The popup title is chosen per level by AddressManager.
            mAddressPop.show(AddressManager.getAreaTitleText(type), mAreaAdapter,this);
        }

        /**
         * In modify mode this requests the full area chain for the stored area id, and the answer
         * lands in onAreaFullInfoLoadSuccess. The detail text comes from mAddressInfo, which is
         * the info passed by the only caller shown.
         */
        public void updateDataToUI(AddressInfo info) {
            if (isModifyType()) {
                CartSupport.showProgress(ModifyAddressActivity.this);
                mCheckoutController.requestAreaLevelInfo(info.getAreaId(), this);
            }
            mAddressDetail_ET.setText(mAddressInfo.getAddress());
        }

        /**
         * The area fields come from mFinalArea and are all set to null when it has not loaded.
         */
        public void loadDataFromUI(AddressInfo info) {
            updateAddressInfo(info);
            String detailAddress = mAddressDetail_ET.getText().toString().trim();
            info.setAddress(detailAddress);
        }

        /**
         * Returns true only when all four level views show text, the trimmed detail is 1 to 100
         * chars, and mFinalArea is loaded. For example, with every field filled but street detail
         * still missing, it fires requestAreaDetailInfo and returns false without a toast.
         */
        public boolean validate() {
            boolean ret = false;
            if (TextUtils.isEmpty(mProvince_TV.getText())) {
                ToastUtils.showToast(R.string.checkout_address_operr_sel_province);
            } else if (TextUtils.isEmpty(mCity_TV.getText())) {
                ToastUtils.showToast(R.string.checkout_address_operr_sel_city);
            } else if (TextUtils.isEmpty(mDistrict_TV.getText())) {
                ToastUtils.showToast(R.string.checkout_address_operr_sel_district);
            } else if (TextUtils.isEmpty(mStreet_TV.getText())) {
                ToastUtils.showToast(R.string.checkout_address_operr_sel_street);
            } else {
                String detailAddress = mAddressDetail_ET.getText().toString().trim();
                if (TextUtils.isEmpty(detailAddress)) {
                    ToastUtils.showToast(R.string.checkout_address_operr_address);
                } else if (detailAddress.length() > 100) {
                    ToastUtils.showToast(R.string.checkout_address_operr_address_too_long);
                } else {
                    if (mFinalArea == null) {
                        requestAreaDetailInfo();
                    } else {
                        ret = true;
                    }
                }
            }
            return ret;
        }

        // 点击选择省、市、区、街道
        @Override
        public void onClick(View v) {
            // A tap opens the list for the nearest unselected ancestor. For example, tapping the
            // street view with a province chosen but no city loads cities instead of streets.
            switch ((Integer) v.getTag()) {
            case 1:
                requestProvinces();
                break;
            case 2:
                if (mProvince == null) {
                    requestProvinces();
                } else {
                    requestCities();
                }
                break;
            case 4:
                if (mProvince == null) {
                    requestProvinces();
                } else if (mCity == null) {
                    requestCities();
                } else {
                    requestDistricts();
                }
                break;
            case 8:
                if (mProvince == null) {
                    requestProvinces();
                } else if (mCity == null) {
                    requestCities();
                } else if (mDistrict == null) {
                    requestDistricts();
                } else {
                    requestStreets();
                }
                break;

            default:
                break;
            }
        }

        /**
         * Each request records its level in mAreaActionType before calling the controller; the
         * list comes back as an AREA_LOADED broadcast carrying that level in its type extra.
         */
        private void requestProvinces() {
            CartSupport.showProgress(ModifyAddressActivity.this);
            mAreaActionType = 1;
            mCheckoutController.requestProvinces();
        }

        private void requestCities() {
            CartSupport.showProgress(ModifyAddressActivity.this);
            mAreaActionType = 2;
            mCheckoutController.requestCities(mProvince);
        }

        private void requestDistricts() {
            CartSupport.showProgress(ModifyAddressActivity.this);
            mAreaActionType = 4;
            mCheckoutController.requestDistricts(mCity);
        }

        private void requestStreets() {
            CartSupport.showProgress(ModifyAddressActivity.this);
            mAreaActionType = 8;
            mCheckoutController.requestStreets(mDistrict);
        }

        private void requestAreaDetailInfo() {
            // Does nothing when no street is chosen, so validate then returns false with no
            // request and no toast.
            if (mStreet != null) {
                CartSupport.showProgress(ModifyAddressActivity.this);
                mCheckoutController.requestAreaDetailInfo(mStreet.getId(), this);
            }
        }

        private void updateAreaLevelInfoToUI() {
            // Levels that are null clear their view's text, which makes validate stop at the first
            // empty level.
            String province = null;
            if (mProvince != null) {
                province = mProvince.getName();
            }
            String city = null;
            if (mCity != null) {
                city = mCity.getName();
            }
            String dictrict = null;
            if (mDistrict != null) {
                dictrict = mDistrict.getName();
            }
            String street = null;
            if (mStreet != null) {
                street = mStreet.getName();
            }
            mProvince_TV.setText(province);
            mCity_TV.setText(city);
            mDistrict_TV.setText(dictrict);
            mStreet_TV.setText(street);
        }

        private void updateAddressInfo(AddressInfo info) {
            // When mFinalArea is null, all four area fields on the address are overwritten with
            // null.
            String areaCode = (mFinalArea == null) ? null : mFinalArea.getCode();
            String areaName = (mFinalArea == null) ? null : mFinalArea.getFull_name();
            String postCode = (mFinalArea == null) ? null : mFinalArea.getPost_code();
            String countryCode = (mFinalArea == null) ? null : mFinalArea.getCountry_code();
            info.setAreaId(areaCode);
            info.setAreaName(areaName);
            info.setPostCode(postCode);
            info.setCountryId(countryCode);
        }

        private void onAreaLevelSelected(int type, AreaLevelItem data) {
            switch (type) {
            case 1:
                onProvinceSelected(data);
                break;
            case 2:
                onCitySelected(data);
                break;
            case 4:
                onDistrictSelected(data);
                break;
            case 8:
                onStreetSelected(data);
                break;
            }
        }

        /**
         * Choosing a level resets everything below it and requests the next list. Picks therefore
         * chain downward: province to cities, to districts, to streets, and finally to the
         * street's detail.
         */
        private void onProvinceSelected(AreaLevelItem province) {
            mProvince = province;
            mProvince_TV.setText(mProvince.getName());
            mCity = null;
            mDistrict = null;
            mStreet = null;
            mFinalArea = null;
            updateAreaLevelInfoToUI();
            requestCities();
        }

        private void onCitySelected(AreaLevelItem city) {
            mCity = city;
            mDistrict = null;
            mStreet = null;
            mFinalArea = null;
            updateAreaLevelInfoToUI();
            requestDistricts();
        }

        private void onDistrictSelected(AreaLevelItem district) {
            mDistrict = district;
            mStreet = null;
            mFinalArea = null;
            updateAreaLevelInfoToUI();
            requestStreets();
        }

        /**
         * Fetches the chosen street's detail; onAreaDetailLoadSuccess or onAreaDetailLoadError
         * then sets mFinalArea.
         */
        private void onStreetSelected(AreaLevelItem street) {
            mStreet = street;
            updateAreaLevelInfoToUI();
            requestAreaDetailInfo();
        }

        // 从服务器获取到省、市、区、街道列表后的回调函数。
        public void onAreaListLoaded(Intent intent) {
            // The type extra names the level that was loaded; -1, when it is absent, matches no
            // case and the broadcast is ignored.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
            case 1:
                if (checkAreaLevelData(type, mCheckoutController.getProvinceList())) {
                    // A one-entry list is chosen automatically with no popup, which chains into
                    // the next request. For example, a province with one city goes straight on to
                    // loading districts.
                    if (mCheckoutController.getProvinceList().size() == 1) {
                        onProvinceSelected(mCheckoutController.getProvinceList().get(0));
                    } else {
                        mAreaAdapter.setData(mCheckoutController.getProvinceList());
                        showAreaPop(type);
                    }
                }
                break;

            case 2:
                if (checkAreaLevelData(type, mCheckoutController.getCityList())) {
                    if (mCheckoutController.getCityList().size() == 1) {
                        onCitySelected(mCheckoutController.getCityList().get(0));
                    } else {
                        mAreaAdapter.setData(mCheckoutController.getCityList());
                        showAreaPop(type);
                    }
                }
                break;

            case 4:
                if (checkAreaLevelData(type, mCheckoutController.getDistrictList())) {
                    if (mCheckoutController.getDistrictList().size() == 1) {
                        onDistrictSelected(mCheckoutController.getDistrictList().get(0));
                    } else {
                        mAreaAdapter.setData(mCheckoutController.getDistrictList());
                        showAreaPop(type);
                    }
                }
                break;

            case 8:
                // A null or empty street list is handled by building a substitute street from the
                // current district with AddressManager.newStreetCopyDistrict and selecting it,
                // which then requests its detail.
                if (!checkAreaLevelData(type, mCheckoutController.getStreetList())) {
                    // 没有街道时以区作为街道
                    AreaLevelItem street = AddressManager.newStreetCopyDistrict(mDistrict);
                    onStreetSelected(street);
                } else if (mCheckoutController.getStreetList().size() == 1) {
                    onStreetSelected(mCheckoutController.getStreetList().get(0));
                } else {
                    mAreaAdapter.setData(mCheckoutController.getStreetList());
                    showAreaPop(type);
                }
                break;
            }
        }

        private boolean checkAreaLevelData(int type, List<AreaLevelItem> list) {
            // True only for a non-null, non-empty list.
            if (list != null && !list.isEmpty()) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void onAreaDetailLoadSuccess(AreaLevelDetail info) {
            // A null result leaves mFinalArea null, so the next validate call requests the detail
            // again.
            CartSupport.hideProgress(ModifyAddressActivity.this);
            mFinalArea = null;
            if (info != null) {
                mFinalArea = info;
            }
        }

        @Override
        public void onAreaDetailLoadError(AjaxStatus status) {
            CartSupport.hideProgress(ModifyAddressActivity.this);
            // Clearing mFinalArea keeps save blocked until a later detail request succeeds.
            mFinalArea = null;
            ToastUtils.showToast(R.string.checkout_address_operr_area);
        }

        @Override
        public void onAreaFullInfoLoadSuccess(AreaLevelDetail info, AreaLevelItem prov, AreaLevelItem city, AreaLevelItem dis, AreaLevelItem street) {
            CartSupport.hideProgress(ModifyAddressActivity.this);
            mProvince = prov;
            mCity = city;
            mDistrict = dis;
            mStreet = street;
            mFinalArea = info;
            updateAreaLevelInfoToUI();
        }

        @Override
        public void onAreaFullInfoLoadError(AjaxStatus status) {
            CartSupport.hideProgress(ModifyAddressActivity.this);
        }

        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Maps the popup position to an item at the level recorded in mAreaActionType.
            AreaLevelItem item = mAreaAdapter.getItem(position);
            onAreaLevelSelected(mAreaActionType, item);
        }

    }

    /**
     * Each success handler clears the processing flag, shows its own toast and closes the screen.
     */
    private void onAddressAdded() {
        enableBtns();
        ToastUtils.showToast(R.string.checkout_address_opsuc_add);
        finish();
    }

    private void onAddressUpdate() {
        enableBtns();
        ToastUtils.showToast(R.string.checkout_address_opsuc_update);
        finish();
    }

    private void onAddressDelete() {
        enableBtns();
        ToastUtils.showToast(R.string.checkout_address_opsuc_delete);
        finish();
    }
	
    /**
     * Every received action first hides the progress indicator, then is routed by action name. A
     * failure action only clears the processing flag, leaving the form open for another try.
     */
    private BroadcastReceiver mAreaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CartSupport.hideProgress(ModifyAddressActivity.this);
        	String action = intent.getAction();
            if (CheckoutActionConstants.AREA_LOADED.equals(action)) {
                mAreaLogic.onAreaListLoaded(intent);
            } else if (CheckoutActionConstants.ADDRESS_ADDED.equals(action)) {
                onAddressAdded();
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_UPDATED.equals(action)) {
                onAddressUpdate();
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_DELETE.equals(action)) {
                onAddressDelete();
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_FAILED.equals(action)) {
                enableBtns();
            } 
        }

    };
    /**
     * Set by disableAllBtn before an add, update or delete request and cleared by enableBtns;
     * while it is set, save and delete return at once. No view is disabled, only this flag
     * changes.
     */
    private boolean mIsProcessing = false;

    private void disableAllBtn() {
        mIsProcessing = true;
    }

    private boolean isProcessing() {
        return mIsProcessing;
    }

    private void enableBtns() {
        mIsProcessing = false;
    }
}
