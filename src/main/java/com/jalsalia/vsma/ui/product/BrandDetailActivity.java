/*
 * Shows one brand's products, or a product collection chosen by leaf category ids, as a paged list
 * with two products per row. Above the list sit a brand header with a sale countdown and a sort
 * and filter panel that sticks in place. Each fetch goes through apiRequest or apiRequestNoLoading
 * with an action code. onConnection does the fetch for that code, and onProcessData updates the
 * views for the same code. The list query lives in shared fields (mPage, mCatId, mStock, mSort,
 * mSizeName, intentLabel), and the shown rows live in mProductList and presenters. The screen also
 * handles brand favouriting with an early local update, sharing, and a size dialog for adding a
 * product to the cart.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.statistics.CpEvent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandCatResult;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.BrandInfoNew;
import com.jalsalia.vsma.data.model.GoodFilterModel;
import com.jalsalia.vsma.data.model.LabelInfo;
import com.jalsalia.vsma.data.model.PmsInfo;
import com.jalsalia.vsma.data.model.ProductSkuInfo;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.data.model.VipProductListInfo;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.common.BaseRightSlidingActivity;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.TimeUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.BaseRecyclerView;
import com.jalsalia.vsma.view.CartLeavesTextView;
import com.jalsalia.vsma.view.CollectView;
import com.jalsalia.vsma.view.RapidProductListTickText;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.StickyListViewCallbacks;
import com.jalsalia.vsma.view.StickyListViewGlobalLayoutListener;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.slidingmenu.SlidingMenu;
import com.jalsalia.vsma.view.widget.VSButtonLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own list, scroll, sliding-menu, size-selection and cart listener. The sort, stock
 * and filter buttons, pull-to-refresh and the retry button all reload the list the same way: they
 * change one of the query fields, then request ACTION_PRODUCTLIST_REFRESH or FILTER_REFRESH, which
 * restarts at page 1.
 */
public class BrandDetailActivity extends BaseRightSlidingActivity implements
        View.OnClickListener, XListView.IXListViewListener, SlidingMenu.OnOpenListener,
        XListView.OnScrollEndListener, VSButtonLayout.ItemSelectListener, CartHelper.ICartEvent {
    // 品牌信息
    public static final String BRAND_INFO = "com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO";
    // 品牌在频道中的位置
    public static final String POSITION_IN_CHANNEL = "com.jalsalia.vsma.ui.product.BrandDetailActivity.POSITION_IN_CHANNEL";
    // 品牌关注状态变化的广播
    public static final String FAVOR_BRAND = "com.jalsalia.vsma.ui.product.BrandDetailActivity.FAVOR_BRAND";
    /**
     * Number of products asked for per request. A page that comes back with exactly 30 items keeps
     * pull-to-load-more enabled; any shorter page is treated as the last one.
     */
    public static final int pageSize = 30;
    /**
     * Each action code picks one case in both onConnection and onProcessData. REFRESH and
     * FILTER_REFRESH reset mPage to 1 inside apiRequest. MORE relies on loadMore having already
     * moved mPage forward.
     */
    public static final int ACTION_PRODUCTLIST_MAIN = 1;
    public static final int ACTION_PRODUCTLIST_REFRESH = 2;
    public static final int ACTION_PRODUCTLIST_MORE = 3;
    public static final int ACTION_BRAND_INFO_NEW_GET = 4;
    public static final int ACTION_ADDFAVORITE = 6;
    public static final int ACTION_REMOVEFAVORITE = 7;
    public static final int ACTION_START_PRODUCT_FILTER = 8;
    public static final int ACTION_PRODUCTLIST_FILTER_REFRESH = 9;
    /**
     * Read from POSITION_IN_CHANNEL in initData and defaults to -1. onCreate reports any value not
     * above zero as -99.
     */
    int posInChanenl = -1;
    private SlidingMenu slidingMenu;
    private View loadFailView;
    private TextView failTextContent;
    private ImageView shareImage = null;
    private ImageView favorImage;
    private ImageView failImage;
    private TextView downTime;
    TextView txt_time_broadcast;
    TextView saleType;
    private TextView titleTextView;
    private View productLayout;
    private ImageView brand_stroy_image;
    private TextView brandStoryText;
    private CollectView collectButtonView;
    private XListView xListView;

    private View xBrandStroyHeaderView;
    private View brandDetailRelatedBrandsFooterView;

    private GridView brandDetailRelatedGridview;
    /**
     * Set by apiRequest and cleared again at the start of onProcessData. onProcessData dismisses
     * the progress dialog at its end only while this is still false.
     */
    private boolean isShowProgressBar = false;
    /**
     * True while the running list request is a load-more. displayFailView and displayProductList
     * then show a toast and keep the loaded list, instead of swapping it for the failure view.
     */
    private boolean isMore = false;
    private TextView failTextTitle;
    private View goTop;

    View panelView;
    private ImageView haveProduct_IV;
    private TextView haveProduct_TV, text_products_choose,
            text_sort_discount, text_sort_price;
    private ImageView bottom_products_choose;
    private View club_sort_choose, club_sort_haveproduct, club_sort_discount;
    private ImageView updown_sort_price, updown_sort_discount;

    private TextView mFilterButton;
    private TextView cartNum;
    private CartLeavesTextView cartLeaves;
    private BaseRecyclerView mSelectorItemList, mFilterContentList;
    private View mProductFilterPannel;
    private RelatedBrandsPresenter relatedBrandsPresenter;

    private RelativeLayout cartView;
    StickyListViewCallbacks mCallbacks;
    private XListView wantBrandsListView;
    private WantBrandsPresenter wantBrandsPresenter;

    PopupWindow popupInstance;
    private View xFilterHeadView;
    private ProductFilterAdapter mFilterItem, mFilterCotent;

    /**
     * Promotion messages from the latest product-list result. displayBrandInfo uses this first and
     * only falls back to the brand's own list while this is still null.
     */
    private ArrayList<PmsInfo> pmsList;
    /**
     * wantBrands is the raw list fetched by label in onConnection. wantBrandList is built from it
     * in onProcessData and holds at most four of those brands, leaving out the brand shown here.
     */
    private ArrayList<BrandInfoNew> wantBrands ,wantBrandList;
    /**
     * Created on the first call to displayProductSize and reused afterwards, so later changes to
     * mBrandCatResult do not reach it.
     */
    private ProductSizePopupWindow popUp;

    /**
     * Filter data cached after the first successful fetch. Once it is set,
     * ACTION_START_PRODUCT_FILTER makes no network call and onProcessData shows the cached models.
     */
    ArrayList<GoodFilterModel> goodFilterModels;

    GoodFilterModel filterModel;

    /**
     * The brand on screen. The ACTION_PRODUCTLIST_MAIN fetch replaces it with the detailed
     * response, and its brandStoreSn is filled from the first product of a refresh.
     */
    BrandInfoNew brandInfo ;

    /**
     * Set by displayTitleBar and read only when the size popup is first built.
     */
    BrandCatResult mBrandCatResult ;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        
    }
    
    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
       
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView has to run before initData, because initData writes to the title view and
        // queues requests whose results land in views that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_detail_activity);
        initView();
        initData();
        // Makes this activity receive onCartAddComplete and onCartUpdate. onDestroy unregisters
        // it.
        CartHelper.getInstance().registerListener(this);

        // 页面进入
        CpPage cp = new CpPage(CpPageDefine.PageMonCommodityList);
        // By this point initData has already set posInChanenl. A channel position of 3 is sent as
        // 3, while 0 or the default -1 is sent as -99.
        int i = posInChanenl > 0 ? posInChanenl : -99;
        CpPage.property(cp, String.format("{\"brand_id\":%s}", brandInfo.brandId));
        // The origin record carries a fixed origin id of 5, empty ad, ad-place and frame fields,
        // and the brand rank computed just above.
        CpPage.setOrigin(String.format("{\"origin_id\":%s,\"ad_id\":%s,\"ad_place_id\":%s,\"frame_id\":%s,\"brand_rank\":%s}",
                "5", "\"\"", "\"\"", "\"\"", i),
                cp);
        CpPage.enter(cp);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the cart listener, then stops and releases the list adapter's image loader.
        super.onDestroy();
        CartHelper.getInstance().unregisterListener(this);
        // If no product page was ever shown, productListAdapter is still null and the first line
        // throws. The catch lets teardown finish anyway.
        try {
            productListAdapter.mImageLoader.stopWork();
            productListAdapter.mImageLoader.destroy();
            productListAdapter.mImageLoader = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 初始化界面
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        findViewById(R.id.left_button).setOnClickListener(this);
        xListView = (XListView) findViewById(R.id.goods_list);
        // Load-more by pulling up is on from the start. Pull-down refresh is off, so onRefresh
        // does not come from the list gesture while this setting holds.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(false);
        xListView.setOnScrollEndListener(this);

        // Inflated without a parent so it can be added as a list header further down. The
        // countdown and promotion text views live inside this header, not in the activity layout.
        xBrandStroyHeaderView = LayoutInflater.from(this).inflate(R.layout.brand_stroy_layout, null);
        brand_stroy_image = (ImageView) xBrandStroyHeaderView.findViewById(R.id.brand_stroy_image);
        brandStoryText = (TextView) xBrandStroyHeaderView.findViewById(R.id.brand_story_text);
        txt_time_broadcast = (TextView) xBrandStroyHeaderView.findViewById(R.id.txt_time_broadcast);

        brandDetailRelatedBrandsFooterView = LayoutInflater.from(this)
                .inflate(R.layout.brand_detail_related_brands_footer, null);

        titleTextView = (TextView) findViewById(R.id.title);
        shareImage = (ImageView) findViewById(R.id.share_button);
        downTime = (TextView) findViewById(R.id.down_time);
        shareImage.setOnClickListener(this);

        favorImage = (ImageView) findViewById(R.id.favor_button);
        // Hidden until the first product page arrives. onProcessData and displayProductList show
        // it once a brand store sn is known.
        favorImage.setVisibility(View.GONE);
        favorImage.setOnClickListener(this);

        slidingMenu = getSlidingMenu();
        if (slidingMenu != null) {
            slidingMenu.setSecondaryOnOpenListner(this);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        cartView = (RelativeLayout) findViewById(R.id.cart_suspend_view);
        cartView.setOnClickListener(this);
        cartNum = (TextView) findViewById(R.id.num);
        cartLeaves = (CartLeavesTextView) findViewById(R.id.cart_leaves);
        // Sets the floating cart button from the cart count. onResume and the cart callbacks call
        // it again.
        initCartView();

        loadFailView = findViewById(R.id.load_fail);
        failTextTitle = (TextView) findViewById(R.id.tv_fail_title);
        failTextContent = (TextView) findViewById(R.id.tv_fail_content);
        failImage = (ImageView) findViewById(R.id.tv_fail_image);
        findViewById(R.id.failed_refresh).setOnClickListener(this);
        productLayout = findViewById(R.id.product_layout);

        haveProduct_IV = (ImageView) findViewById(R.id.radio_products_haveproduct);
        haveProduct_TV = (TextView) findViewById(R.id.text_products_haveproduct);
        text_products_choose = (TextView) findViewById(R.id.text_products_choose);
        bottom_products_choose = (ImageView) findViewById(R.id.bottom_products_choose);

        updown_sort_price = (ImageView) findViewById(R.id.updown_sort_price);
        text_sort_price = (TextView) findViewById(R.id.text_sort_price);

        panelView = findViewById(R.id.stick_pannel);
        club_sort_choose = panelView.findViewById(R.id.club_sort_choose);
        club_sort_choose.setOnClickListener(this);

        updown_sort_discount = (ImageView) findViewById(R.id.updown_sort_discount);
        text_sort_discount = (TextView) findViewById(R.id.text_sort_discount);
        club_sort_haveproduct = panelView.findViewById(R.id.club_sort_haveproduct);
        club_sort_haveproduct.setOnClickListener(this);
        club_sort_discount = panelView.findViewById(R.id.club_sort_discount);
        club_sort_discount.setOnClickListener(this);
        panelView.findViewById(R.id.club_sort_price).setOnClickListener(this);

        goTop = findViewById(R.id.go_top);
        goTop.setOnClickListener(this);
        goTop.setVisibility(View.INVISIBLE);

        collectButtonView = (CollectView) findViewById(R.id.goods_feature_collectbutton);
        collectButtonView.setVisibility(View.GONE);
        collectButtonView.setOnClickListener(this);

        // 屏幕高度的60%
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: on a 1920-pixel-tall screen both filter lists are sized to 1920 * 3 / 5 = 1152
        // pixels.
        int listLength = metrics.heightPixels * 3 / 5;

        mProductFilterPannel = getLayoutInflater().inflate(R.layout.filter_main_layout, null);

        mSelectorItemList = (BaseRecyclerView) mProductFilterPannel.findViewById(R.id.main_item_selector);
        mFilterContentList = (BaseRecyclerView) mProductFilterPannel
                .findViewById(R.id.main_item_selector_content);

        // The filter popup fills the screen, takes focus and closes on outside touches over a
        // tinted background. It is shown below panelView by showProductFilterSelectorData.
        popupInstance = new PopupWindow(mProductFilterPannel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupInstance.setFocusable(true);
        popupInstance.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.drop_down_cover)));
        popupInstance.setOutsideTouchable(true);
        popupInstance.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // However the popup closes, the filter button goes back to unselected with dark
                // text, so its look matches the popup's state.
                mFilterButton.setSelected(false);
                mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
                popupInstance.dismiss();
            }
        });

        // 设置高度
        ViewGroup.LayoutParams params1 = mSelectorItemList.getLayoutParams();
        params1.height = listLength;
        mSelectorItemList.setLayoutParams(params1);
        // 设置高度
        ViewGroup.LayoutParams params2 = mFilterContentList.getLayoutParams();
        params2.height = listLength;
        mFilterContentList.setLayoutParams(params2);

        LinearLayoutManager itemListManager = new LinearLayoutManager(this);
        itemListManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSelectorItemList.setHasFixedSize(true);
        mSelectorItemList.setLayoutManager(itemListManager);

        LinearLayoutManager contentListManager = new LinearLayoutManager(this);
        contentListManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFilterContentList.setHasFixedSize(true);
        mFilterContentList.setLayoutManager(contentListManager);

        // The filter toggle inside the sticky panel. Its selected state records whether a filter
        // fetch or popup is active, and onClick uses that state to decide between opening and
        // closing.
        mFilterButton = (TextView) panelView.findViewById(R.id.club_inquiry_opt_selected_text);
        mFilterButton.setOnClickListener(this);

        // 计算 XlistView 顶部空白区域　　与 panelView :mPlaceHolderView 高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        panelView.measure(w, h);
        int height = panelView.getMeasuredHeight();

        // 实例化XlistView 顶部空白区域. 高度和 panelview 一样.
        View mPlaceholderView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mPlaceholderView.setLayoutParams(lp1);
        View dummy = new View(this);
        dummy.setLayoutParams(lp);
        mCallbacks = new StickyListViewCallbacks(panelView, mPlaceholderView, xListView, this);

        mCallbacks.setAdvView(xBrandStroyHeaderView);
        // Headers are added in this order: brand story, a 1-pixel spacer, then the placeholder.
        // Product rows come after all three.
        xListView.addHeaderView(xBrandStroyHeaderView);
        xListView.addHeaderView(dummy);
        xListView.addHeaderView(mPlaceholderView);
        xListView.setCallbacks(mCallbacks);
        // Ties the sticky callbacks to every layout pass of the list, not just to scroll events.
        xListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new StickyListViewGlobalLayoutListener(mCallbacks));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            BrandInfo brandInfo1 = (BrandInfo) intent.getSerializableExtra(BRAND_INFO);
            // Turns the serialized BrandInfo extra into the BrandInfoNew this screen works with.
            brandInfo =  (BrandInfoNew) BrandInfo.upgradeBrandInfo(brandInfo1);
            // 商品集合（分类进入）: no brand, products come by the leaf category ids
            if (intent.getBooleanExtra("is_product_collection", false)) {
                mLeafCateIds = intent.getStringExtra("leaf_CateIds");
                brandInfo = new BrandInfoNew();
                titleTextView.setText(intent.getStringExtra("title"));
            }
            // A missing label becomes "", so every later check treats "no label" and "empty label"
            // alike and takes the plain product API.
            intentLabel = (String) intent.getSerializableExtra("brand_label");
            if (intentLabel == null) {
                intentLabel = "";
            }
            // 在频道中的位置
            posInChanenl = intent.getIntExtra(POSITION_IN_CHANNEL, -1);
            // 从home页跳转过来
            mBackHome = intent.getBooleanExtra("home_back", false);
        }
        // Opened from a link: type is set to 1 so that back goes home, and the brand is rebuilt
        // with only the brandId query parameter, dropping anything read from extras.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            type = 1;
            Uri uri = intent.getData();
            brandInfo = new BrandInfoNew();
            brandInfo.brandId = uri.getQueryParameter("brandId");
        }
        // A brand with preHeat equal to 1 hides the in-stock button and the collect view, and goes
        // to the size popup as its preheat flag.
        mIsPreHeat = (brandInfo.preHeat == 1);

        // The brand details and the first product page are requested one after the other. MAIN
        // fills brandInfo with the full details, and REFRESH starts the list at page 1.
        apiRequest(ACTION_PRODUCTLIST_MAIN);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);
    }

    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object response = null;
        switch (action) {
        case ACTION_PRODUCTLIST_MAIN:
            try {
                // A collection has no brand record. The null returned here makes onProcessData
                // remove the story header.
                if (mLeafCateIds != null) {
                    break;
                }
                response = DataService.getInstance(this).getBrandInfoDetailV2(brandInfo.brandId);
                if (response != null) {
                    // 保留原有的 pmsList
                    ((BrandInfoNew)response).pmsList = brandInfo.pmsList;
                    brandInfo = (BrandInfoNew) response;
                }
            } catch (Exception e) {
                LogUtils.error("ServerErrorException 得不到brandInfo");
                e.printStackTrace();
            }

            break;
        case ACTION_PRODUCTLIST_MORE:
        // Load-more and refresh share the same fetch. Which page comes back depends only on mPage,
        // which loadMore or apiRequest has already set.
        case ACTION_PRODUCTLIST_REFRESH:
            try {
                if (mLeafCateIds != null) {
                    response = getCollectionProducts();
                } else if (intentLabel == null || intentLabel.equals("")) {
                    response = DataService.getInstance(this).getProducts(brandInfo.brandId,
                            mPage, pageSize, mCatId, mStock, mSort, mSizeName);
                } else {
                    response = DataService.getInstance(this).getProductsV2(brandInfo.brandId,
                            mPage, pageSize, mCatId, mStock, mSort, mSizeName, intentLabel);
                }
                // When a label is present, the brands recommended for that label are fetched in
                // the same background call. onProcessData reads them for the refresh actions.
                if (intentLabel == null || intentLabel.equals("")) {

                }
                else {
                    wantBrands = DataService.getInstance(this).getBrandInfoNewListFromLabel(intentLabel);
                }
                // An empty load-more page steps mPage back. Example: if page 3 comes back empty,
                // mPage returns to 2, so the next pull asks for page 3 again.
                if (action == ACTION_PRODUCTLIST_MORE
                        && ((VipProductListInfo) response).products.size() == 0) {
                    mPage--;
                }
            } catch (NotConnectionException e) {
                return e;
            } catch (ServerErrorException e) {
                return e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ACTION_PRODUCTLIST_FILTER_REFRESH:
            // Same fetch as REFRESH, kept as its own action so that a filter pick can be told
            // apart from a plain refresh. It never steps mPage back.
            try {
                if (mLeafCateIds != null) {
                    response = getCollectionProducts();
                } else if (intentLabel == null || intentLabel.equals("")) {
                    response = DataService.getInstance(this).getProducts(brandInfo.brandId,
                            mPage, pageSize, mCatId, mStock, mSort, mSizeName);
                } else {
                    response = DataService.getInstance(this).getProductsV2(brandInfo.brandId,
                            mPage, pageSize, mCatId, mStock, mSort, mSizeName, intentLabel);
                }
                if (intentLabel == null || intentLabel.equals("")) {

                }
                else {
                    wantBrands = DataService.getInstance(this).getBrandInfoNewListFromLabel(intentLabel);
                }
            } catch (NotConnectionException e) {
                return e;
            } catch (ServerErrorException e) {
                return e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ACTION_ADDFAVORITE:
            try {
                // brandStoreSn is only filled once a product page has loaded. Before that the
                // response stays null, and onProcessData treats the null as a failed add.
                if (brandInfo.brandStoreSn != null)
                    response = DataService.getInstance(this).addFavorBrand(
                            brandInfo.brandStoreSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ACTION_REMOVEFAVORITE:
            try {
                if (brandInfo.brandStoreSn != null)
                    response = DataService.getInstance(this).deleteFavorBrand(
                            brandInfo.brandStoreSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case ACTION_START_PRODUCT_FILTER:
            try {
                // The fetch is skipped when filter data is already cached. The null response then
                // sends onProcessData down its cached branch.
                if (goodFilterModels == null && brandInfo != null) {
                    response = DataService.getInstance(this).getGoodFilter(
                            brandInfo.brandId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return response;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        // Cleared first, so the dismiss at the end of this method runs unless some call made
        // inside the switch raises the flag again through apiRequest.
        isShowProgressBar = false;
        switch (action) {

        // A non-null result is the detailed brand record. It fills the header, and the title bar
        // is drawn without size data, which hides the size chooser and hides the in-stock button
        // for preheat brands.
        case ACTION_PRODUCTLIST_MAIN:
            if (data != null) {
                BrandInfoNew brandInfo = (BrandInfoNew) data;
                displayBrandInfo(brandInfo);
                displayTitleBar(null, mIsPreHeat);
                xListView.setVisibility(View.VISIBLE);
                if (xListView.getAdapter() == null) {
                    xListView.setAdapter(null);
                }
            } else {
                LogUtils.info("品牌信息获取不到");
                // 没有品牌故事
                xListView.removeHeaderView(xBrandStroyHeaderView);
            }
            break;
        case ACTION_PRODUCTLIST_REFRESH:
        case ACTION_PRODUCTLIST_FILTER_REFRESH:
            stopListViewRefresh();
            // Passing true makes a failure on a first page or a refresh replace the list with the
            // failure view.
            if (!handleException(data, true) && data instanceof VipProductListInfo) {
                shareImage.setVisibility(View.VISIBLE);
                favorImage.setVisibility(View.VISIBLE);
                VipProductListInfo result = (VipProductListInfo) data;
                pmsList = result.pmsList;

                // The list and the row presenters are replaced only when products came back. That
                // way displayProductList rebuilds every row from the full new page.
                if (result.products != null && result.products.size() > 0) {
                    mProductList.clear();

                    clearPresenters();
                    mProductList.addAll(result.products);
                    // The brand store sn is taken from the first product. Favouriting needs it,
                    // and favorImage stays hidden while it is empty.
                    brandInfo.brandStoreSn = mProductList.get(0).brandStoreSn;

                    // 秒杀倒计时
                    initTimeUI(brandInfo.sellTimeFrom, brandInfo.sellTimeTo);
                }

                // 按标签推荐其它品牌
                if (intentLabel == null || intentLabel.equals("")) {
                    
                }
                else {
                    // Builds the recommended-brands tail: the current brand is left out and at
                    // most four brands are kept. Example: if 6 brands come back and the current
                    // one is among them, 5 remain and the first 4 are shown.
                    wantBrandList = new ArrayList<BrandInfoNew>();
                    ArrayList<BrandInfoNew> wantBrandListTemp = new ArrayList<BrandInfoNew>();
                    for (int i = 0; wantBrands != null && i < wantBrands.size(); i++) {
                        // 不推荐当前品牌
                        if(!wantBrands.get(i).getBrandId().equals(brandInfo.getBrandId())) {
                            wantBrandListTemp.add(wantBrands.get(i));
                        }
                    }
                    /** 需要推几个品牌到最后*/
                    int shownCount = wantBrandListTemp.size()<4?wantBrandListTemp.size():4;
                    for (int i = 0; i < shownCount; i++) {
                        wantBrandList.add(wantBrandListTemp.get(i));
                    }
                    
                }

                /**显示促销产品列表元素*/
                displayProductList(mProductList, result.products, brandInfo.brandStoreSn, brandInfo.preHeat == 1, wantBrandList);
                // The favourite state comes from the local list of favourited brand sns, so a
                // brand favourited elsewhere shows as selected.
                if (brandInfo.brandStoreSn != null
                        && FavorListHelper.getInstance(this).brandSnList.contains(brandInfo.brandStoreSn)) {
                    mIsFavourite = true;
                    favorImage.setSelected(true);
                }
            } else {
                // On failure, share and favourite are hidden so they cannot act on a brand whose
                // products never loaded.
                favorImage.setVisibility(View.GONE);
                shareImage.setVisibility(View.GONE);
            }
            break;
        case ACTION_PRODUCTLIST_MORE:
            stopListViewRefresh();
            // Passing false keeps the loaded rows on screen. A failed load-more only shows a toast
            // and rolls mPage back, so the same page is asked for next time.
            if (!handleException(data, false) && data instanceof VipProductListInfo) {
                VipProductListInfo result = (VipProductListInfo) data;
                if (result.products != null && result.products.size() > 0) {
                    mProductList.addAll(result.products);
                }

                displayProductList(mProductList, result != null ? result.products : null, brandInfo.brandStoreSn,
                        brandInfo.preHeat == 1, wantBrandList);
            } else {
                ToastManager.show(this, false, "对不起没有获取到数据,请重试!");
                mPage--;
            }
            break;
        case ACTION_ADDFAVORITE:
        	boolean isAddSuccess = false;
        	
            // The result is a Boolean only when the server call finished. Anything else, including
            // null, counts as a failed add.
            Utils.handleException(this, data);
			if (data != null && data instanceof Boolean) {
				isAddSuccess = (Boolean) data;
				if (isAddSuccess) {
					mIsFavourite = true;
					// addFavourite has already added the sn before the request, so it is added
					// here only if it is missing, which avoids a duplicate entry.
					if (!FavorListHelper.getInstance(this).brandSnList.contains(brandInfo.brandStoreSn)) {
						FavorListHelper.getInstance(this).brandSnList.add(brandInfo.brandStoreSn);
					}
					displayFavoriteButton(mIsPreHeat, mIsFavourite,
							brandInfo.brandStoreSn, brandInfo.brandName);
				}
			}
			
            // Takes back the early add made in addFavourite when the server did not confirm it.
            if (!isAddSuccess) {
                FavorListHelper.getInstance(this).brandSnList.remove(brandInfo.brandStoreSn);
            }
            displayFavoriteResult(mIsPreHeat, true, isAddSuccess);
            break;
        case ACTION_REMOVEFAVORITE:
            boolean isRemoveSuccess = false;
            Utils.handleException(this, data);
            if (data != null && data instanceof Boolean) {
                isRemoveSuccess = (Boolean) data;
                if (isRemoveSuccess) {
                    mIsFavourite = false;
                    FavorListHelper.getInstance(this).brandSnList.remove(brandInfo.brandStoreSn);
                    displayFavoriteButton(mIsPreHeat, mIsFavourite, brandInfo.brandStoreSn, brandInfo.brandName);
                }
            }
            // Puts back the sn that addFavourite removed early, when the server did not confirm
            // the removal.
            if (!isRemoveSuccess && !FavorListHelper.getInstance(this).brandSnList.contains(brandInfo.brandStoreSn)) {
                FavorListHelper.getInstance(this).brandSnList.add(brandInfo.brandStoreSn);
            }
            displayFavoriteResult(mIsPreHeat, false, isRemoveSuccess);
            break;
        case ACTION_START_PRODUCT_FILTER:
            if (goodFilterModels != null) {
                // The cached models are shown without checking the (null) response, which was
                // skipped on purpose.
                showProductFilterSelectorData(goodFilterModels);
            } else {
                boolean isException = handleException(data, false);
                ArrayList<GoodFilterModel> models = (ArrayList<GoodFilterModel>) data;

                // Only a non-empty list is cached. An empty list or an exception deselects the
                // filter button, and the next tap fetches again.
                if (!isException && (models != null && models.size() > 0)) {
                    goodFilterModels = models;
                    showProductFilterSelectorData(goodFilterModels);
                } else {
                    mFilterButton.setSelected(false);
                    Toast.makeText(this, "获取筛选数据失败，请重试", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }

        if (!isShowProgressBar) {
            SimpleProgressDialog.dismiss();
        }

    }

    @Override
    public void onException(int action, Exception exception, Object... params) {
        SimpleProgressDialog.dismiss();
        if (xListView != null) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
        }
        ToastManager.show(this, false, "对不起没有获取到数据,请再试!");
    }

    /** 获取上一个页面传过来的值的类型 */
    private int type;

    /** 商品集合的叶子分类id, null for a brand */
    private String mLeafCateIds;

    /**
     * Builds a product page from the leaf-category fetch. Sort 0 is sent as a single space and
     * other sorts as their number, and the stock flag becomes a boolean. Example: mSort 2, mStock
     * 0, mPage 3 send "2", false, "3", "30". A null product list becomes an empty one, so the
     * load-more rollback and displayProductList see an empty page instead of null.
     */
    private VipProductListInfo getCollectionProducts() throws Exception {
        VipProductListInfo info = new VipProductListInfo();
        info.products = DataService.getInstance(this).getGoodByCate(mLeafCateIds,
                mSort == 0 ? " " : mSort + "", mStock == 1, mPage + "", pageSize + "");
        if (info.products == null) {
            info.products = new ArrayList<VipProductItem>();
        }
        return info;
    }

    /**
     * 品牌标签, used for the product detail's label extra
     */
    public ArrayList<LabelInfo> getLabelList() {
        // Returns a new list with the brand's labels, or null when the brand or its labels are
        // missing.
        if (brandInfo == null || brandInfo.getLabelList() == null) {
            return null;
        }
        return new ArrayList<LabelInfo>(brandInfo.getLabelList());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Entered from a link (type 1): back goes to home and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && type == 1) { // 通过链接进入
            ActivityHelper.goToHome(BrandDetailActivity.this);
            finish();

            return true; // 只要监控到了返回键事件，不管是不是我们做了处置都给屏敝掉
        } else {
            // An open sliding menu takes the back key (or any key) first and only closes itself.
            if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 从home页跳转过来要回到home页
                if (mBackHome) {
                    Intent intent = new Intent(this,MainActivity.class);
                    this.startActivity(intent);
                }
                finish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart button, then stores this activity's class name. onCartAddComplete
        // compares against that name before showing the first-add-to-cart tip.
        initCartView();
        SharedPreferences pref = getSharedPreferences("firstcart", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("LocalClassName", getLocalClassName());
        edit.commit();

    }

    /**
     * 处理从服务端返回异常
     */
    private boolean handleException(Object data, boolean bFailView) {
        // Returns true when data is a failure. Null (as judged by Utils.isNull) gives type 2,
        // NotConnectionException 1, ServerErrorException 3, and any other exception -1. Data that
        // is not an exception is not handled and returns false. The failure view appears only when
        // bFailView is true.
        boolean isHandle = false;
        // -1:其它异常，1：网络异常，2：数据为空，3：服务器发生异常
        int failType = -1;
        if (!Utils.isNull(data)) {
            if (data instanceof NotConnectionException) {
                failType = 1;
                isHandle = true;
            } else if (data instanceof ServerErrorException) {
                failType = 3;
                isHandle = true;
            } else if (data instanceof Exception) {
                isHandle = true;
            }
        } else {
            failType = 2;
            isHandle = true;
        }
        if (isHandle && bFailView) {
            displayFailView(failType);
        }
        return isHandle;
    }

    /**
     * 没有数据时显示错误界面
     * 
     * @param isPreHeat
     *            是否是预热品牌
     * @param isNetFail
     *            是否是网络层异常
     * @param brand_store_sn
     *            品牌编码
     */
    private void showFailView(boolean isPreHeat, boolean isNetFail, String brand_store_sn) {
        // displayProductList is the only caller in this file and always passes isNetFail false, so
        // the no-products text and image are the branch used from here.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        loadFailView.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);

        if (isNetFail) {
            // 网络异常
            failTextTitle.setText(R.string.fail_title_3);
            failTextContent.setText(R.string.fail_content_2);
            failImage.setImageResource(R.drawable.new_main_logo);
        } else {
            failTextTitle.setVisibility(View.GONE);
            failTextContent.setText(R.string.no_relative_product);
            failImage.setImageResource(R.drawable.new_no_products);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.left_button:
            // Link entries and entries from home return to home. All others just close this
            // screen.
            if (type == 1 || mBackHome) {
                ActivityHelper.goToHome(BrandDetailActivity.this);
                finish();
            }
            else {
                finish();
            }
            break;// 返回键

        case R.id.go_top:
            // Jumps to the first list row, the story header, and hides the button until
            // onScrollEnd shows it again.
            xListView.setSelection(0);
            goTop.setVisibility(View.INVISIBLE);
            break;// 返回顶部

        case R.id.goods_feature_collectbutton:// 关注按钮
        // Both favourite controls close any tip on the collect view and then toggle the favourite
        // through addFavourite.
        case R.id.favor_button:
            if (collectButtonView != null) {
                collectButtonView.dismissTips();
            }
            addFavourite();
            break;
        case R.id.cart_suspend_view:
            CartHelper.openCartActivity(this);
            break;
        case R.id.club_sort_haveproduct: // 仅显示有货
            // The panel is scrolled to the top before the list is reloaded with the stock flag
            // flipped, and any open filter popup is closed.
            moveToPanelViewTop();
            searchHaveProduct();
            mFilterButton.setSelected(false);
            mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
            hideProductFilterData();
            break;
        case R.id.club_sort_choose: // 尺码选择
            popProductSize();
            mFilterButton.setSelected(false);
            mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
            hideProductFilterData();
            break;
        case R.id.club_sort_price: // 价格排序
            moveToPanelViewTop();
            searchSortPrice();
            mFilterButton.setSelected(false);
            mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
            hideProductFilterData();
            // Sends "1" for price sort plus "1" when the new order is ascending (mSort 1) or "2"
            // otherwise. mSort has already been updated by searchSortPrice.
            CpEvent.trig("active_woshimami_sequence", getResources().getString(R.string.active_woshimami_sequence, 
                    "1",mSort==1?"1":"2"));//价格排序
            break;
        case R.id.club_sort_discount: // 折扣排序

            moveToPanelViewTop();
            searchSortDisccount();
            mFilterButton.setSelected(false);
            mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
            hideProductFilterData();
            // Sends "2" for discount sort plus "1" when the new order is mSort 3 or "2" otherwise.
            CpEvent.trig("active_woshimami_sequence", getResources().getString(R.string.active_woshimami_sequence, 
                    "2",mSort==3?"1":"2"));//折扣排序
            break;
        case R.id.club_inquiry_opt_selected_text: // 加载筛选数据
            // The first tap selects the button and fetches or reuses the filter data, which then
            // opens the popup. A tap while selected closes the popup.
            if (!mFilterButton.isSelected()) {
                mFilterButton.setSelected(true);
                mFilterButton.setTextColor(getResources().getColor(R.color.number_color));
                apiRequest(ACTION_START_PRODUCT_FILTER);

            } else {
                mFilterButton.setSelected(false);
                mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
                hideProductFilterData();
            }

            break;
        case R.id.share_button:
            goShareActivity();
            break;
        case R.id.failed_refresh:
            // Repeats the first load from initData: the brand details, then page 1 of the list.
            apiRequest(ACTION_PRODUCTLIST_MAIN);
            apiRequest(ACTION_PRODUCTLIST_REFRESH);
            break;
        default:
            break;
        }
    }

    @Override
    public void onOpen() {

    }

    /**
     * 用来初始化 新button的事件 和数据
     * 
     * @param models 筛选数据
     */
    private void showProductFilterSelectorData(ArrayList<GoodFilterModel> models) {
        // Both adapters are created once from the first models given. 101 marks the category
        // column and 102 the content column, and later calls only show the popup again.
        if (mFilterItem == null) {
            mFilterItem = new ProductFilterAdapter(models);
            // 主条目
            mFilterItem.itemType = 101;
            mSelectorItemList.setAdapter(mFilterItem);
            mFilterItem.setList(mSelectorItemList);
            mFilterItem.setItemOnClickListener(itemOnClickListener);
        }
        if (mFilterCotent == null) {
            mFilterCotent = new ProductFilterAdapter(models);
            mFilterCotent.itemType = 102;
            mFilterContentList.setAdapter(mFilterCotent);
            mFilterCotent.setList(mFilterContentList);
            mFilterCotent.setSubItemOnClickListener(subitemOnClickListener);
        }
        moveToPanelViewTop();
        // The popup is shown 300 ms later, after the smooth scroll started just above has had time
        // to move the panel, so the drop-down anchors below the panel where it ends up.
        panelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupInstance.showAsDropDown(panelView);
            }
        }, 300);
    }

    /** 将需要筛选的View 置顶 */
    private void moveToPanelViewTop() {

        // 获取头部高度
        int headerHeight = findViewById(R.id.vipnew_header).getMeasuredHeight();
        // 获取状态栏高度
        Rect frame = new Rect();
        BrandDetailActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // 获取Y坐标
        int[] loc = new int[2];
        panelView.getLocationOnScreen(loc);

        // 要滑动的距离 = Y轴坐标 - 头部高度 - 状态栏高度
        xListView.smoothScrollBy(loc[1] - headerHeight - statusBarHeight, 0);// 带动画
    }

    /** 隐藏筛选界面 */
    private void hideProductFilterData() {
        popupInstance.dismiss();
    }

    /**
     * Toggles the size popup. On first use it is anchored at the in-stock button when that is
     * visible, otherwise at the size chooser. The chooser text turns white with an indicator while
     * the popup is open and gray when it is closed.
     */
    public void displayProductSize(boolean isPreheat) {
        if (popUp == null) {
            View v;
            if (club_sort_haveproduct.getVisibility() == View.VISIBLE) {
                v = club_sort_haveproduct;
            } else {
                v = club_sort_choose;
            }
            popUp = new ProductSizePopupWindow(this, mBrandCatResult, isPreheat, v);
            // 关闭后的事件
            popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    text_products_choose.setTextColor(getResources().getColor(R.color.app_text_gray));
                    bottom_products_choose.setVisibility(View.GONE);
                }
            });
        }

        // 判断是否在显示中
        if (popUp.isShowing()) {
            // 消除弹窗
            popUp.dismiss();
            // 设置文字显示状态
            text_products_choose.setTextColor(getResources().getColor(R.color.app_text_gray));
            bottom_products_choose.setVisibility(View.GONE);
        } else {
            popUp.show();
            text_products_choose.setTextColor(getResources().getColor(R.color.app_text_white));
            bottom_products_choose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Called before the reload request, so pull-to-load stays off and isMore is cleared until the
     * new first page shows whether more exists. Stock 1 shows the checked icon, and the chosen
     * value is also sent as a statistics event.
     */
    public void displayHaveProduct(int stock) {
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
        xListView.setPullLoadEnable(false);
        isMore = false;
        switch (stock) {
        case 0:
            haveProduct_IV.setImageResource(R.drawable.goods_list_unselected);
            CpEvent.trig(
                    "active_woshimami_on_sale",
                    getResources().getString(
                            R.string.active_woshimami_on_sale, "0"));
            break;
        case 1:
            haveProduct_IV.setImageResource(R.drawable.goods_list_selected);
            CpEvent.trig(
                    "active_woshimami_on_sale",
                    getResources().getString(
                            R.string.active_woshimami_on_sale, "1"));
            break;
        }

    }

    /**
     * Marks discount sort as active and price sort as inactive. Sort 3 shows the up arrow and 4
     * the down arrow.
     */
    public void displaySortDisaccount(int sort) {
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
        xListView.setPullLoadEnable(false);
        isMore = false;
        updown_sort_discount.setVisibility(View.VISIBLE);
        text_sort_discount.setSelected(true);
        text_sort_price.setSelected(false);
        switch (sort) {
        case 3:
            updown_sort_discount.setImageResource(R.drawable.goods_list_index_up);
            break;
        case 4:
            updown_sort_discount.setImageResource(R.drawable.goods_list_index_down);
            break;
        }

    }

    /**
     * Marks price sort as active and discount sort as inactive. Sort 1 shows the up arrow and 2
     * the down arrow.
     */
    public void displaySortPrice(int sort) {
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
        xListView.setPullLoadEnable(false);
        isMore = false;
        updown_sort_price.setVisibility(View.VISIBLE);
        text_sort_price.setSelected(true);
        text_sort_discount.setSelected(false);
        switch (sort) {
        case 1:
            updown_sort_price.setImageResource(R.drawable.goods_list_index_up);
            break;
        case 2:
            updown_sort_price.setImageResource(R.drawable.goods_list_index_down);
            break;
        }
    }

    @Override
    public void searchProduct(final String catId, final String name) {
        isMore = false;
        xListView.setPullLoadEnable(false);
        clearProductList();
        mSizeName = name;
        mCatId = catId;
        apiRequest(ACTION_PRODUCTLIST_REFRESH);

        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        isMore = false;
        xListView.setPullLoadEnable(true);
        refresh();
    }

    @Override
    public void onLoadMore() {
        // Marks the request as a load-more, so failures and empty pages show toasts instead of the
        // failure view.
        isMore = true;
        loadMore();
    }

    private void onComplete() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onScrollEnd() {
        // The back-to-top button appears only after scrolling past the eleventh row, that is, a
        // first visible position above 10.
        if (xListView.getFirstVisibleItem() > 10) {
            goTop.setVisibility(View.VISIBLE);
        } else {
            goTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Non-empty only when the caller passed a brand label. It switches list fetches to the label
     * API and turns on the recommended-brands tail.
     */
    private String intentLabel = "";

    /**
     * Page number starting at 1. loadMore moves it forward before fetching, and an empty or failed
     * load-more moves it back.
     */
    private int mPage = 1;
    /** 商品类型 */
    private String mCatId = "";

    /**
     * 商品库存:0:全部 1:有货
     * */
    private int mStock = 0;

    /**
     * 商品排序:0:默认 1:价格升序 2:价格降序 3:折扣升序 4:折扣降序
     * */
    private int mSort = 0;

    /** 尺码大小 */
    private String mSizeName = "";

    /** 是否已经收藏 */
    private boolean mIsFavourite = false;

    /**
     * Sizes of the product in the size dialog. SkuInfoTask clears it before fetching and sets it
     * on success, and the confirm button reads the selected entry from it.
     */
    ArrayList<ProductSkuInfo> mSkuList;

    boolean mIsPreHeat = false;

    boolean mBackHome = false;

    /**
     * Every loaded product, in list order. A refresh replaces it and a load-more appends to it.
     */
    private ArrayList<VipProductItem> mProductList = new ArrayList<VipProductItem>();

    public void stopListViewRefresh() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    public void displayFailView(int failType) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        // During load-more only a toast is shown. Otherwise the product area is swapped for the
        // failure view. failType is not used to pick the text.
        if (isMore) {
            ToastManager.show(this, getString(R.string.fail_load_tips));
        } else {
            loadFailView.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the story header from the given brand. The parameter hides the brandInfo field inside
     * this method.
     */
    public void displayBrandInfo(BrandInfoNew brandInfo) {
        if (null != brandInfo) {
            if (null != brandInfo.getBrandName()) {
                titleTextView.setText(brandInfo.getBrandName());
            }
            // Without a main image the image view is removed from the layout. With one, it is
            // sized to the screen width first, then loaded.
            if(null != brandInfo.mobileImageOne){
                setParamsByDensity(brand_stroy_image);
                ImageLoaderUtils.loadingImageWithDefaultDrawable(this, brand_stroy_image, brandInfo.mobileImageOne, -1);  
            }else{
                brand_stroy_image.setVisibility(View.GONE);
            }
            
            // 先获取collectButtonView左顶点的坐标
            int[] location = new int[2];
            collectButtonView.getLocationInWindow(location);

            // 设置分享按钮可用
            shareImage.setVisibility(View.VISIBLE);

            // Looked up from the header on each call. setSelected(true) puts the promotion text in
            // its selected state.
            saleType = (TextView) xBrandStroyHeaderView.findViewById(R.id.txt_adv_broadcast);
            saleType.setSelected(true);
            if (pmsList  == null) {
                pmsList = (ArrayList<PmsInfo>) brandInfo.pmsList;
            }
            if (!Utils.isNull(pmsList)) {
                if (pmsList.size() > 0) {
                    // Promotion messages are joined with "|". Example: messages A, B, C give
                    // "A|B|C". An empty or null list hides the text but keeps its space.
                    StringBuffer text = new StringBuffer();
                    for (int i = 0; i < pmsList.size(); i++) {
                        if (i == 0) {
                            text = text.append(pmsList.get(i).msg);
                        } else {
                            text = text.append("|" + pmsList.get(i).msg);
                        }
                    }
                    saleType.setText(text.toString());
                } else {
                    saleType.setVisibility(View.INVISIBLE);
                }
            } else {
                saleType.setVisibility(View.INVISIBLE);
            }

            initTimeUI(brandInfo.sellTimeFrom, brandInfo.sellTimeTo);
                  
           
            if (txt_time_broadcast.getVisibility() == View.GONE 
                    && saleType.getVisibility() == View.INVISIBLE 
                    ) {
            }
        }

    }

    /**
     * Sets the view's width from the screen width, passed through px2dip and back through dip2px,
     * and its height to that width divided by 2.08333. Example: a width of 1080 gives a height of
     * 518.
     */
    private void setParamsByDensity(View relativeLayout) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        int imageWidht = Utils.dip2px(this, Utils.px2dip(this, AppConfig.getScreenWidth(this)));
        int imageHeight = (int) (imageWidht / 2.08333);
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidht;
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * The countdown length is sellTimeTo minus the adjusted system time. Example: end 5000 and now
     * 3000 start a countdown of 2000. An end already passed is clamped to 0 and shows a zero
     * countdown. Missing or non-numeric times hide it.
     */
    private void initTimeUI(String sellTimeFrom, String sellTimeTo) {
        if (!Utils.isNull(sellTimeFrom) && !Utils.isNull(sellTimeTo)) {
            try {
                long currentTime = TimeUtils.getSystemTimeFixed();
                long time = Long.parseLong(sellTimeTo) - currentTime;
                if (time <= 0) {
                    time = 0;
                }
                if (time >= 0) {
                    txt_time_broadcast.setVisibility(View.VISIBLE);
                    ((RapidProductListTickText) txt_time_broadcast).init(time);
                    ((RapidProductListTickText) txt_time_broadcast).start();
                } else {
                    txt_time_broadcast.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                txt_time_broadcast.setVisibility(View.GONE);
            }
        } else {
            txt_time_broadcast.setVisibility(View.GONE);
        }
    }

    /**
     * Created when the first non-empty page is shown, and never replaced afterwards. It owns the
     * image loader that every product presenter borrows and that onDestroy releases.
     */
    private ProductListNormalAdapter productListAdapter;
    
    /**
     * 显示商品列表
     * 
     * @param productList
     *            全部商品列表
     * @param tempList
     *            本次获取的商品
     * @param brandSn
     *            品牌编码
     * @param isPreHeat
     *            是否是预热品牌
     * @param wantBrandList
     *            推荐的品牌
     */
    public void displayProductList(ArrayList<VipProductItem> productList  , ArrayList<VipProductItem> tempList, String brandSn,
            boolean isPreHeat, ArrayList<BrandInfoNew> wantBrandList) {
        // Turns a fetched page into rows. tempList is the page just fetched and productList is
        // everything loaded so far. The favourite button is shown only when a brand store sn is
        // known.
        loadFailView.setVisibility(View.GONE);
        productLayout.setVisibility(View.VISIBLE);

        if (Utils.isNull(brandSn)) {
            favorImage.setVisibility(View.GONE);
        } else {
            favorImage.setVisibility(View.VISIBLE);
        }

        if (tempList != null && tempList.size() > 0) {
            xListView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
            
            // 首次创建适配器
            if (productListAdapter == null && mProductList != null && mProductList.size() > 0) {
                productListAdapter = new ProductListNormalAdapter(this);
                makeProductPresenters(productList);
                productListAdapter.setPresenters(presenters);
                xListView.setAdapter(productListAdapter);
                xListView.setOnItemClickListener(this);
            } else {
                // Later pages add rows only for tempList. On a refresh, onProcessData has already
                // cleared presenters, and tempList then holds the whole new list.
                makeProductPresenters(tempList);
                productListAdapter.notifyDataSetChanged();
            }

            // 还有下一页
            if (tempList.size() == pageSize) {
                xListView.setPullLoadEnable(true);
            } else {
                xListView.setPullLoadEnable(false);
                
                // 添加没有产品列表 关键字相关品牌
                if (intentLabel == null || intentLabel.equals("") || wantBrandList == null || wantBrandList.size() == 0)  {
                    
                }
                else {
                    presenters.add(new TitlePresenter("猜你还喜欢的品牌"));
                    makeBrandPresenters(wantBrandList);
                }
            }

        } else {
            // 如果是加载更多
            if (isMore) {
                loadFailView.setVisibility(View.GONE);
                productLayout.setVisibility(View.VISIBLE);
                onComplete();
                xListView.setPullLoadEnable(false);
                ToastManager.show(this, false, "没有更多数据!");
            } else {
                // 区分是否预热中
                showFailView(isPreHeat, false, brandSn);

            }
        }
        xListView.removeHeaderview();
        // 首次加载无商品时适配器尚未创建
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
    }  

    /**
     * Appends one presenter per pair of products to the shared presenters list and returns that
     * same list. An odd last product gets a row of its own. Example: 5 products give rows [0,1],
     * [2,3] and [4].
     */
    private List<Presenter>  makeProductPresenters(List<VipProductItem> products) {
        int size = products.size();

        int pair = size / 2;
        int mod = size % 2;
        for (int k = 0 ; k < pair ;k ++) {
            int m = k * 2;
            int n = k * 2 + 1;
            ArrayList<VipProductItem > list  = makeProductItems(products.get(m),products.get(n));
            VipProductItemPresenter vp = new VipProductItemPresenter(this, list);
            vp.mloader = productListAdapter.mImageLoader;
            presenters.add(vp);
        }

        if (mod != 0) {
            ArrayList<VipProductItem > list  = makeProductItems(products.get(size-1));
            VipProductItemPresenter vp = new VipProductItemPresenter(this, list);
            vp.mloader = productListAdapter.mImageLoader;
            presenters.add(vp);
        }

        return presenters;
    }

    /**
     * Rows shown by productListAdapter, in order: product rows first, then an optional title and
     * brand rows. It is cleared on refresh and by clearProductList, and appended to otherwise.
     */
    private List<Presenter> presenters = new ArrayList<Presenter>();
    
    private void clearPresenters() {
        presenters.clear();
    }
    
    /**
     * Pairs brands into rows the same way as products and tags each row with the current label.
     * Example: 3 brands give rows [0,1] and [2].
     */
    private List<Presenter>  makeBrandPresenters(List<BrandInfoNew> brands) {
        int size = brands.size();

        int pair = size / 2;
        int mod = size % 2;
        for (int k = 0 ; k < pair ;k ++) {
            int m = k * 2;
            int n = k * 2 + 1;
            presenters.add(new WantBrandsPresenter(this, makeBrandItems(brands.get(m),brands.get(n)),intentLabel));
        }
        if (mod != 0) {
            presenters.add(new WantBrandsPresenter(this, makeBrandItems(brands.get(size-1)),intentLabel));
        }

        return presenters;
    }

    /**
     * Copies the given products into a new list. The list is null only when a null array is
     * passed.
     */
    private ArrayList<VipProductItem> makeProductItems(VipProductItem... items) {
        ArrayList<VipProductItem> preferItems = null;
        if (items != null) {
            preferItems = new ArrayList<VipProductItem>();
            for (VipProductItem item : items) {

                preferItems.add(item);
            }
        }
        return preferItems;
    }

    // WantBrandsPresenter 使用的品牌列表
    private ArrayList<BrandInfoNew> makeBrandItems(BrandInfoNew... items) {
        ArrayList<BrandInfoNew> preferItems = null;
        if (items != null) {
            preferItems = new ArrayList<BrandInfoNew>();
            for (BrandInfoNew item : items) {

                preferItems.add(item);
            }
        }
        return preferItems;
    }

    /** 显示收藏结果 */
    public void displayFavoriteResult(boolean isPreHeat, boolean isAddFavorite, boolean isSuccess) {
        // A successful add shows no toast here. A failed add, or any remove, shows the matching
        // tip text.
        String tips = null;
        if (isAddFavorite) {
            if (!isSuccess) {
                ToastManager.show(this, getString(R.string.collect_status_tip_fail));
            }
        } else {
            String resultMsg = getString(R.string.un_collect_status_tip_fail);
            if (isSuccess) {
                resultMsg = getString(R.string.un_collect_status_tip_success);
            }

            if (!Utils.isNull(resultMsg)) {
                ToastManager.show(this, resultMsg);
            }
        }

    }

    /** 收藏按钮 */
    public void displayFavoriteButton(boolean isPreHeat, boolean isFavourite, String brandSn, String brandName) {
        // Preheat brands hide the collect view. Other brands show the favourite icon, selected
        // when favourited.
        if (isPreHeat) {
            collectButtonView.setVisibility(View.GONE);
        } else {
            favorImage.setVisibility(View.VISIBLE);
            if (isFavourite) {
                favorImage.setSelected(true);
            } else {
                favorImage.setSelected(false);
            }
        }

    }

    public void displayTitleBar(BrandCatResult result, boolean isPreHeat) {
        // A non-null size result shows the size chooser and fills its menu. Null hides it. The
        // in-stock toggle is hidden for preheat brands either way.
        mBrandCatResult = result;
        if (result != null) {
            club_sort_choose.setVisibility(View.VISIBLE);
            setMenuData(result);
        } else {
            club_sort_choose.setVisibility(View.GONE);
        }
        club_sort_haveproduct.setVisibility(isPreHeat ? View.GONE : View.VISIBLE);
    }

    /**
     * Raises the flag that keeps the progress dialog up through onProcessData, and shows the
     * dialog. A list refresh (sort, stock, filter, retry) starts again at page 1.
     */
    public void apiRequest(int action) {
        if (action == ACTION_PRODUCTLIST_REFRESH || action == ACTION_PRODUCTLIST_FILTER_REFRESH) {
            mPage = 1;
        }
        isShowProgressBar = true;
        async(action);
        SimpleProgressDialog.show(this);
    }

    public void apiRequestNoLoading(int action) {
        // Used by pull refresh and load more, so no dialog appears. The progress flag is not
        // raised, and the caller must have set mPage already.
        async(action);
    }

    public void clearProductList() {
        // Resets the page and empties both the product list and the row presenters, so the next
        // fetch rebuilds the list from scratch.
        mPage = 1;
        if (mProductList != null) {
            mProductList.clear();
            clearPresenters();
        }
    }

    public void searchHaveProduct() {
        // Switches between all products (0) and in-stock only (1), then reloads from page 1.
        switch (mStock) {
        case 0:
            mStock = 1;
            break;
        case 1:
            mStock = 0;
            break;
        }
        displayHaveProduct(mStock);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);

    }

    public void searchSortDisccount() {
        // Any non-discount sort switches to discount ascending (3), and further taps alternate
        // between 3 and 4. Example: 0 goes to 3, then 4, then 3.
        switch (mSort) {
        case 0:
        case 1:
        case 2:
            mSort = 3;
            break;
        case 3:
            mSort = 4;
            break;
        case 4:
            mSort = 3;
            break;
        }
        displaySortDisaccount(mSort);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);

    }

    public void searchSortPrice() {
        // Any non-price sort switches to price ascending (1), and further taps alternate between 1
        // and 2. Example: 4 goes to 1, then 2, then 1.
        switch (mSort) {
        case 0:
        case 3:
        case 4:
            mSort = 1;
            break;
        case 1:
            mSort = 2;
            break;
        case 2:
            mSort = 1;
            break;
        }
        displaySortPrice(mSort);
        apiRequest(ACTION_PRODUCTLIST_REFRESH);
    }

    public void popProductSize() {
        displayProductSize(mIsPreHeat);

    }

    public void refresh() {
        // Unlike apiRequest, apiRequestNoLoading does not reset the page, so it is reset here.
        mPage = 1;
        apiRequestNoLoading(ACTION_PRODUCTLIST_REFRESH);
    }

    public void loadMore() {
        // Moves to the next page before fetching. onConnection or onProcessData moves it back if
        // that page is empty or fails.
        mPage++;
        apiRequestNoLoading(ACTION_PRODUCTLIST_MORE);
    }

    // 关注
    public void addFavourite() {
        // Runs only once login is confirmed. The brand's sn is added to or removed from the local
        // favourite list before the server replies, so the UI can show the new state at once.
        // onProcessData undoes the change when the reply is not a success. mIsFavourite itself
        // changes only on success.
        AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
            @Override
            public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                if (!isLogin) {
                    return;
                }
                if (mIsFavourite) {
                    apiRequest(ACTION_REMOVEFAVORITE);
                    CpEvent.trig(
                            "active_woshimami_cancel_brand_like",
                            getResources().getString(
                                    R.string.active_woshimami_cancel_brand_like,
                                    brandInfo.brandId));
                    // 取消关注
                    FavorListHelper.getInstance(BrandDetailActivity.this).brandSnList
                            .remove(brandInfo.brandStoreSn);
                } else {
                    apiRequest(ACTION_ADDFAVORITE);
                    CpEvent.trig(
                            "active_woshimami_brand_like",
                            getResources().getString(
                                    R.string.active_woshimami_brand_like,
                                    brandInfo.brandId));
                    FavorListHelper.getInstance(BrandDetailActivity.this).brandSnList
                            .add(brandInfo.brandStoreSn);
                }
            }
        });

    }

    // 品牌分享
    public void goShareActivity() {
        // Hands the brand's id, name, discount text and both images to ShareAgentActivity in one
        // serializable sharer object.
        Intent intent = new Intent(this, ShareAgentActivity.class);
        ShareAgentActivity.BrandSharer sharer = new ShareAgentActivity.BrandSharer();
        sharer.agio = brandInfo.agio;
        sharer.brandID = brandInfo.brandId;
        sharer.brandName = brandInfo.brandName;
        sharer.image = brandInfo.mobileImageTwo;
        sharer.imageBig = brandInfo.mobileImageOne;
        LogUtils.debug("goShareActivity() image:" + sharer.image);
        intent.putExtra("SHARER", sharer);
        startActivity(intent);

    }

    /**
     * 弹出加入购物车的尺码选择
     * 
     * @param item 商品
     */
    public void ShowAdd2CartWindow(final VipProductItem item) {
        // Clears any earlier size choice. A user who is not logged in is asked to log in first,
        // and the size fetch starts only after a successful login.
        mSkuSelectedIndex = -1;

        if (!AccountHelper.getInstance().isLogin(this)) {
            ActivityHelper.showAlertDialog(this, "温馨提示", "请先登录，才能添加到购物车哦", "登录",
                    new ActivityHelper.DialogListerner() {

                        @Override
                        public void ok() {
                            AccountHelper.getInstance().checkLogin(BrandDetailActivity.this,
                                    new AccountHelper.AccountCallback() {
                                        @Override
                                        public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
                                            if (isLogin) {
                                                new SkuInfoTask().execute(item);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void cancel() {

                        }
                    });

        } else {
            new SkuInfoTask().execute(item);
        }
    }

    @Override
    public void onCartAddComplete(boolean flag, String msg) {
        // On success the cart button is refreshed, and the first-add tip is shown once. It needs
        // the stored flag still true and the activity name stored by onResume to match this one.
        // The flag is then set to false so the tip does not return.
        SimpleProgressDialog.dismiss();
        if (flag) {
            initCartView();
            SharedPreferences pref = getSharedPreferences("firstcart", MODE_PRIVATE);
            boolean isfristcart = pref.getBoolean("isfristcart", true);
            String LocalClassName = pref.getString("LocalClassName", "");
            if (isfristcart && LocalClassName.equals(getLocalClassName())) {
                new FirstAddCartTipsPopupWindow(getApplicationContext(), cartView);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("isfristcart", false);
                edit.commit();
            }
        } else {
            if (Utils.isNull(msg)) {
                ToastManager.show(this, false, "添加购物车失败！");
            } else {
                ToastManager.show(this, false, msg);
            }
        }
    }

    @Override
    public void onCartUpdate(int leaves) {
        initCartView();
    }

    /**
     * Fetches a product's sizes in the background, then shows the add-to-cart dialog on the main
     * thread. The item is kept so confirm can report its id.
     */
    private class SkuInfoTask extends AsyncTask<VipProductItem, Integer, ArrayList<ProductSkuInfo>> {

        VipProductItem item;

        @Override
        protected ArrayList<ProductSkuInfo> doInBackground(VipProductItem... params) {
            ArrayList<ProductSkuInfo> result = null;

            if (params != null && params.length != 0) {
                item = params[0];
                // mSkuList is cleared while fetching, so a failed fetch leaves no old sizes
                // behind.
                mSkuList = null;
                try {
                    result = DataService.getInstance(BrandDetailActivity.this).getProductSkuInfo(
                            item.gid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SimpleProgressDialog.show(BrandDetailActivity.this);
        }

        @Override
        protected void onPostExecute(final ArrayList<ProductSkuInfo> result) {
            super.onPostExecute(result);
            SimpleProgressDialog.dismiss();

            // A null result means the fetch failed, and an empty list means every size is sold
            // out. Either way no dialog opens.
            if (result == null) {
                ToastManager.show(BrandDetailActivity.this, "获取尺码信息出错");
                return;
            }
            if (result.size() == 0) {
                ToastManager.show(BrandDetailActivity.this, "该商品已售完");
                return;
            }
            mSkuList = result;
            final Dialog dialog = new Dialog(BrandDetailActivity.this, R.style.size_dialog);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The size dialog spans the full screen width.
            lp.width = AppConfig.getScreenWidth(BrandDetailActivity.this); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(lp);
            View assignView = LayoutInflater.from(BrandDetailActivity.this).inflate(R.layout.product_to_cart_popup, null);
            final TextView leavingNum = (TextView) assignView.findViewById(R.id.sku_num); //剩余数量
            final TextView num_TV = (TextView) assignView.findViewById(R.id.product_to_cart_goods_num);

            View.OnClickListener listenr = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.product_to_cart_num_reduce:
                        int num2 = Integer.valueOf(num_TV.getText().toString());
                        // The quantity never drops below 1. At 1, the decremented value 0 fails
                        // the check and the text is left alone.
                        if (--num2 > 0) {
                            num_TV.setText(String.valueOf(num2));
                        }
                        break;
                    case R.id.product_to_cart_num_add:
                        int num = Integer.valueOf(num_TV.getText().toString());
                        // The quantity stops at 98. From 97 the next value 98 is accepted, but
                        // from 98 the next value 99 fails the check.
                        if (++num < 99) {
                            num_TV.setText(String.valueOf(num));
                        }
                        break;
                    case R.id.product_to_cart_confirm:
                        int num3 = Integer.valueOf(num_TV.getText().toString());
                        // Nothing is added until a size is selected through selectItem or the
                        // single-size auto-pick. The result arrives later in onCartAddComplete.
                        if (mSkuSelectedIndex > -1) {
                            SimpleProgressDialog.show(BrandDetailActivity.this);
                            CartHelper.getInstance().addToCart(BrandDetailActivity.this,
                                              mSkuList.get(mSkuSelectedIndex).skuId + "", 
                                              num3);
                            initCartView();
                            CpEvent.trig(
                                    "active_woshimami_add_cart", 
                                    getResources().getString(
                                            R.string.active_woshimami_add_cart,
                                            item.gid));
                            dialog.dismiss();
                        } else {
                            ToastManager.show(BrandDetailActivity.this, "请选择尺码");
                        }
                        break;
                    case R.id.product_to_cart_cancel:
                        dialog.dismiss();
                        break;
                    }
                }
            };
            LinearLayout sizeLayout = (LinearLayout) assignView.findViewById(R.id.product_to_cart_size_layout);

            VSButtonLayout mSizeImageView = (VSButtonLayout) getSizeLayout(result, leavingNum); 
            sizeLayout.addView(mSizeImageView);
            
            // A product with only one size has that size selected for the user.
            if (mSkuList.size() == 1 && mSkuSelectedIndex == -1) {
                              mSizeImageView.selectItem(0, true);
                              mSkuSelectedIndex = 0;
            }

            assignView.findViewById(R.id.product_to_cart_num_add).setOnClickListener(listenr);
            assignView.findViewById(R.id.product_to_cart_num_reduce).setOnClickListener(listenr);
            assignView.findViewById(R.id.product_to_cart_confirm).setOnClickListener(listenr);
            assignView.findViewById(R.id.product_to_cart_cancel).setOnClickListener(listenr);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(assignView);
            dialog.show();
            
            // 页面进入
            CpPage cp = new CpPage(CpPageDefine.PageSizeSelect);
            CpPage.enter(cp);
        }

    }

    /**
     * Index into mSkuList of the chosen size, or -1 when none is chosen.
     */
    int mSkuSelectedIndex = -1;

    /**
     * 获取尺码layout
     * 
     * @param productSkuInfos 尺码列表
     * @param leavings 显示剩余数量的控件
     * @return 尺码layout
     */
    private View getSizeLayout(ArrayList<ProductSkuInfo> productSkuInfos, TextView leavings) {
        // Builds two arrays from the sizes, one of remaining counts and one of names, at matching
        // positions. They are passed to the button layout with type 1, which selectItem uses to
        // recognise size picks.
        int[] lests = new int[productSkuInfos.size()];
        String[] list = new String[productSkuInfos.size()];
        for (int i = 0; i < productSkuInfos.size(); i++) {
            ProductSkuInfo productSkuResult = productSkuInfos.get(i);
            lests[i] = productSkuResult.leavings;
            list[i] = productSkuResult.skuName;
        }
        VSButtonLayout mSizeImagView = new VSButtonLayout(getApplicationContext(), 1, list,
                                                          lests);
        mSizeImagView.setSkuNum(leavings);
        mSizeImagView.setOnSellMode(true); 
        int maxLeaveNum = AppConfig.getInstance().getProductMaxLeaveNum();
        // Remaining counts show only for sizes with fewer items than the configured limit.
        mSizeImagView.setLeavingTipsLimit(maxLeaveNum); // 小于个数才显示剩余件数
        mSizeImagView.setItemListener(this);
        mSizeImagView.doView();

        return mSizeImagView;
    }

    @Override
    public void selectItem(int type, int value, boolean isLogin) {
        switch (type) {
        case 1:
            mSkuSelectedIndex = value;
            // 页面进入
            CpPage cp = new CpPage("page_woshimami_size_select");
            CpPage.enter(cp);
            break;
        default:
            break;
        }
    }

    public void initCartView() {
        // An empty cart hides the floating button. Otherwise it shows the count and starts the
        // countdown view.
        if (CartHelper.getInstance().getCount() == 0) {
            cartView.setVisibility(View.GONE);
        } else {
            cartView.setVisibility(View.VISIBLE);
            cartNum.setText("" + CartHelper.getInstance().getCount());
            cartLeaves.startCountDown();
        }
    }
    
    /**
     * A pick in the filter's content column sets the size and category and reloads from page 1
     * through FILTER_REFRESH, then closes the popup.
     */
    public SubItemOnClickListener subitemOnClickListener = new SubItemOnClickListener() {

        @Override
        public void onItemClick(String catId, String sizeName) {
            mSizeName = sizeName;
            mCatId = catId;
            apiRequest(ACTION_PRODUCTLIST_FILTER_REFRESH);

            mFilterButton.setSelected(false);
            mFilterButton.setTextColor(getResources().getColor(R.color.dark_text_color));
            hideProductFilterData();
        }
    };

    public interface SubItemOnClickListener {
        public void onItemClick(String catId, String sizeName);
    }

    /**
     * A tap in the category column tells the content column which group to show and redraws it.
     */
    public MainItemOnClickListener itemOnClickListener = new MainItemOnClickListener() {

        @Override
        public void onItemClick(int position) {
            mFilterCotent.selectedSubIndex = position;
            mFilterCotent.notifyDataSetChanged();
        }
    };

    public interface MainItemOnClickListener {
        public void onItemClick(int position);
    }

    /**
     * Full-screen tip popup that shows itself from its constructor, anchored at the bottom of the
     * given view, and closes when its content is tapped. A background drawable is set so that
     * outside touches and the back key can also dismiss it.
     */
    public class FirstAddCartTipsPopupWindow extends PopupWindow {
        public FirstAddCartTipsPopupWindow(Context mContext, View parent) {
            super(mContext);

            View view = View.inflate(mContext, R.layout.first_add_cart_tips_popup_window, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            RelativeLayout frist_add_cart_tips_popup_window = (RelativeLayout) view
                    .findViewById(R.id.frist_add_cart_tips_popup_window);
            frist_add_cart_tips_popup_window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
        }

    }
}
