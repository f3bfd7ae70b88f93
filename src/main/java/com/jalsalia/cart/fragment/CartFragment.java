/*
 * Shows the shopping cart: it turns the cart result held by the Cart singleton into a flat list of
 * adapter rows, shows the totals and a countdown, and leads to checkout or login. In
 * onActivityCreated the adapter is attached, a local receiver is registered and either the login
 * prompt is shown or loadData requests the cart. The result comes back as a local broadcast, whose
 * receiver calls processCartData with Cart's stored result; that clears and refills mAdapterData
 * and notifies the adapter. Logout and clear-cart broadcasts swap in an empty result and render
 * it. A page statistic is sent after the first processed result and then on each later resume.
 */
package com.jalsalia.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.base.LocalBroadcasts;
import com.synerel.session.Session;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.manager.SessionCallback;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.Cart;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.AdapterCartDataItem;
import com.jalsalia.cart.adapter.GoodsListAdapter;
import com.jalsalia.cart.common.CartTimeTicker;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.manager.MCartManager;
import com.jalsalia.cart.model.entity.cart.ActiveInfo;
import com.jalsalia.cart.model.entity.cart.CartInfo;
import com.jalsalia.cart.model.entity.cart.GoodsGroup;
import com.jalsalia.cart.model.entity.cart.SizeInfo;
import com.jalsalia.cart.model.entity.cart.SupplierInfo;
import com.jalsalia.cart.model.result.CartActionConstants;
import com.jalsalia.cart.model.result.CartRequestResult;
import com.jalsalia.cart.views.TimeTickerView;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends Fragment {
    /**
     * The flag is stored both in the field and in the arguments bundle, so onCreate can restore it
     * when the system recreates the fragment through its default constructor.
     */
    public static CartFragment newInstance(boolean isCreateInMain){
        CartFragment cartFragment = new CartFragment();
        cartFragment.CREATE_IN_MAIN = isCreateInMain;
        Bundle args = new Bundle();
        args.putBoolean("create_in_main", isCreateInMain);
        cartFragment.setArguments(args);
        return cartFragment;
    }
    /**
     * 该变量表示该类是在主页面初始化的,从主页面切换来的。
     * 否则显示带返回按钮的标题栏。
     */
    public boolean CREATE_IN_MAIN = true;

    /**
     * The adapter is built on this list instance, so processCartData clears and refills it in
     * place rather than replacing it. Rows carry a type: 0 for a supplier, 1 for a goods size, 3
     * for a supplier's gift activities and 2 for the supplier's info wrapper.
     */
    private List<AdapterCartDataItem> mAdapterData = new ArrayList<AdapterCartDataItem>();
    // 商品参展忠链表支持一级显示
    private List<SupplierInfo> mCartSupplierSections;
    /**
     * This stays true until the first processCartData call, which sends the page event itself, so
     * onResume skips it until then.
     */
    private boolean isFirstCreated = true;
    /**
     * Holds the id from the first supplier with info in the last processed result, and is reset on
     * every processCartData call.
     */
    private String cartId = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field value is the default, so a bundle without the key leaves whatever
            // newInstance set.
            CREATE_IN_MAIN = getArguments().getBoolean("create_in_main", CREATE_IN_MAIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_cart_main, null);
        
        mGoods_LV = (ListView) mainView.findViewById(R.id.cart_main_lv);
        mCartInfo_RL = mainView.findViewById(R.id.cart_main_info_rl);
        // The info panel stays hidden until processCartData receives a result with data.
        mCartInfo_RL.setVisibility(View.GONE);
        
        mShouldLogin_RL = mainView.findViewById(R.id.cart_main_show_login_rl);//需要登录的提示页面。
        mCartEmpty_RL = mainView.findViewById(R.id.cart_main_empty_rl);//购物车为空时显示页面。
        
        mLogin_Btn = (Button) mainView.findViewById(R.id.cart_main_login);
        mPriceTotal_TV = (TextView) mainView.findViewById(R.id.cart_main_info_price_total_tv);
        mPriceSaved_TV = (TextView) mainView.findViewById(R.id.cart_main_info_price_save_tv);
        mTimeTicker_TTV = (TimeTickerView) mainView.findViewById(R.id.cart_main_info_account_ttv);
        mAccount_LL = mainView.findViewById(R.id.cart_main_account_layout);
        
        // Outside the main page, the title bar gets a back icon that finishes the host activity.
        if( !CREATE_IN_MAIN){
            SimpleTitleBar.from(mainView).title("购物车").leftSide()
                .icon(R.drawable.titlebar_back)
                .click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                })
                .build();
        } else {
            SimpleTitleBar.from(mainView).title("购物车");
        }
        
        // 结算
        mAccount_LL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checkout goes ahead when no supplier has id "0", or when one does and
                // PMSController accepts that supplier's goods total; otherwise a toast is shown.
                // The cart time is extended first, and checkout opens only in extendSuccess.
                if((isFromVip() && PMSController.getInstance().canUse(getVipGoodsTotal())) || !isFromVip()){
                    Cart.getInstance().extendCartTime(getActivity(), new MCartManager.ExtendCartTimeCallback() {
                        @Override
                        public void extendSuccess() {
                            CheckoutController.getInstance().gotoCheckout(getActivity());
                        }

                        @Override
                        public void extendFailed() {
                            Toast.makeText(getActivity(), "暂时无法结算,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "未达到礼品卡最低消费金额", Toast.LENGTH_SHORT).show();
                }

            }
        });
        
        mLogin_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.getSession(getActivity(), new SessionCallback() {
                    @Override
                    public void callback(UserEntity userEntity) {
                        // Only a logged-in user hides the prompt and triggers a reload; otherwise
                        // the prompt stays.
                        if(userEntity.isLogin()){
                            mShouldLogin_RL.setVisibility(View.GONE);
                            loadData(); // reload cart data
                        }
                    }
                });
            }
        });

        mGoHome_TV = (TextView) mainView.findViewById(R.id.tv_cart_main_empty_gohome);
        mGoHome_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartSupport.goHome(getActivity());
            }
        });
        
        return mainView;
    }
    
    /**
     * 在view重启时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // The remaining time is divided by 1000 before the countdown restarts, so 90000 becomes
        // 90.
        mTimeTicker_TTV.start(Cart.getInstance().getRemainingTime() / 1000);
        
        // On the first pass the event comes from processCartData instead, so sending it here as
        // well would count the page twice.
        if (!isFirstCreated){  //第一次从初始化走到这里，会重复打印两次，此为优化。
		    cpPageCart();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before any broadcast reaches processCartData, which calls
        // notifyDataSetChanged on it.
        initData();
        //注册receiver，都会经过该类
        LocalBroadcasts.registerLocalReceiver(cartBroadcastReceiver,
                CartActionConstants.GET_SUCCESS,
                CartActionConstants.GET_FAILED,
                CartActionConstants.UPDATE_SUCCESS,
                CartActionConstants.UPDATE_FAILED,
                CartActionConstants.DELETE_SUCCESS,
                CartActionConstants.DELETE_FAILED,
                CartActionConstants.RELOAD_CART,
                "session_logout",
                CartActionConstants.CLEAR_CART);
        
        // A logged-out user sees only the prompt; the cart loads after the login button succeeds.
        if ( !Session.getUserEntity().isLogin()){
            mShouldLogin_RL.setVisibility(View.VISIBLE);
        } else{
            loadData();
        }
    }
    
    protected void initData() {
        mGoodsAdapter = new GoodsListAdapter(getActivity(), mAdapterData);
        mGoods_LV.setAdapter(mGoodsAdapter);
    }
    
    public void loadData() {
        // Login is checked again because this also runs from the RELOAD_CART broadcast. The
        // session is fetched asynchronously, progress is shown, and the progress is hidden by the
        // receiver when the request's broadcast arrives.
        if(!Session.getUserEntity().isLogin()){
            mShouldLogin_RL.setVisibility(View.VISIBLE);
        }else {
            Session.getSession(getActivity(), new SessionCallback() {
                
                @Override
                public void callback(UserEntity userEntity) {
                    if(userEntity != null){
                        CartSupport.showProgress(getActivity());
                        Cart.getInstance().requestCartProducts(userEntity, "te"); 
                    }
                }
            });
        }
    }
    /**
     * Both the view countdown and the global CartTimeTicker are stopped. The stored result is
     * replaced with a fresh empty one, and then a fresh empty result is rendered so the list is
     * rebuilt.
     */
    private void clearCart(){
        if ( mTimeTicker_TTV != null){
            mTimeTicker_TTV.stop();
            CartTimeTicker.getInstance().stop();
        }
        MCartManager.getInstance().setCartRequestResult(new CartRequestResult());
        processCartData(new CartRequestResult());
    }
    
    /**
     * Scans the stored supplier list for id "0" and parses its goodsTotal string, so "128.50"
     * gives 128.5. An unparseable value gives 0, no stored result or no match also gives 0, and if
     * several match, the last one wins.
     */
    private double getVipGoodsTotal(){
        double goodsTotal = 0.0;
        CartRequestResult cartRequestResult = Cart.getInstance().getCartRequestResult();
        if (cartRequestResult != null){
            List<SupplierInfo> suppliers = cartRequestResult.getData().getSupplierList();
            for (SupplierInfo supplierInfo: suppliers) {
                if (supplierInfo.getSupplierId().equals("0")){
                    try {
                        goodsTotal = Double.parseDouble(supplierInfo.getInfo().amounts.goodsTotal);
                    } catch (Exception e){
                        goodsTotal = 0;
                    }
                }
            }
        }
        
        return goodsTotal;
    }
    
    /**
     * True when any supplier in the stored result has id "0"; false when there is no stored
     * result.
     */
    private boolean isFromVip(){
        boolean isFromVip = false;
        CartRequestResult cartRequestResult = Cart.getInstance().getCartRequestResult();
        if (cartRequestResult != null){
            List<SupplierInfo> suppliers = cartRequestResult.getData().getSupplierList();
            for (SupplierInfo supplierInfo: suppliers) {
                if (supplierInfo.getSupplierId().equals("0")){
                    isFromVip = true;
                }
            }
        }
        
        return isFromVip;
    }
    
    /**
     * 处理购物车返回的数据
     * @param customObj
     */
    public void processCartData(Object customObj) {
        // Any other input, including null, is ignored and leaves the list and views unchanged.
        if ( customObj instanceof CartRequestResult) {
            mAdapterData.clear();
            CartRequestResult mCurrActionResult = ((CartRequestResult)customObj);

            // The id is cleared so that it reflects only this result and never a previous one.
            cartId = null;
            if ( mCurrActionResult.getData() != null) {
                cartIsEmpty = false;
                mCartEmpty_RL.setVisibility(View.GONE);
                mCartInfo_RL.setVisibility(View.VISIBLE);

                mCartSupplierSections = mCurrActionResult.getData().getSupplierList();
                CartInfo cartInfo = mCurrActionResult.getData().getCartInfo();
                setCartInfoData(cartInfo);

                SupplierInfo supplierInfoSectionResult;
                // Rows are appended supplier by supplier. cartId takes the id of the first
                // supplier whose info is present, and the isEmpty check stops later suppliers from
                // overwriting it.
                for (int i = 0; i < mCartSupplierSections.size(); i++) {
                    supplierInfoSectionResult = mCartSupplierSections.get(i);
                    addCartSections(supplierInfoSectionResult);
                    // 只取第一个
                    if (TextUtils.isEmpty(cartId) && supplierInfoSectionResult != null
                            && supplierInfoSectionResult.getInfo() != null) {
                        cartId = supplierInfoSectionResult.getInfo().id;
                    }
                }
            } else {
                // A result without data counts as an empty cart: the empty view shows, and the
                // cleared list is still pushed to the adapter below.
                cartIsEmpty = true;
                mCartEmpty_RL.setVisibility(View.VISIBLE);
                mCartInfo_RL.setVisibility(View.GONE);
            }
            // The first processed result sends the page event and clears the flag, so every later
            // event comes from onResume.
            if ( isFirstCreated ) {
                cpPageCart();
                isFirstCreated = false;
            }
            mGoodsAdapter.notifyDataSetChanged();
        }
    }
    
    private void cpPageCart() {
        // When no cart id was found, a fixed value is sent instead, so the page event always
        // carries an id.
        String id = cartId;
        if( TextUtils.isEmpty(id)){
            id = "-99";
        }

        CpPage page = new CpPage( CpConfig.page_prefix + "cart");
        CpPage.property(page, id);
        CpPage.enter(page);

    }

    /**
     * 设置CardInfo数据
     * @param cartInfo
     *            ：
     */
    public void setCartInfoData(CartInfo cartInfo) {
        // Both amounts use the cart_money format string. The time strings pass through
        // getLongValue, so a missing or bad value becomes 0.
        mPriceTotal_TV.setText(getString(R.string.cart_money, cartInfo.amounts.payTotal));
        mPriceSaved_TV.setText(getString(R.string.cart_money, cartInfo.savingGoodsTotal));
        mTimeTicker_TTV.start(getLongValue(cartInfo.remainingTime));
        //设置失效时间
        Cart.getInstance().setExpireTime(getLongValue(cartInfo.expireTime));
    }

    /**
     * The supplier header row goes before its goods rows; a null supplier adds nothing.
     */
    public void addCartSections(SupplierInfo result) {
        if (result != null) {
            // 商家
            AdapterCartDataItem adapterData = new AdapterCartDataItem();
            adapterData.setType(0);
            adapterData.setData(result);
            mAdapterData.add(adapterData);
            addGoodsOfSection(result, result.getBrandList());
        }
    }

    /**
     * For a supplier whose groups are present, each group adds one type-1 row per size. All
     * groups' giftActive entries are gathered into one list shared by the whole supplier. After
     * the groups comes one type-3 row if any gift activity was found, and then always one type-2
     * row. For example, groups with 2 and 1 sizes, one of them with a gift, give rows 1,1,1,3,2. A
     * null or empty group list adds no rows.
     */
    public void addGoodsOfSection(SupplierInfo result, List<GoodsGroup> groupsResult) {
        if(groupsResult != null && !groupsResult.isEmpty()) {
            List<ActiveInfo> activeInfoSection = null;
            for (int j = 0; j < groupsResult.size(); j++) {
                GoodsGroup groupResult = groupsResult.get(j);
                /** 商品优惠活动 1. 每个section只有一个活动；2. 每个SectionGoods只有一个活动 */
                if (groupResult.giftActive != null && !groupResult.giftActive.isEmpty()) {
                    for (int k = 0; k < groupResult.giftActive.size(); k++) {
                        if(activeInfoSection == null) {
                            activeInfoSection = new ArrayList<ActiveInfo>(groupResult.giftActive.size());
                        }
                        activeInfoSection.add(groupResult.giftActive.get(k).activeInfo);
                    }
                }
                // Only the first size row of each group carries that group's favActive list.
                GoodsListAdapter.SizeInfoWrapper firstWraper = null;
                for (int k = 0; k < groupResult.getSizeList().size(); k++) {
                    GoodsListAdapter.SizeInfoWrapper goodsSection = new GoodsListAdapter.SizeInfoWrapper();
                    SizeInfo resultCartValue = groupResult.getSizeList().get(k);
                    goodsSection.index = k;
                    goodsSection.sizeInfo = resultCartValue;
                    AdapterCartDataItem cellGoods = new AdapterCartDataItem();
                    cellGoods.setType(1);
                    cellGoods.setData(goodsSection);
                    mAdapterData.add(cellGoods);
                    if(k == 0) {    //第一个添加
                        firstWraper = goodsSection;
                    }
                }
                if(firstWraper != null) {
                    // This is set after the loop and is null when the group has no favActive
                    // entries; a group with no sizes gets nothing.
                    firstWraper.favActive = getBrandSectionActiveInfo(groupResult);
                }
            }
            if(activeInfoSection != null) {
                AdapterCartDataItem cellGiftActive = new AdapterCartDataItem();
                cellGiftActive.setType(3);
                cellGiftActive.setData(activeInfoSection);
                mAdapterData.add(cellGiftActive);
            }

            GoodsListAdapter.GiftActiveWrapper wrapper = new GoodsListAdapter.GiftActiveWrapper();
            wrapper.supplierInfo = result.getInfo();
            // 优惠券,包含多个品牌组
            AdapterCartDataItem cellFavActive = new AdapterCartDataItem();
            cellFavActive.setType(2);
            cellFavActive.setData(wrapper);
            mAdapterData.add(cellFavActive);

        }
    }

    /** 辅助 */
    public List<ActiveInfo> getBrandSectionActiveInfo(GoodsGroup groupResult) {
        // Returns null, not an empty list, when the group or its favActive list is null or empty;
        // otherwise it returns one ActiveInfo per entry, in order.
        List<ActiveInfo> brandSectionActiveInfo = null;
        if (groupResult != null && groupResult.favActive != null && !groupResult.favActive.isEmpty()) {
            brandSectionActiveInfo = new ArrayList<ActiveInfo>(groupResult.favActive.size());
            for (int k = 0; k < groupResult.favActive.size(); k++) {
                brandSectionActiveInfo.add(groupResult.favActive.get(k).activeInfo);
            }
        }
        return brandSectionActiveInfo;
    }

    /**
     * "120" gives 120, while null or a non-numeric string such as "abc" falls back to 0.
     */
    public long getLongValue(String value) {
        long lvalue = 0;
        try {
            lvalue = Long.valueOf(value);
        } catch (Exception e) {
        }
        return lvalue;
    }

    /**
     * On Destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onActivityCreated.
        LocalBroadcasts.unregisterLocalReceiver(cartBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        // Only the view's countdown is stopped here; the receiver stays registered until
        // onDestroy.
        super.onDestroyView();
        //此时CartTimeTicker任没有停止计时
        mTimeTicker_TTV.stop();
    }

    /**
     * Progress is hidden for every action first. The failure actions show toasts, RELOAD_CART
     * reloads, and logout and CLEAR_CART both clear. Every other registered action, meaning the
     * GET, UPDATE and DELETE successes, re-renders from Cart's stored result.
     */
    private BroadcastReceiver cartBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CartSupport.hideProgress(getActivity());

            if ( intent.getAction().equals(CartActionConstants.DELETE_FAILED)){
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            } else if ( intent.getAction().equals(CartActionConstants.UPDATE_FAILED) ) {

                // A message from the server's exception result takes precedence over the generic
                // text.
                if ( Cart.getInstance().getCartExceptionResult() != null &&
                        Cart.getInstance().getCartExceptionResult().msg != null ){
                    Toast.makeText(context, Cart.getInstance().getCartExceptionResult().msg, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context, "更新购物车信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else if ( intent.getAction().equals(CartActionConstants.GET_FAILED) ) {
                Toast.makeText(context, "获取购物车失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }else if ( intent.getAction().equals(CartActionConstants.RELOAD_CART) ) {
                loadData();
            } else if( intent.getAction().equals("session_logout")) {
                clearCart();
            } else if ( intent.getAction().equals(CartActionConstants.CLEAR_CART) ){
                clearCart();
            }else{
                processCartData(Cart.getInstance().getCartRequestResult());
            }
        }
    };
    
    //数据数据
    private GoodsListAdapter mGoodsAdapter;
    /**
     * This is set by processCartData: false when the result has data, true otherwise.
     */
    private boolean cartIsEmpty = true;

    //关于View 
    private TextView mPriceTotal_TV, mPriceSaved_TV;
    private Button mLogin_Btn;
    private TimeTickerView mTimeTicker_TTV;
    private View mAccount_LL;
    private ListView mGoods_LV;
    private TextView mGoHome_TV ;

    private View mCartEmpty_RL;
    private View mShouldLogin_RL;
    private View mCartInfo_RL;
    
}
