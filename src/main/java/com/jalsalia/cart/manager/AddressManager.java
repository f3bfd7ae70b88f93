/*
 * Keeps a process-wide cache of the user's delivery addresses and of the four area levels
 * (province, city, district, street), filling them from HTTP calls made through one AQuery
 * instance. Address calls send the user's id and token as parameters and a userSecret header; when
 * a reply arrives, the shared list is changed and local broadcasts tell listeners what changed.
 * Area lists are loaded one level at a time by passing the parent item picked at the level above,
 * starting from a root item with id "0". Each loaded level replaces its cached list and broadcasts
 * AREA_LOADED with the level type as an extra. LoadAreaByStreetTask goes the other way, walking
 * parent codes up from one area code and rebuilding the province-to-street chain.
 */
package com.jalsalia.cart.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.androidquery.AQuery;
import com.synerel.base.BaseApplication;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.ObjectUtils;
import com.synerel.base.utils.ParametersUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.session.entity.UserEntity;
import com.jalsalia.cart.common.utils.JsonUtils;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.entity.Area;
import com.jalsalia.cart.model.entity.AreaLevelDetail;
import com.jalsalia.cart.model.entity.AreaLevelItem;
import com.jalsalia.cart.model.request.GetAreaListParam;
import com.jalsalia.cart.model.request.ModifyAddressParam;
import com.jalsalia.cart.model.result.CheckoutActionConstants;
import com.jalsalia.cart.model.result.GetAddressListResult;
import com.jalsalia.cart.model.result.ModifyAddressResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManager {
    /**
     * Transport-day codes; TRANS_HINTS holds the matching display hint at the same index.
     */
    public static final String TRANS_ANYTIME = "ANYTIME";
    public static final String TRANS_WEEKENDS = "WEEKENDS";
    public static final String TRANS_WORKDAYS = "WORKDAYS";

    private static final String USER_ID = "10000001";

    /**
     * Area level types are distinct powers of two, but the code here only compares them for
     * equality, in switch statements and in requestAreaList.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PROVINCE = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_DISTRICT = 4;
    public static final int TYPE_STREET = 8;

    private static final String HINT_ANYTIME = "送货时间不限";
    private static final String HINT_WEEKENDS = "只双休，节假（工作日不送）";
    private static final String HINT_WORKDAYS = "只工作日（双休，节假不送）";

    /**
     * TRANS and TRANS_HINTS must keep the same order and length, because getTransportDayHintText
     * pairs them by index.
     */
    public static final String[] TRANS = new String[] {
            TRANS_ANYTIME, TRANS_WEEKENDS, TRANS_WORKDAYS,
    };
    private static final String[] TRANS_HINTS = new String[] {
            HINT_ANYTIME, HINT_WEEKENDS, HINT_WORKDAYS,
    };

    /**
     * Created when the class loads, so the constructor's call to BaseApplication.getAppContext()
     * needs the application context to exist by then.
     */
    private static final AddressManager sInstance = new AddressManager();
    /**
     * Names that isSpecCity checks; such a province also serves as its own city level.
     */
    private static final String[] SPEC_CITIES = new String[] {
        "北京市", "天津市", "上海市", "重庆市",
    };
    
    /**
     * Set by onReloadList after every list reload, or directly by callers; clearCache does not
     * reset it.
     */
    private AddressInfo mDefAddress;
    private AQuery mAQuery = null;
    /**
     * Shared address cache, changed from the AJAX callbacks; getAddressList hands out this same
     * list object.
     */
    private final List<AddressInfo> mAddressList = Collections.synchronizedList(new ArrayList<AddressInfo>(3));

    /**
     * Initial capacity only; the area lists grow past it as needed.
     */
    private final int COUNT_OF = 20;
    /**
     * Each level list is cleared and refilled as a whole by its own on*Loaded method, so it always
     * holds the children of the parent that was requested last.
     */
    private final List<AreaLevelItem> mProvinceList = Collections.synchronizedList(new ArrayList<AreaLevelItem>(COUNT_OF));
    private final List<AreaLevelItem> mCityList = Collections.synchronizedList(new ArrayList<AreaLevelItem>(COUNT_OF));
    private final List<AreaLevelItem> mDistrictList = Collections.synchronizedList(new ArrayList<AreaLevelItem>(COUNT_OF));
    private final List<AreaLevelItem> mStreetList = Collections.synchronizedList(new ArrayList<AreaLevelItem>(COUNT_OF));

    /**
     * Parent passed by requestProvinces; its id "0" becomes the areaid sent for the top-level
     * request.
     */
    private final AreaLevelItem ROOT_AREA = new AreaLevelItem();

    /**
     * Linear search over TRANS; a null or unknown code matches nothing and gives "". For example,
     * WEEKENDS matches index 1 and returns the hint at TRANS_HINTS[1].
     */
    public static String getTransportDayHintText(String trans) {
        String hint = "";
        for (int i = 0; i < TRANS.length; i++) {
            if (TRANS[i].equals(trans)) {
                hint = TRANS_HINTS[i];
                break;
            }
        }
        return hint;
    }

    /**
     * Joins the area name and the street address with no separator, so area "A" with address "B"
     * gives "AB". An area name that is empty or the literal text "null" (any case) is left out. A
     * null address gives "".
     */
    public static String getFullAddressName(AddressInfo address) {
        String fullName = "";
        if (address != null) {
            if (!TextUtils.isEmpty(address.getAreaName())
                    && !"null".equalsIgnoreCase(address.getAreaName())) {
                fullName += address.getAreaName();
            }
            if (!TextUtils.isEmpty(address.getAddress())) {
                fullName += address.getAddress();

            }
        }
        return fullName;
    }

    public static AddressManager getInstance() {
        return sInstance;
    }

    /**
     * Sets the root id before any area request can use ROOT_AREA.
     */
    private AddressManager() {
        ROOT_AREA.setId("0");
        mAQuery = new AQuery(BaseApplication.getAppContext());
    }

    public List<AddressInfo> getAddressList() {
        return mAddressList;
    }

    /**
     * Scans the whole list without stopping early, so if two entries share an id the last one
     * wins; null entries are skipped, and no match gives null.
     */
    public AddressInfo getAddressById(String addressId) {
        AddressInfo address = null;
        if (mAddressList != null && mAddressList.size() > 0) {
            for (AddressInfo cur : mAddressList) {
                if (!ObjectUtils.checkNull(cur) && ObjectUtils.equals(cur.getAddressId(), addressId)) {
                    address = cur;
                }
            }
        }
        return address;
    }

    /**
     * Empties only the address list; the default address and the area lists stay as they are.
     */
    public void clearCache() {
        mAddressList.clear();
    }

    public void setDefaultAddress(AddressInfo addressInfo) {
        mDefAddress = addressInfo;
    }

    public AddressInfo getDefaultAddress() {
        return mDefAddress;
    }

    /**
     * Fetches the full address list with a GET whose query string is built from the id and token.
     * The reply replaces the cache and then goes through onReloadList.
     */
    public void requestAddressList(UserEntity userEntity) {
        ModifyAddressParam para = new ModifyAddressParam();
        para.setUserId(userEntity.getUserId());
        para.setUserToken(userEntity.getUserToken());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userSecret",userEntity.getUserSecret());
        ParametersUtils utils = new ParametersUtils(para, headers);
        mAQuery.ajax("https://api.shop.example/neptune/address/get_list/v1" + utils.getReqURL(), GetAddressListResult.class,
                ManagerUtil.headersAppend(new AjaxCallback<GetAddressListResult>(){
                    @Override
                    public void callback(String url, GetAddressListResult object,
                                         AjaxStatus status) {
                        // The list is cleared before the null check, so a failed or empty reply
                        // leaves the cache empty, and the default becomes null in onReloadList.
                        mAddressList.clear();

                        if (object != null && object.data != null) {
                            mAddressList.addAll(object.data);

                        }
                        onReloadList();
                    }
                }, utils.getHeaderMap()));
    }

    /**
     * Picks the entry flagged as default (the last one if several are flagged) and moves it to
     * index 0. If none is flagged, the current first entry becomes the default without being
     * flagged; an empty list gives null. ADDRESS_LIST_LOADED is sent before ADDRESS_LIST_CHANGED.
     */
    private void onReloadList() {
        AddressInfo defAddress = null;
        for (int i = 0; i < mAddressList.size(); i++) {
            AddressInfo each = mAddressList.get(i);
            if (each.isDefault()) {
                defAddress = each;
            }
        }
        if (defAddress != null) {
            mAddressList.remove(defAddress);
            mAddressList.add(0, defAddress);
        }
        if (defAddress == null) {
            defAddress = mAddressList.isEmpty() ? null : mAddressList.get(0);
        }
        setDefaultAddress(defAddress);
        LocalBroadcasts.sendLocalBroadcast(CheckoutActionConstants.ADDRESS_LIST_LOADED);
        onListUpdate();
    }

    /**
     * Posts every field of info as a form map. On success the server's copy, not info, is put at
     * the head of the cache; failures go to callback.onAddFailed when a callback is given.
     */
    public void addAddress(UserEntity userEntity, final AddressInfo info, final OperateFailedCallback callback) {
        ModifyAddressParam para = new ModifyAddressParam();
        para.setUserId(userEntity.getUserId());
        para.setUserToken(userEntity.getUserToken());
        para.setConsignee(info.getConsignee());
        para.setCountryId(info.getCountryId());
        para.setAreaId(info.getAreaId());
        para.setAreaName(info.getAreaName());
        para.setAddress(info.getAddress());
        para.setPostCode(info.getPostCode());
        para.setMobile(info.getMobile());
        para.setTelephone(info.getTelephone());
        para.setDefault(info.isDefault());
        para.setTransportDay(info.getTransportDay());
        para.setRemark(info.getRemark());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userSecret",userEntity.getUserSecret());
        ParametersUtils utils = new ParametersUtils(para, headers);
        mAQuery.ajax("https://api.shop.example/neptune/address/add/v1", utils.getReqMap(),
                ModifyAddressResult.class, ManagerUtil.headersAppend(new AjaxCallback<ModifyAddressResult>() {

                    @Override
                    public void callback(String url,
                                         ModifyAddressResult object, AjaxStatus status) {
                        // A null object means the request or parsing failed, so the transport
                        // status code and message are reported instead of server fields.
                        if (object == null) {
                            if (callback != null) {
                                callback.onAddFailed(status.getCode(), status.getMessage());
                            }
                        } else if (object.data != null && !object.data.isEmpty()) {
                            AddressInfo add = object.data.get(0);
                            // Fills in the area name the caller sent when the server's copy has
                            // none, so getFullAddressName still shows the area.
                            if (TextUtils.isEmpty(add.getAreaName())) {
                            	add.setAreaName(info.getAreaName());
                            }
                            onAddressAdded(object.data.get(0));
                        } else if (callback != null) {
                            callback.onAddFailed(object.code, object.msg);
                        }

                    }
                }, utils.getHeaderMap()));
    }

    /**
     * Adds at index 0 without clearing any other entry's default flag and without changing
     * mDefAddress.
     */
    private void onAddressAdded(AddressInfo info) {
        if (info != null) {
            mAddressList.add(0, info);
            LocalBroadcasts.sendLocalBroadcast(CheckoutActionConstants.ADDRESS_ADDED);
            onListUpdate();
        }
    }

    /**
     * Same parameters as addAddress plus the address id. On success the cache entry is replaced
     * with the caller's info object, not with data from the server.
     */
    public void updateAddress(UserEntity userEntity, final AddressInfo info, final OperateFailedCallback callback) {
        ModifyAddressParam para = new ModifyAddressParam();
        para.setUserId(userEntity.getUserId());
        para.setUserToken(userEntity.getUserToken());
        para.setAddressId(info.getAddressId());
        para.setConsignee(info.getConsignee());
        para.setCountryId(info.getCountryId());
        para.setAreaId(info.getAreaId());
        para.setAreaName(info.getAreaName());
        para.setAddress(info.getAddress());
        para.setPostCode(info.getPostCode());
        para.setMobile(info.getMobile());
        para.setTelephone(info.getTelephone());
        para.setDefault(info.isDefault());
        para.setTransportDay(info.getTransportDay());
        para.setRemark(info.getRemark());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userSecret",userEntity.getUserSecret());
        ParametersUtils utils = new ParametersUtils(para, headers);
        mAQuery.ajax("https://api.shop.example/neptune/address/update/v1", utils.getReqMap(),
                ModifyAddressResult.class, ManagerUtil.headersAppend(new AjaxCallback<ModifyAddressResult>() {

                    @Override
                    public void callback(String url,
                                         ModifyAddressResult object, AjaxStatus status) {
                        if (object == null) {
                        	if (callback != null) {
                        	    callback.onUpdateFailed(status.getCode(), status.getMessage());
        					}
                        } else if (200 != object.code) {
                            if (callback != null) {
								callback.onUpdateFailed(object.code, object.msg);
							}
                        } else {
                            onSingleAddressEditUpdate(info);
                        }

                    }
                }, utils.getHeaderMap()));
    }

    /**
     * Replaces every entry that equals() the edited info, so the match depends on
     * AddressInfo.equals. The broadcasts are sent even when nothing matched.
     */
    private void onSingleAddressEditUpdate(AddressInfo info) {
        for (ListIterator<AddressInfo> ite = mAddressList.listIterator(); ite.hasNext(); ) {
            AddressInfo tmp = ite.next();
            if (tmp.equals(info)) {
                ite.set(info);
            }
        }
        LocalBroadcasts.sendLocalBroadcast(CheckoutActionConstants.ADDRESS_SINGLE_UPDATED);
        onListUpdate();
    }

    /**
     * Sends only the id and token. On code 200 the entry is dropped locally by id, so the cache
     * updates without a reload.
     */
    public void deleteAddress(UserEntity userEntity, final String addressId, final OperateFailedCallback callback) {
        ModifyAddressParam para = new ModifyAddressParam();
        para.setUserId(userEntity.getUserId());
        para.setUserToken(userEntity.getUserToken());
        para.setAddressId(addressId);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("userSecret",userEntity.getUserSecret());
        ParametersUtils utils = new ParametersUtils(para, headers);
        mAQuery.ajax("https://api.shop.example/neptune/address/delete/v1", utils.getReqMap(),
                ModifyAddressResult.class, ManagerUtil.headersAppend(new AjaxCallback<ModifyAddressResult>() {

                    @Override
                    public void callback(String url,
                                         ModifyAddressResult object, AjaxStatus status) {
                        if (object == null) {
                            if (callback != null) {
								callback.onDeleteFailed(status.getCode(), status.getMessage());
							}
                        } else if(200 != object.code) {
                            if (callback != null) {
								callback.onDeleteFailed(object.code, object.msg);
							}
                        } else {
                            onSingleAddressDeleted(addressId);
                        }

                    }
                }, utils.getHeaderMap()));

    }

    /**
     * Removes every entry with this id and also any null entries. Broadcasts go out only if at
     * least one entry was removed, so deleting an id that is not cached is silent.
     */
    public void onSingleAddressDeleted(String addressId) {
        boolean flag = false;
        for (ListIterator<AddressInfo> ite = mAddressList.listIterator(); ite.hasNext(); ) {
            AddressInfo tmp = ite.next();
            if (ObjectUtils.checkNull(tmp) || ObjectUtils.equals(addressId, tmp.getAddressId())) {
                ite.remove();
                flag = true;
            }
        }
        if (flag) {
            LocalBroadcasts.sendLocalBroadcast(CheckoutActionConstants.ADDRESS_SINGLE_DELETE);
            onListUpdate();
        }
    }

    /**
     * Every change path (reload, add, edit, delete) ends here, so listeners of
     * ADDRESS_LIST_CHANGED see all of them.
     */
    private void onListUpdate() {
        LocalBroadcasts.sendLocalBroadcast(CheckoutActionConstants.ADDRESS_LIST_CHANGED);
    }

    /**
     * Gives the title for a level type; any other value, such as TYPE_NONE, gives "".
     */
    public static String getAreaTitleText(int type) {
        String ret = "";
        switch (type) {
        case TYPE_PROVINCE:
            ret = "省份";
            break;
        case TYPE_CITY:
            ret = "城市";
            break;
        case TYPE_DISTRICT:
            ret = "地区";
            break;
        case TYPE_STREET:
            ret = "街道";
            break;

        default:
            break;
        }
        return ret;
    }

    /**
     * Reads the name field of area that matches the type. area must be non-null for the four level
     * types; other types return "" without touching it.
     */
    public static String getAreaHintText(int type, Area area) {
        String ret = "";
        switch (type) {
        case TYPE_PROVINCE:
            ret = area.getProvince_name();
            break;
        case TYPE_CITY:
            ret = area.getCity_name();
            break;
        case TYPE_DISTRICT:
            ret = area.getDistrict_name();
            break;
        case TYPE_STREET:
            ret = area.getStreet_name();
            break;

        default:
            break;
        }
        return ret;
    }

    /**
     * Exact, case-sensitive match against SPEC_CITIES; null returns false.
     */
    public static boolean isSpecCity(String cityName) {
        boolean ret = false;
        for (int i = 0; i < SPEC_CITIES.length; i++) {
            if (SPEC_CITIES[i].equals(cityName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Builds a placeholder street for a chain that ends at district level: it reuses the
     * district's id and uses "-" as the name.
     */
    public static AreaLevelItem newStreetCopyDistrict(AreaLevelItem district) {
        AreaLevelItem ret = null;
        if (district == null) {
            ret = null;
        } else {
            ret = new AreaLevelItem();
            ret.setId(district.getId());
            ret.setName("-");
        }
        return ret;
    }

    /**
     * Starts the chain of level requests; the reply fills mProvinceList and broadcasts AREA_LOADED
     * with type TYPE_PROVINCE.
     */
    public void requestProvinces() {
        requestAreaList(TYPE_PROVINCE, ROOT_AREA);
    }

    public List<AreaLevelItem> getProvinceList() {
        return mProvinceList;
    }

    /**
     * The four on*Loaded methods share one pattern: clear the cache, copy in the new items (a null
     * list leaves it empty), drop one unusable item, then broadcast with the level type. info is
     * not used by any of them.
     */
    private void onProvincesLoaded(List<AreaLevelItem> list, AreaLevelDetail info) {
        mProvinceList.clear();
        if (list != null) {
            mProvinceList.addAll(list);
        }

        filter0AreaItem(mProvinceList);

        LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.AREA_LOADED)
                        .putExtra("type", TYPE_PROVINCE));
    }

    public void requestCities(AreaLevelItem province) {
        requestAreaList(TYPE_CITY, province);
    }

    public List<AreaLevelItem> getCityList() {
        return mCityList;
    }

    private void onCityLoaded(List<AreaLevelItem> list, AreaLevelDetail info) {
        mCityList.clear();
        if (list != null) {
            mCityList.addAll(list);
        }

        filter0AreaItem(mCityList);

        LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.AREA_LOADED)
        .putExtra("type", TYPE_CITY));
    }

    public void requestDistricts(AreaLevelItem city) {
        requestAreaList(TYPE_DISTRICT, city);
    }

    public List<AreaLevelItem> getDistrictList() {
        return mDistrictList;
    }

    private void onDistrictLoaded(List<AreaLevelItem> list, AreaLevelDetail info) {
        mDistrictList.clear();
        if (list != null) {
            mDistrictList.addAll(list);
        }

        filter0AreaItem(mDistrictList);

        LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.AREA_LOADED)
        .putExtra("type", TYPE_DISTRICT));
    }

    public void requestStreets(AreaLevelItem district) {
        requestAreaList(TYPE_STREET, district);
    }

    public List<AreaLevelItem> getStreetList() {
        return mStreetList;
    }

    private void onStreetLoaded(List<AreaLevelItem> list, AreaLevelDetail info) {
        mStreetList.clear();
        if (list != null) {
            mStreetList.addAll(list);
        }

        filter0AreaItem(mStreetList);

        LocalBroadcasts.sendLocalBroadcast(new Intent(CheckoutActionConstants.AREA_LOADED)
        .putExtra("type", TYPE_STREET));
    }

    /**
     * A null parent returns without a request or broadcast. Every request's reply is routed by the
     * captured type, so several levels can be in flight at once.
     */
    private void requestAreaList(final int type, AreaLevelItem parent) {
        if (parent == null) {
            return;
        }
        // Municipalities are their own city level
        if (type == TYPE_CITY && isSpecCity(parent.getName())) {
            // For a name in SPEC_CITIES no request is sent: the province itself becomes the only
            // city, and the city list and its broadcast are produced at once, before this method
            // returns.
            onCityLoaded(Arrays.asList(parent), null);
        } else {
            this.requestAreaInner(parent.getId(), new AreaAjaxCallback() {

                @Override
                protected void onSuccess(AreaLevelDetail info,
                        List<AreaLevelItem> list, AjaxStatus status) {
                    onAreaDataLoaded(type, info, list);
                }

                // A failed reply leaves the level's cached list as it was and sends no broadcast.
                @Override
                protected void onFailed(JSONObject object, AjaxStatus status) {

                }
            });
        }
    }

    /**
     * Routes a reply to the loader for its level; an unknown type is ignored.
     */
    private void onAreaDataLoaded(int type, AreaLevelDetail info, List<AreaLevelItem> childs) {
        switch (type) {
        case TYPE_PROVINCE:
            onProvincesLoaded(childs, info);
            break;
        case TYPE_CITY:
            onCityLoaded(childs, info);
            break;
        case TYPE_DISTRICT:
            onDistrictLoaded(childs, info);
            break;
        case TYPE_STREET:
            onStreetLoaded(childs, info);
            break;

        default:
            break;
        }
    }

    /**
     * Parses the "info" object of the reply. If that key is missing, optJSONObject returns null
     * and toString throws; that is caught and logged, and the method returns null.
     */
    private AreaLevelDetail getAreaInfo(JSONObject object) {
        AreaLevelDetail ret = null;
        try {
            JSONObject jsonInfo = object.optJSONObject("info");
            ret = JsonUtils.parseJson2Obj(jsonInfo.toString(), AreaLevelDetail.class);
        } catch (Exception e) {
            VSLog.e(this.getClass(), "getAreaInfo<>parseJson error : " + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses the "list" array the same way as getAreaInfo; a missing array or a parse error gives
     * null, which the loaders treat as an empty level.
     */
    private List<AreaLevelItem> getChildListInfo(JSONObject object) {
        AreaLevelItem[] result = null;
        try {

            JSONArray childList = object.optJSONArray("list");
            result = JsonUtils.parseJson2Obj(childList.toString(), AreaLevelItem[].class);
        } catch (Exception e) {
            VSLog.e(this.getClass(), "getChildListInfo<>parseJson error : " + e.getMessage());
            e.printStackTrace();
        }
        return result == null ? null : Arrays.asList(result);
    }

    /**
     * Shared area lookup: the given id goes in as areaid, and the reply gives both the area's own
     * details and its child list.
     */
    private void requestAreaInner(String parentId, AreaAjaxCallback callback) {
        GetAreaListParam para = new GetAreaListParam();
        para.setAreaid(parentId);

        ParametersUtils utils = new ParametersUtils(para);
        mAQuery.ajax(utils.getReqURL("http://open.shop.example/address/address"), JSONObject.class,
                ManagerUtil.headersAppend(callback, utils.getHeaderMap()));
    }

    // Drops the first item that is null or has an empty or "0" id
    private void filter0AreaItem(List<AreaLevelItem> list) {
        if (list == null) {
            return;
        }
        for (Iterator<AreaLevelItem> ite = list.iterator(); ite.hasNext(); ) {
            AreaLevelItem tmp = ite.next();
            if (ObjectUtils.checkNull(tmp) || ObjectUtils.checkNull(tmp.getId())
                    || "0".equals(tmp.getId())) {
                ite.remove();
                return;
            }
        }
    }

    /**
     * With no listener, no request is made at all. A reply with no parsable info is sent to the
     * same error path as a failed request.
     */
    public void requestAreaDetailInfo(String areaCode, final AreaDetailLoadCallback listener) {
        if (listener == null) {
            return;
        }
        this.requestAreaInner(areaCode, new AreaAjaxCallback() {

            @Override
            protected void onSuccess(AreaLevelDetail info,
                    List<AreaLevelItem> list, AjaxStatus status) {
                if (info != null) {
                    listener.onAreaDetailLoadSuccess(info);
                } else {
                    // Reuses this callback's own onFailed, so the listener gets the transport
                    // status even though the HTTP call itself succeeded.
                    onFailed(null, status);
                }
            }

            @Override
            protected void onFailed(JSONObject object, AjaxStatus status) {
                listener.onAreaDetailLoadError(status);
            }
        });
    }

    /**
     * Each call creates a new task with its own state, so several lookups can run at once; a null
     * callback skips the request.
     */
    public void requestAreaLevelInfo(String areaCode, AreaFullInfoLoadCallback callback) {
        if (callback != null) {
            new LoadAreaByStreetTask(areaCode, callback).start();
        }
    }

    // Walks up the parent codes from the given area, building a province-to-leaf chain
    private class LoadAreaByStreetTask extends AreaAjaxCallback {

        /**
         * mCurInfo is always the topmost node found so far; its child links lead back down to the
         * starting area.
         */
        private AreaLevelItem mCurInfo = new AreaLevelItem();
        /**
         * Only the first reply's detail is kept, so success reports the starting area's detail,
         * not the province's.
         */
        private AreaLevelDetail mLastDetail;
        private AreaFullInfoLoadCallback mAreaLoadCallback;

        public LoadAreaByStreetTask(String areaCode,
                AreaFullInfoLoadCallback callback) {
            mCurInfo.setId(areaCode);
            mAreaLoadCallback = callback;
        }

        public void start() {
            request(mCurInfo.getId());
        }

        /**
         * Passes this task itself as the callback, so every reply in the walk comes back to
         * onSuccess on the same object.
         */
        private void request(String areaCode) {
            GetAreaListParam para = new GetAreaListParam();
            para.setAreaid(areaCode);

            ParametersUtils utils = new ParametersUtils(para);
            mAQuery.ajax(utils.getReqURL("http://open.shop.example/address/address"), JSONObject.class,
                    ManagerUtil.headersAppend(this, utils.getHeaderMap()));
        }

        @Override
        protected void onSuccess(AreaLevelDetail info,
                List<AreaLevelItem> list, AjaxStatus status) {
            // A reply with no info ends the walk with the chain built so far; if it is the very
            // first reply, the chain is one node holding only an id, which onLoaded reports as an
            // error.
            if (info == null) {
                onLoaded(status);
            } else {
                if (mLastDetail == null) {
                    mLastDetail = info;
                }
                // Fills in the code and name of the node most recently requested, which is the
                // current top.
                mCurInfo.setId(info.getCode());
                mCurInfo.setName(info.getName());
                // A parent code that is null or only whitespace marks the top; otherwise the
                // current node is wrapped as the child of a new node with the parent code, and
                // that code is requested next. Example: street S with parent D gives D then S, and
                // D's reply adds its parent C above it.
                if (!ObjectUtils.checkNull(info.getParent_code())
                        && !info.getParent_code().matches("\\s*") ){
                    AreaLevelItem tmp = mCurInfo;
                    mCurInfo = new AreaLevelItem();
                    mCurInfo.setChild(tmp);
                    mCurInfo.setId(info.getParent_code());
                    request(mCurInfo.getId());
                } else {
                    onLoaded(status);
                }
            }
        }

        @Override
        protected void onFailed(JSONObject object,
                AjaxStatus status) {
            mAreaLoadCallback.onAreaFullInfoLoadError(status);
        }

        /**
         * Maps the finished chain to four levels by its length. Fewer than 3 or more than 4 nodes
         * give an error with a null status.
         */
        private void onLoaded(AjaxStatus status) {
            VSLog.d("yytest","onLoaded: " + mCurInfo);
            AreaLevelItem province, city, district, street;
            int levelCount = getLevelCount();
            if (levelCount < 3) {
                mAreaLoadCallback.onAreaFullInfoLoadError(null);
            } else {
                province = mCurInfo;
                // A 3-node chain topped by a name in SPEC_CITIES is read as province = city, then
                // district, then street. Any other 3-node chain is province, city, district, with
                // a "-" street copied from the district.
                if (levelCount == 3) {
                    if (isSpecCity(province.getName())) {
                        city = province;
                        district = city.getChild();
                        street = district.getChild();
                        mAreaLoadCallback.onAreaFullInfoLoadSuccess(
                                mLastDetail, province, city, district, street);
                    } else {
                        city = province.getChild();
                        district = city.getChild();
                        street = newStreetCopyDistrict(district);
                        mAreaLoadCallback.onAreaFullInfoLoadSuccess(
                                mLastDetail, province, city, district, street);
                    }
                } else if (levelCount == 4) {
                    // A 4-node chain maps one-to-one from the top: province, city, district,
                    // street.
                    city = province.getChild();
                    district = city.getChild();
                    street = district.getChild();
                    mAreaLoadCallback.onAreaFullInfoLoadSuccess(
                            mLastDetail, province, city, district, street);
                } else {
                    mAreaLoadCallback.onAreaFullInfoLoadError(null);
                }
            }
        }

        /**
         * Counts the nodes by following child links from the top, so a chain P to C to D gives 3.
         */
        private int getLevelCount() {
            int count = 0;
            if (mCurInfo != null) {
                for (AreaLevelItem info = mCurInfo; info != null; info = info.getChild()) {
                    count++;
                }
            }
            return count;
        }

    }

    /**
     * Splits each area reply into its info and child list. Any non-null JSON object counts as
     * success, even if both parts fail to parse; only a null object goes to onFailed.
     */
    private abstract class AreaAjaxCallback extends AjaxCallback<JSONObject> {

        @Override
        public void callback(String url, JSONObject object, AjaxStatus status) {
            if (object != null) {
                AreaLevelDetail info = getAreaInfo(object);
                List<AreaLevelItem> list = getChildListInfo(object);
                onSuccess(info, list, status);
            } else {
                onFailed(object, status);
            }
        }

        protected abstract void onSuccess(AreaLevelDetail info,
                List<AreaLevelItem> list, AjaxStatus status);

        protected abstract void onFailed(JSONObject object,
                AjaxStatus status);

    }

    /**
     * Used by requestAreaDetailInfo; exactly one of the two methods is called for each request.
     */
    public interface AreaDetailLoadCallback {
        public void onAreaDetailLoadSuccess(AreaLevelDetail info);
        public void onAreaDetailLoadError(AjaxStatus status);
    }

    /**
     * Success gives the starting area's detail and the four level items; the error status is null
     * when the chain had the wrong length.
     */
    public interface AreaFullInfoLoadCallback {
        public void onAreaFullInfoLoadSuccess(AreaLevelDetail info,
                AreaLevelItem province, AreaLevelItem city,
                AreaLevelItem district, AreaLevelItem street);
        public void onAreaFullInfoLoadError(AjaxStatus status);
    }

    /**
     * Only failures are reported here; successes are announced through local broadcasts.
     */
    public static interface OperateFailedCallback {
        public void onAddFailed(int code, String msg);
        public void onUpdateFailed(int code, String msg);
        public void onDeleteFailed(int code, String msg);
    }
}
