/*
 * Shows one product's detail screen: it loads the product and its per-size stock, fills the
 * gallery, price, size picker, promotions, description and first comment, and lets the user add to
 * cart, subscribe to a restock reminder, share, or open related pages. onCreate reads the intent,
 * puts the page in its loading state and requests ACTION_GET_DETAIL and GET_COMMENT through sync.
 * onConnection fetches the data and builds the stock arrays with initData, and onProcessData then
 * renders the panels in a fixed order. The stock state (mSkuList, mSkuLevings, mSkuLeavingTotal)
 * and mSkuSelectedIndex are shared by the quantity buttons, the add-to-bag path and the stock
 * refreshes. Cart results come back through the CartHelper listener, which is registered in
 * onCreate and removed in onDestroy, and the end of the fly-to-cart animation triggers a fresh
 * stock check.
 */
package com.jalsalia.vsma.ui.product;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.cart.Checkout;
import com.jalsalia.cart.model.entity.HaitaoGoodsInfo;
import com.synerel.statistics.CpEvent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.BrandInfoNew;
import com.jalsalia.vsma.data.model.ProCommentModel;
import com.jalsalia.vsma.data.model.ProCommentResultModel;
import com.jalsalia.vsma.data.model.ProductSkuInfo;
import com.jalsalia.vsma.data.model.SubscribeModel;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.CartHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.util.DateHelper;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.StringFormatUtil;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.SubscribeUtil;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.CartLeavesTextView;
import com.jalsalia.vsma.view.DetailCartAnimation;
import com.jalsalia.vsma.view.ExpandableTextView;
import com.jalsalia.vsma.view.ProductDetailView;
import com.jalsalia.vsma.view.RapidProductText;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.StickyScrollViewCallbacks;
import com.jalsalia.vsma.view.ToastManager;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.interfaces.CartAnimation;
import com.jalsalia.vsma.view.interfaces.CartAnimationlistener;
import com.jalsalia.vsma.view.widget.CircleImageView;
import com.jalsalia.vsma.view.widget.DetailCusScrollView;
import com.jalsalia.vsma.view.widget.PullScrollView;
import com.jalsalia.vsma.view.widget.TransformerImageView;
import com.jalsalia.vsma.view.widget.VSButtonLayout;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.db.table.KeyValue;

/**
 * The activity is its own listener for clicks, gallery and list item clicks, gallery selection,
 * size selection, the end of the cart animation, cart events and the scroll-to-bottom event, so
 * each of those callbacks below may be reached from several views.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,VSButtonLayout.ItemSelectListener,CartAnimationlistener, CartHelper.ICartEvent,PullScrollView.onScrollBottomListener{

    /**
     * Shared by all instances; it is used only when the brand logo is loaded in performCommomUI.
     */
    private static final ImageReuseInfo sImageReuseInfo = new ImageReuseInfoManger(new String[]{"small_180"}).create("small_180");


    /**
     * Extra keys for callers; getIntentData reads the same literal strings rather than these
     * constants.
     */
    public static final String INTENT_PRODUCT_ID="INTENT_PRODUCT_ID";
    
    public static final String INTENT_POS_IN_BRAND="INTENT_POS_IN_BRAND";
    
    /**
     * Set true when a cart animation starts and cleared in onFinish, so a second add-to-cart
     * success cannot start an overlapping animation.
     */
    private  boolean isAniamtion = false;
    
    /**
     * Tab ids for switchTab; mCurTab holds one of them, and onScrollBottom pages comments only
     * while it equals SWITCH_ACTION_COMMENT.
     */
    private static final int SWITCH_ACTION_INTRO = 0x01;
    private static final int SWITCH_ACTION_COMMENT = 0x02;
    private static final int SWITCH_ACTION_CONTACT = 0x03;
    
    /**
     * Action codes passed to sync/syncImpl and dispatched in onConnection, onProcessData and
     * onException. ACTION_GET_DETAIL shares its value with SWITCH_ACTION_INTRO, but the two are
     * never compared with each other.
     */
    public static final int ACTION_GET_DETAIL = 0x01;
    public static final int SKU_SWITCH_REFRESH=0x07;
    public static final int SKU_ADDBAG_REFRESH=0x08;
    public static final int GET_COUNTRY_FLAG=0x09;
	public static final int GUESS_YOU_LIKE = 0x0a;
	public static final int SUB_PRODUCT = 0x0b;
	public static final int CANCEL_SUB_PRODUCT=0x0c;
	public static final int GET_COMMENT=0x0d;
	/**
	 * Page opened in SpecialWebViewActivity when the insurance badge is tapped.
	 */
	public static final String jumpString="http://promo.shop.example/uploadfiles/exclusive_subject/te/permanent/s13567_all_index.php?wapid=mzt_13567&wh=ALL";
	/**
	 * Read from the "home_back" extra; when true, both back paths go to the home screen before
	 * finishing.
	 */
	boolean mBackHome=false;
    private ImageLoader mImageLoader;
    
    private int maxHeaderHeight = 0;
    
    EditText edit;

    private ProductGalleryAdapter mAdapter;
    private PullScrollView zoomScroller;

    private LinearLayout mTabContainer;
    private Button mBtnIntro,mBtnComment,mBtnContact,mProDetailBtn,mProKefuBtn;

    private View mKeFuContainer,mContactContainer,mCommentView,mKefuView,mProDetailContainer;
    
    /**
     * Product detail from the last successful ACTION_GET_DETAIL. Most panel and click code
     * dereferences it, so those paths assume the detail has loaded.
     */
    VipProductItem mDetail;
    /**
     * Sizes with stock counts. Position i here matches mSkuLevings[i] and mProductSizes[i] after
     * initData.
     */
    ArrayList<ProductSkuInfo> mSkuList;
    /**
     * Position of the product in its brand list, or -1 when no extra was given; firstLoadCp
     * reports -99 for any value that is not positive.
     */
    int mPosInBrand=-1;
    /**
     * Index into mSkuList of the chosen size, or -1 while none is chosen; add-to-bag and the
     * quantity buttons branch on it.
     */
    int mSkuSelectedIndex = -1;
    private int mCurTab;
    private LinearLayout mSizeLayout;
    private ProductDetailView mDetailLinearLayout;
    
    private VSButtonLayout mSizeImagView;

    private View mNumContainer;

    private TextView mGotoBrandTex;

    private DetailCusScrollView mScrollProduct;

    private TextView mBagNum;
    
    ImageView buttonPlus,buttonReduce;

    private ImageView bagImg;

    Button productSub;

    private Button mBagBtn;
    
    private View mFaushLayout;
    
    private ImageView mSelloutView;

    private ImageView goTop;
    
    private ImageView mAnimationView;

    private TextView nameView;

    /**
     * Same values as the tab numbers passed to changeTab, which compares against the literals 1
     * and 2.
     */
    private final static int CHANGE_DETAIL = 1;
    
    private final static int CHANGE_KEFU = 2;
    
    private RelativeLayout mBagLayout;

    private WebView moreDesc_IV;

    private View webviewTitle;

    private View footerView;

    /**
     * The scroll listener shows goTop only when this is non-zero and smaller than the current
     * scroll offset.
     */
    int initWebTop;

    /**
     * Cart count captured when an add succeeds; addBagAnimationEnd puts it in the badge.
     */
    private int mCartNum;
    /**
     * True when the product has no description image URL; changeTab and switchTab then leave the
     * web view and its title hidden.
     */
    private boolean mIsNoInfo;
    private Context mContext;

    private CartLeavesTextView downTime;

    ExpandableTextView expandableTextView;

    private TextView productNum;
    XListView guessYouLikeList;
    TextView tips;
    private TextView mProductName;

    private Gallery mGallery;

    private RadioGroup advert_radio;
    
    private RapidProductText tick_text;

    
	String mProductID;
	
	String phone;
	
	TextView goToBrand;
	
	String[] mProductSizes;
	
	/**
	 * Stock per size, in the same order as mProductSizes and mSkuList; it is rebuilt by initData
	 * and by setSkuStatusValue.
	 */
	int[] mSkuLevings;
	
	/**
	 * Sum of all size stocks. A value of 0 makes the first render treat the product as sold out.
	 */
	int mSkuLeavingTotal=0;
	
	View insurance;
	
	private TextView emptyIcon;
	
	private View sku_layout;
	
	private ListView productDesc_LV;

	TextView guessYouLikeTitle;

	private StickyScrollViewCallbacks mCallbacks;
	
	private View zooomHeader;

    private TextView skuNum;

    private NiftyDialogBuilder dialogBuilder;

    private LinearLayout proSkuBtn;

    /**
     * Set to 1 when the activity was opened by an ACTION_VIEW link; back then returns to the home
     * screen.
     */
    private int type;

	/**
	 * Created on the first size-hint flash and reused afterwards; see getTransition.
	 */
	private TransitionHandler handler;

	/**
	 * Label used by GUESS_YOU_LIKE to look up related brands; a null or empty label makes that
	 * request return null.
	 */
	private String intentLabel=null;
	
	private ProductListNormalAdapter productListAdapter;
	
	private ProDetailCommentView mCommentListView;
	
	/**
	 * Filled by each GUESS_YOU_LIKE result with at most four brands other than this product's
	 * brand.
	 */
	ArrayList<BrandInfoNew> wantBrandList=new ArrayList<BrandInfoNew>();
	/**
	 * Stock fetched only for hiTao products with independent == 1. performCommomUI writes it into
	 * the quantity field and locks both quantity buttons.
	 */
	int minStock=0;

	boolean mIsFirstLoaded = true;
	
	/**
	 * Order matters here: the image loader handler must be set before any image loads, and initUI
	 * must run before performPageStatus, which uses the views it looks up. Only the detail request
	 * goes through syncImpl and shows the blocking progress dialog; the comment request is sent
	 * directly.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = ProductDetailActivity.this;

        // The same default logo serves as both the loading and the error placeholder for images
        // loaded through mImageLoader.
        mImageLoader = ImageLoaderFactory.create(this);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.brand_logo_default);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setErrorResources(R.drawable.brand_logo_default);
        setContentView(R.layout.product_detail_activity);
        initUI();
        getIntentData(getIntent());
        // Status -1 hides the scroll content and the bag bar until the detail arrives.
        performPageStatus(-1);
        syncImpl(ACTION_GET_DETAIL);
        sync(GET_COMMENT);
        
        CartHelper.getInstance().registerListener(this);
        TCAgent.onPageStart(getActivity(), "商品详情页");
    }
	
	/**
	 * Reached when the custom scroll view reports its bottom. Only the comment tab pages more
	 * data, and mCommentListView exists only after switchTab first opened that tab, hence the null
	 * check.
	 */
	@Override
	public void onScrollBottom(boolean isBottom) {
		if(isBottom){
			if(mCurTab == SWITCH_ACTION_COMMENT){//上拉加载评论
				if(mCommentListView!=null){
					mCommentListView.loadMore();
				}
			}
		}
		
	}
	

    /**
     * Reads product id, brand position, home_back flag and label from the extras. A VIEW intent
     * replaces the id with the link's "detailId" query parameter and marks type 1; that branch
     * assumes the intent carries a data URI.
     */
    public void getIntentData(Intent intent) {
        mProductID = intent.getStringExtra("INTENT_PRODUCT_ID");
		mPosInBrand=intent.getIntExtra("INTENT_POS_IN_BRAND", -1);
		
		mBackHome = intent.getBooleanExtra("home_back", false);

        intentLabel = intent.getStringExtra("intentLabel");
        LogUtils.debug("ProductDetail getIntentData:" + intentLabel);

		//opened from an external link: the product id comes from the uri
		String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            mProductID = intent.getData().getQueryParameter("detailId");
            type = 1;
        }
    }

	/**
	 * Adds the progress dialog in front of the detail request only; every action, including this
	 * one, is then handed to sync. onProcessData dismisses the dialog for whatever action
	 * completes.
	 */
	public void syncImpl(int action, Object... params) {
		switch (action) {
			case ACTION_GET_DETAIL:
                SimpleProgressDialog.getInstance().show(this);
				break ;
		}
		sync(action, params);
	}
	
	/**
	 * Runs on every return to the screen. firstLoadCp re-reports the page once the detail exists,
	 * and the badge is refreshed in case the cart changed elsewhere. The local class name stored
	 * in the "firstcart" preferences is what performAddbagResult compares with before showing the
	 * first-add tips popup.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    firstLoadCp();
            updateBagNum();

        SharedPreferences mFirstCart = getSharedPreferences("firstcart", MODE_PRIVATE);
        SharedPreferences.Editor editor = mFirstCart.edit();
        editor.putString("LocalClassName",this.getLocalClassName());
        editor.commit();
	}

	/**
	 * Looks up views and wires listeners, then selects the product-detail tab with changeTab(1).
	 * It needs the content view set first, and it must finish before any data-driven method
	 * touches these fields.
	 */
	private void initUI() {
    	mScrollProduct = (DetailCusScrollView) findViewById(R.id.detail_layout);
        insurance = findViewById(R.id.img_insurance);
        moreDesc_IV = (WebView) findViewById(R.id.product_detail_more_detail_views);
        mSelloutView = (ImageView) findViewById(R.id.sellout_img);
        productNum = (TextView) findViewById(R.id.product_to_cart_goods_num);
        mAnimationView = (ImageView) findViewById(R.id.img_animation);
		emptyIcon = (TextView) findViewById(R.id.product_sell_out);
        downTime = (CartLeavesTextView) findViewById(R.id.down_time);
        downTime.setOnClickListener(this);
		
        advert_radio = (RadioGroup) findViewById(R.id.advert_radio);
        mBagLayout = (RelativeLayout) findViewById(R.id.product_bag_layout);
		
		mBagLayout.setOnClickListener(this);
		sku_layout =  findViewById(R.id.sku_layout);
		productDesc_LV = (ListView) findViewById(R.id.product_detail_description_listview);
		
		findViewById(R.id.productLayout).setVisibility(View.VISIBLE);
		mProductName = (TextView) findViewById(R.id.title);
		mProductName.setText("商品详情");
        mDetailLinearLayout = (ProductDetailView) findViewById(R.id.main_layout);
        bagImg = (ImageView) findViewById(R.id.bag_img);
        bagImg.setOnClickListener(this);
        mBagNum = (TextView) findViewById(R.id.bag_Num);
        mBagNum.setOnClickListener(this);
        mFaushLayout = findViewById(R.id.load_fail);
        findViewById(R.id.failed_refresh).setOnClickListener(this);
        mBagBtn = (Button) findViewById(R.id.product_add_bag);
        mBagBtn.setOnClickListener(this);
		proSkuBtn = (LinearLayout) findViewById(R.id.pro_del_sku);
		skuNum = (TextView) findViewById(R.id.sku_num);
		View actionBar = findViewById(R.id.product_header_layout);
        zooomHeader = findViewById(R.id.product_gallery_layout);
        mGallery = (Gallery) findViewById(R.id.product_gallery);
        mGallery.setOnItemClickListener(this);
        
        webviewTitle = findViewById(R.id.webview_title);
        View contentView = findViewById(R.id.scroll_product_content);

        // Gives the custom scroll view the gallery as its header, the content view, this activity
        // as its bottom listener, and the action bar with a colour resource.
        mScrollProduct.setHeader(zooomHeader);
        mScrollProduct.setContentView(contentView);
		mScrollProduct.setOnScrollBottomListener(this);
        mScrollProduct.setActionBar(actionBar, R.color.main_color);
		guessYouLikeList = (XListView) findViewById(R.id.guess_you_like_list);

		guessYouLikeTitle = (TextView) findViewById(R.id.guess_you_like_title);

		goTop = (ImageView) findViewById(R.id.go_top);
		goTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mScrollProduct.smoothScrollTo(0,0);
			}
		});

		insurance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(ProductDetailActivity.this, SpecialWebViewActivity.class);
				intent.putExtra(SpecialWebViewActivity.URL, jumpString);
				startActivity(intent);
			}
		});

		mGallery.setOnItemSelectedListener(this);
		productSub=(Button) findViewById(R.id.product_subscribe);
		productSub.setOnClickListener(this);
		
		
		nameView = (TextView) findViewById(R.id.product_name);

        mSizeLayout = (LinearLayout) findViewById(R.id.product_detai_size_layout);
       
		// The cap is 99 while no size is chosen; otherwise it is that size's stock, and a shown
		// quantity above the cap is first clamped to it. The value never drops below 1 because the
		// decrement is written only when positive. Example: the field shows 3 and stock is 2, so
		// it is clamped to 2, quantity becomes 1 and "1" is shown, the minus icon greys (not above
		// 1) and the plus icon stays coloured (1 < 2).
		buttonReduce = (ImageView) findViewById(R.id.product_to_cart_num_reduce);
		buttonReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				int quantity = 1;
				int num = 99;
				// Parses the displayed quantity, so the field must always hold a plain integer.
				int cur=Integer.valueOf(productNum.getText().toString());
				if(mSkuSelectedIndex>=0){
					ProductSkuInfo skuResult=mSkuList.get(mSkuSelectedIndex);
					num=skuResult.leavings;
					if(cur>num){
						cur=num;
						productNum.setText(String.valueOf(cur));
					}
				}
				quantity=cur-1;
				if(quantity>0)
					productNum.setText(String.valueOf(quantity));

				if(quantity>1){
					buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num_color));
				}
				else{
					buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num));
				}
				
				if(quantity<num){
					buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add_color));
				}
				else{
					buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add));
				}

			}
		});
		buttonPlus = (ImageView) findViewById(R.id.product_to_cart_num_add);
		// Uses the same cap rules as the minus button. The value goes up only while it is below
		// the cap; at the cap a maximum-quantity toast is shown and the plus icon greys. Example:
		// stock 3 and the field shows 2, so it becomes 3, equals the cap, and the plus icon greys
		// at once; another tap then shows the toast.
		buttonPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				int num = 99;
				int cur=Integer.valueOf(productNum.getText().toString());
				if(mSkuSelectedIndex>=0){
					ProductSkuInfo skuResult=mSkuList.get(mSkuSelectedIndex);
					num=skuResult.leavings;
					if(cur>num){
						cur=num;
						productNum.setText(String.valueOf(cur));
					}
				}
				// Any tap on plus re-enables minus first; the check further down greys it again
				// only when the value is still 1.
				buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num_color));
				buttonReduce.setEnabled(true);
				if(cur < num){
					cur++;
					productNum.setText(String.valueOf(cur));
					buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add_color));
				}
				else{
					buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add));
					ToastManager.show(ProductDetailActivity.this, false, "超过最大可购数量");
				}
				if(cur == num){
					productNum.setText(String.valueOf(cur));
					buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add));
				}
				if(cur>1){
					buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num_color));
				}
				else{
					buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num));
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(this);
		mGotoBrandTex = (TextView) findViewById(R.id.go_to_brand);
		findViewById(R.id.go_to_brand_btn).setOnClickListener(this);

		// Must run after mScrollProduct is assigned, since removeShadow uses it.
		removeScrollViewShadow();
		
		expandableTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		findViewById(R.id.pro_kefu_btn).setOnClickListener(this);
		mKeFuContainer = findViewById(R.id.product_detail_kefu_container);
		mContactContainer = findViewById(R.id.product_detail_info_container);
		mProDetailContainer = findViewById(R.id.produdct_detail_container);
		mProDetailBtn = (Button) findViewById(R.id.pro_change_detail_btn);
		mProDetailBtn.setOnClickListener(this);
		mProKefuBtn = (Button) findViewById(R.id.pro_change_kefu_btn);
		mProKefuBtn.setOnClickListener(this);
		mNumContainer = findViewById(R.id.pro_detail_num_container);
		
		changeTab(1);
	}

	/**
	 * Tab 1 shows the product-detail container and styles its button as selected; tab 2 shows the
	 * customer-service container instead. The description web view follows the tab only when
	 * content exists (mIsNoInfo false). Any other value changes nothing.
	 */
	private void changeTab(int i) {
		if(i == 1){
			mKeFuContainer.setVisibility(View.GONE);
			mProDetailContainer.setVisibility(View.VISIBLE);
			mProDetailBtn.setTextColor(getResources().getColor(R.color.main_text_color_c8));
			mProDetailBtn.setBackgroundResource(R.drawable.product_detail_btn_bg);
			mProKefuBtn.setTextColor(getResources().getColor(R.color.login_btn_normal_color));
			mProKefuBtn.setBackgroundResource(R.drawable.product_detail_btn_normal);
			if (!mIsNoInfo && moreDesc_IV != null && webviewTitle != null) {
				moreDesc_IV.setVisibility(View.VISIBLE);
				webviewTitle.setVisibility(View.VISIBLE);
			}
		}
		if(i == 2){
			mKeFuContainer.setVisibility(View.VISIBLE);
			mProDetailContainer.setVisibility(View.GONE);
			mProDetailBtn.setTextColor(getResources().getColor(R.color.login_btn_normal_color));
			mProDetailBtn.setBackgroundResource(R.drawable.product_detail_btn_normal);
			mProKefuBtn.setTextColor(getResources().getColor(R.color.main_text_color_c8));
			mProKefuBtn.setBackgroundResource(R.drawable.product_detail_btn_bg);
			if (!mIsNoInfo  && moreDesc_IV != null && webviewTitle != null) {
				webviewTitle.setVisibility(View.GONE);
				moreDesc_IV.setVisibility(View.GONE);
			}
		}
	}


    /**
     * Records the tab so onScrollBottom knows when to page comments. The comment view and its
     * ProDetailCommentView are created on the first switch to the comment tab and reused
     * afterwards, which is why the other cases null-check mCommentView.
     */
    private void switchTab(int action) {
        mCurTab = action;
        switch (action) {
            case SWITCH_ACTION_INTRO:
                setTabSelected(mBtnIntro);
                if (!mIsNoInfo) {
                    // In the intro tab the contact container is set to the full screen height.
                    mContactContainer.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.getScreenHeight((Activity) mContext)));
                    moreDesc_IV.setVisibility(View.VISIBLE);
                }
                mKefuView.setVisibility(View.GONE);
                 if(mCommentView!=null){
                mCommentView.setVisibility(View.GONE);
                } 
                break ;

            case SWITCH_ACTION_COMMENT:
                setTabSelected(mBtnComment);
                if(mCommentView==null){
                    mCommentView = findViewById(R.id.product_detail_comment_list);
                    mCommentListView = new ProDetailCommentView(mContext, mCommentView, mProductID);
                }
                mCommentView.setVisibility(View.VISIBLE);
                if (!mIsNoInfo) {
                    moreDesc_IV.setVisibility(View.GONE);
                    mKefuView.setVisibility(View.GONE);
                }
                break ;

            case SWITCH_ACTION_CONTACT:
                setTabSelected(mBtnContact);
                moreDesc_IV.setVisibility(View.GONE);
                mKefuView.setVisibility(View.VISIBLE);
                if(mCommentView!=null){
                mCommentView.setVisibility(View.GONE);
                }
                break ;
            default:
                break ;
        }
    }
	
	/**
	 * Puts a 50dp by 2dp indicator under the chosen button. Every other child of mTabContainer is
	 * deselected, loses its indicator and turns grey, and each child is cast to Button, so the
	 * container must hold only buttons.
	 */
	private void setTabSelected(Button btnSelected) {
		Resources resources = getResources();
		Drawable mSelectedDrawable = resources.getDrawable(R.drawable.detail_nav_indicator);
       int rx = Utils.dip2px(mContext, 50);
		mSelectedDrawable.setBounds(0, 0, rx, Utils.dip2px(mContext, 2));
		btnSelected.setSelected(true);
		btnSelected.setTextColor(resources.getColor(R.color.main_text_color_c1));
		btnSelected.setCompoundDrawables(null, null, null, mSelectedDrawable);

		int size = mTabContainer.getChildCount();
		for (int i = 0; i < size; i++) {
			if (btnSelected.getId() != mTabContainer.getChildAt(i).getId()) {
				mTabContainer.getChildAt(i).setSelected(false);
				((Button) mTabContainer.getChildAt(i)).setCompoundDrawables(null, null, null, null);
				((Button) mTabContainer.getChildAt(i)).setTextColor(resources
						.getColor(R.color.main_text_color_c4));
			}
		}
	}
    
    

    /**
     * Builds and shows a dialog asking for a phone number. Subscribe validates the input with
     * StringHelper.isCellphone; a bad number keeps the dialog open with a toast, and a good one is
     * stored in phone before SUB_PRODUCT runs, because onConnection reads that field. The dialog
     * is dismissed in onProcessData when the result arrives.
     */
    private void inputEditorBuild() {
        View vi = getLayoutInflater().inflate(R.layout.input_edit, null);
        edit = (EditText) vi.findViewById(R.id.input);
        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder
                .setCustomView(vi, this)
                .withTitle("请输入手机号码")
                .withTitleColor(getResources().getColor(R.color.main_color))
                        // 设置标题颜色
                .withDividerColor("#11000000") // 设置分割线颜色
                .withMessage(null)
                .withDialogColor(
                        getResources().getColor(
                                R.color.main_bg_color))
                                        // 设置窗口的背景颜色
                .withIcon(getResources().getDrawable(R.drawable.new_area_tip)).withDuration(1000) // 设置动画时间
                .withButton2Text("订阅")
                .withButton1Text("取消")
                .withButtonDrawable(R.color.main_color)
                .withEffect(Effectstype.Shake)
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        phone = "" + edit.getText(); // 输入框的手机号
                        if (!StringHelper.isCellphone(phone)) {
                            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        } else {
                            syncImpl(SUB_PRODUCT);
                        }

                    }
                }).setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        dialogBuilder.cancel();
                        hideSoftInput();
                    }

                }).show();
    }

    /**
     * Calls toggleSoftInput with HIDE_NOT_ALWAYS on the input method service, which is looked up
     * by its name string.
     */
    public void hideSoftInput() {
        ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Parses the SDK level string and disables overscroll from API 9 on; a parse failure is
     * printed and otherwise ignored.
     */
    public void removeScrollViewShadow() {
        try {
            int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (sdkVersion >= 9) {
                removeShadow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setOverScrollMode exists only from API 9; the caller's version check is what keeps this from
     * running on older devices.
     */
    @TargetApi(9)
    private void removeShadow() {
        mScrollProduct.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * With items in the cart it shows the badge and countdown and restarts the countdown. With an
     * empty cart the countdown goes INVISIBLE, keeping its space, and the badge goes GONE.
     */
    void updateBagNum() {
        int cartTotleNumber = CartHelper.getInstance().getCount();
        if (cartTotleNumber > 0) {
            downTime.setVisibility(View.VISIBLE);
            String numStr = String.valueOf(cartTotleNumber);
            mBagNum.setVisibility(View.VISIBLE);
            mBagNum.setText(numStr);
            downTime.startCountDown();
        } else {
            downTime.setVisibility(View.INVISIBLE);
            mBagNum.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Releases the detail view's resources and cancels the price countdown whenever the screen
	 * stops being visible.
	 */
	@Override
	protected void onStop() {
		if (mDetailLinearLayout != null) {
			mDetailLinearLayout.recycle();
		}
		if(tick_text!=null){
			tick_text.cancel();
		}
        super.onStop();
	}
	
	/**
	 * Removes the cart listener registered in onCreate, stops the detail view and countdown, and
	 * destroys the description WebView before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
        CartHelper.getInstance().unregisterListener(this);
		TCAgent.onPageEnd(getActivity(), "商品详情页");
		if (mDetailLinearLayout != null) {
			mDetailLinearLayout.stopAllShow();
		}
		if(tick_text !=null){
			tick_text.cancel();
		}
		moreDesc_IV.destroy();
		super.onDestroy();
	}

	/**
	 * Each action returns the object that the matching case in onProcessData expects. For the
	 * detail, a fetch failure is returned rather than thrown, so onProcessData can tell a missing
	 * connection from a server error. A failed size fetch keeps the empty list, so initData yields
	 * a total of 0 and the product renders as sold out.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		switch (action) {
		case ACTION_GET_DETAIL:
			VipProductItem detail = null;
			try{
				detail = DataService.getInstance(this).getProductDetailV2(mProductID);
			}catch(Exception e){
				return e;
			}
			mDetail = detail;
			mSkuList = new ArrayList<ProductSkuInfo>();
			try{
			mSkuList = DataService.getInstance(this).getProductSkuInfo(mProductID);
			}catch(Exception e){}
			
			// Extra stock lookup only for hiTao products with independent == 1; the value drives
			// the fixed quantity in performCommomUI.
			if(detail.hiTao && detail.independent == 1){
				minStock = DataService.getInstance(this).getStockOfGoods(mProductID); 
			}
			
			// Builds the stock and size arrays before returning, so the panels rendered in
			// onProcessData can read them.
			initData();
            CpPage cp = new CpPage("page_woshimami_size_select");
            CpPage.enter(cp);
			return mDetail;
        case GET_COMMENT:{
            return DataService.getInstance(this).getCommentList(mProductID,"3",false,1,"1");
		 }
		// Returns a Boolean only when the fresh size list differs in stock from the current one.
		// In every other case it falls through to null, which onProcessData ignores, leaving the
		// bag button as it is.
		case SKU_SWITCH_REFRESH:
		case SKU_ADDBAG_REFRESH:
			boolean isSkuSellout = false;
			if (mDetail != null) {
				ArrayList<ProductSkuInfo> skuList =null;
                try {
                    skuList = DataService.getInstance(this).getProductSkuInfo(""+mProductID);
                } catch (Exception e) {
                }
				if(isSkuNeedRefresh(skuList)){
					isSkuSellout = setSkuStatusValue(skuList);
					return isSkuSellout;
				}
			}
			break ;
		case GUESS_YOU_LIKE:
			if (intentLabel != null && !intentLabel.equals("")) {
				List<BrandInfoNew> brandList = DataService.getInstance(this).getBrandInfoNewListFromLabel(intentLabel);
				return brandList;
			} else {
				return null;
			}
		// Relies on phone being set first, either from the account's mobile number or from the
		// input dialog.
		case SUB_PRODUCT: {
			KeyValue subResult = DataService.getInstance(this).productSubscribe(phone, "2", mProductID,
					mDetail.name);
			return subResult;
		}
		case CANCEL_SUB_PRODUCT: {
			KeyValue cancleSubResult = DataService.getInstance(this).cancelProductSubscribe("2", mProductID);
			return cancleSubResult;
		}
		default:
			break ;
		}
		return null;
	}

	/**
	 * Dismisses the progress dialog before handling any action. For a loaded detail the panels
	 * render in this order: performSkuPanel may auto-select the only size, and performCommomUI
	 * then reads mSkuSelectedIndex to set the plus button, so that order must be kept.
	 */
	@Override
	public void onProcessData(int action, Object result, Object... params) {
        SimpleProgressDialog.getInstance().dismiss();
		switch (action) {
		case ACTION_GET_DETAIL:
			// No connection (1), server error (3) and any other non-detail result (2) all show the
			// same failure layout.
			if (result instanceof NotConnectionException) {
				performPageStatus(1);
			} else if (result instanceof ServerErrorException) {
				performPageStatus(3);
			} else if (result instanceof VipProductItem) {
				mDetail = (VipProductItem) result;
				performPageStatus(0);
				performGalleryPanel();
				performPricePanel();
				performSkuPanel();
				boolean isSkuSellout = mSkuLeavingTotal == 0;
				performSkuRefresh(isSkuSellout);
				performCommomUI();

				firstLoadCp();
			} else {
				performPageStatus(2);
			}
			break ;

		case SKU_ADDBAG_REFRESH:
		case SKU_SWITCH_REFRESH:
			boolean isSellout = false;
			if(Boolean.TRUE.equals(result)){
				isSellout = true;
				performSkuRefresh(isSellout);
			}else if(Boolean.FALSE.equals(result)){
				isSellout = false;
				performSkuRefresh(isSellout);
			}

			break ;
        case GET_COMMENT:
            if(result!=null){
                perfromComment((ProCommentResultModel)result);
            }
            break;
		// Drops brands equal to the current product's brand, then appends up to the first four
		// that remain. Example: six brands with one matching gives five, and the first four are
		// added.
		case GUESS_YOU_LIKE:
			if (result != null) {
				ArrayList<BrandInfoNew> brand = (ArrayList<BrandInfoNew>) result;
				ArrayList<BrandInfoNew> wantBrandListTemp = new ArrayList<BrandInfoNew>();
				for (int i = 0; i < brand.size(); i++) {
					if (!(brand.get(i).getBrandId().equals(mDetail.brandId))) {
						wantBrandListTemp.add(brand.get(i));
					}
				}
				int displayLine;
				
				if(wantBrandListTemp.size()<4){
					displayLine = wantBrandListTemp.size();
				}
				else{
					displayLine = 4;
				}
				for (int i = 0; i < displayLine; i++) {
					wantBrandList.add(wantBrandListTemp.get(i));
				}
				displayWantBrandList(wantBrandList);
			}
			break;
		// A key equal to "200" counts as success. The subscription is then recorded in the
		// SubscribeUtil map under the product id, which the subscribe click and performSkuRefresh
		// consult. Any other key shows the returned value as a toast, and the phone dialog is
		// closed either way.
		case SUB_PRODUCT:
			KeyValue subResult = (KeyValue) result;
			if ("200".equals(subResult.getKey())) {
				Toast.makeText(this, "已设置提醒~ 下次开售会短信通知您", Toast.LENGTH_SHORT).show();
				SubscribeModel subscribeModel = new SubscribeModel();
				subscribeModel.subId = mProductID;
				subscribeModel.subName = mDetail.name;
				subscribeModel.subType = 2;
				SubscribeUtil.getInstance().models.put(mProductID, subscribeModel);
                productSub.setText("已设置提醒");
                productSub.invalidate();
			} else {
				Toast.makeText(this, subResult.getValue() + "", Toast.LENGTH_SHORT).show();
			}
			if(dialogBuilder!=null){
				dialogBuilder.dismiss();
				hideSoftInput();
			}
			break;
		// On success the product id is removed from the subscription map so the button offers
		// subscribing again.
		case CANCEL_SUB_PRODUCT:
			KeyValue cancleSubResult = (KeyValue) result;
			if ("200".equals(cancleSubResult.getKey())) {
				Toast.makeText(this, "已取消提醒", Toast.LENGTH_SHORT).show();
				SubscribeUtil.getInstance().models.remove(mProductID);
                productSub.setText("下次开售提醒");
                productSub.invalidate();
			} else {
				Toast.makeText(this, cancleSubResult.getValue() + "", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			
			break ;
		}
	}

	/**
	 * Groups brands two per row and puts an odd last brand on its own row. Example: three brands
	 * give rows [0,1] and [2], since pair is 1 and mod is 1; four brands give two full rows.
	 */
	private List<Presenter> makeBrandPresenters(List<BrandInfoNew> brands){
        List<Presenter> presenters = new ArrayList<Presenter>();
        int size = brands.size();
        int pair = size/2;
        int mod = size%2;

        for (int k = 0; k < pair; k++) {
            int m = 2*k, n = (2*k+1);
            ArrayList<BrandInfoNew> list = makeBrandItems(brands.get(m), brands.get(n));
            String intentLabel = this.intentLabel;
            presenters.add(new WantBrandsPresenter(this, list,intentLabel));
        }

        if(mod != 0){//奇数时最后一个单独一行
            ArrayList<BrandInfoNew> list = makeBrandItems(brands.get(size-1));
            String intentLabel = this.intentLabel;
            presenters.add(new WantBrandsPresenter(this, list,intentLabel));
        }

        return presenters;
    }

    /**
     * 制作一行的商品
     */
    private ArrayList<BrandInfoNew> makeBrandItems(BrandInfoNew...items){
        // Returns the given brands in order. With arguments, as in every call here, the varargs
        // array is non-null, so a list is always built.
        ArrayList<BrandInfoNew> preferItems = null;
        if(items != null){
            preferItems = new ArrayList<BrandInfoNew>();
            Collections.addAll(preferItems, items);
        }
        return preferItems;
    }
    
    
    /**
     * Builds the adapter and row presenters on the first non-empty call; later calls only notify
     * the existing adapter. The height comes from the screen width converted to dp and back,
     * halved, then times 59/64. Example: 1080 px gives 540 * 59 / 64 = 497 px for one row. With
     * two rows, the most four brands allow, it is doubled plus a 12dp gap.
     */
    public void displayWantBrandList(ArrayList<BrandInfoNew> wantBrandList) {

		if (wantBrandList != null && wantBrandList.size() > 0) {
			if (productListAdapter == null) {
				productListAdapter = new ProductListNormalAdapter(this);
				List<Presenter> presenters = makeBrandPresenters(wantBrandList);
				productListAdapter.setPresenters(presenters);
				guessYouLikeList.setAdapter(productListAdapter);
				guessYouLikeList.setOnItemClickListener(this);

				productListAdapter.notifyDataSetChanged();

                Context context = getApplicationContext();
				int paramsHeight = Utils.dip2px(context ,Utils.px2dip(context , AppConfig.getScreenWidth(this)))/2*59/64;
				if(presenters.size()>1){
					paramsHeight = paramsHeight*2 + Utils.dip2px(context ,12);
				}
				guessYouLikeList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paramsHeight));
				productListAdapter.notifyDataSetChanged();
			} else {
				productListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only a failed detail request changes the page, to the generic failure status; failures of
	 * other actions are dropped here.
	 */
	@Override
	public void onException(int action, Exception ex, Object... params) {
		switch (action) {
		case ACTION_GET_DETAIL:
			performPageStatus(2);
			break ;
		default:
			break ;
		}
	}
	
	
	/**
	 * Rebuilds the per-size arrays from mSkuList and sums the stock. Example: stocks 2, 0 and 5
	 * give mSkuLevings {2,0,5} and a total of 7. mSkuList must be non-null here.
	 */
	void initData() {
		mSkuLeavingTotal = 0;
		mSkuLevings = new int[mSkuList.size()];
		mProductSizes = new String[mSkuList.size()];
		for (int i = 0; i < mSkuList.size(); i++) {
			ProductSkuInfo productSkuResult = mSkuList.get(i);
			mSkuLevings[i] = productSkuResult.leavings;
			mProductSizes[i] = productSkuResult.skuName;
			mSkuLeavingTotal += productSkuResult.leavings;
		}
	}
	
	/**
	 * Returns true only when both lists exist, have the same length, and some position has the
	 * same skuId with a different stock. Example: old [A:3, B:1] and new [A:3, B:0] give true;
	 * lists of different lengths give false, so nothing is refreshed.
	 */
	private boolean isSkuNeedRefresh(ArrayList<ProductSkuInfo> newSkus){
		
		if(newSkus!=null && mSkuList!=null && mSkuList.size() == newSkus.size()){
			
			ArrayList<ProductSkuInfo> orgSkus = mSkuList;
			for(int i=0;i<orgSkus.size();i++){
				
				ProductSkuInfo newSkuInfo = newSkus.get(i);
				ProductSkuInfo orgSkuInfo = orgSkus.get(i);
				
			if(newSkuInfo.skuId == orgSkuInfo.skuId){
					if(newSkuInfo.leavings!=orgSkuInfo.leavings){
						return true;
					}
				}
				
			}
		}
		
		return false;
	}
	
	/**
	 * Replaces mSkuList, mSkuLevings and mSkuLeavingTotal with the new stock figures. A null or empty list
	 * leaves them untouched and reports not sold out. A total of zero or less counts as sold out.
	 */
	private boolean setSkuStatusValue(ArrayList<ProductSkuInfo> newSku){
		// Only stock is rebuilt; mProductSizes keeps the names from initData, which still line up
		// because isSkuNeedRefresh passes only lists of the same length. Example: stocks 0 and 0
		// sum to 0, which reports sold out.
		boolean soldOut = false;
		int total_leaving = 0;
		if(newSku!=null && newSku.size()>0){

			int skusize = newSku.size();
			mSkuLevings = new int[skusize];
			for(int i=0;i<skusize;i++){
				ProductSkuInfo productSkuInfo = newSku.get(i);
				mSkuLevings[i] = productSkuInfo.leavings;
				total_leaving+=mSkuLevings[i];
			}
			if(total_leaving<=0){
				soldOut = true;
			}

			mSkuLeavingTotal = total_leaving;
			mSkuList = newSku;
		}

		return soldOut;
	}

	// -1 加载中, 0 加载成功, 1~3 加载失败, 133 商品已停售
	public void performPageStatus(int status) {
		// -1 keeps the layout of the scroll content but hides it (INVISIBLE) and shows the size
		// area; 0 reveals content and bag bar. 133 opens a not-for-sale dialog whose button
		// callback finishes the activity.
		switch (status) {
		case -1:
			mFaushLayout.setVisibility(View.GONE);
			sku_layout.setVisibility(View.VISIBLE);
			mScrollProduct.setVisibility(View.INVISIBLE);
			
			mBagLayout.setVisibility(View.GONE);
			break ;
		case 0:
			mFaushLayout.setVisibility(View.GONE);
			
			mScrollProduct.setVisibility(View.VISIBLE);
			mBagLayout.setVisibility(View.VISIBLE);
			break ;
		case 1:
		case 2:
		case 3:
			mScrollProduct.setVisibility(View.GONE);
			mBagLayout.setVisibility(View.GONE);
			mFaushLayout.setVisibility(View.VISIBLE);
			break ;
		case 133:
			final String title = "";
			final String content = getString(R.string.brand_not_sell);
			final String btnCancelTitle = getString(R.string.brand_not_sell_button);
			final String btnOkTitle = "";
			newShowDialog(title, content, btnCancelTitle, btnOkTitle, new BaseActivity.DialogInteface() {
                @Override
                public void dialogRooback(boolean flgs) {
                    finish();

                }
            },false,2);
			break ;
		default:		
			break ;
		}
	}
	
	//商品图片-start
	public void performGalleryPanel(){
		VipProductItem productResult = mDetail;
		mAdapter = new ProductGalleryAdapter(this, productResult.middleImage);
		
		mGallery.setAdapter(mAdapter);
		setGalleryIcon(mAdapter.getCount());
		if(mDetail.notSell){
			mSelloutView.setVisibility(View.VISIBLE);
			mSelloutView.setImageResource(R.drawable.new_not_sale);

		}
		else if(StringHelper.isTrue(mDetail.saleOut)){
			mSelloutView.setVisibility(View.VISIBLE);
			mSelloutView.setImageResource(R.drawable.new_sale_out);
		}
		else{
			mSelloutView.setVisibility(View.GONE);
		}
	}
	//价格-start
	public void performPricePanel(){
	    View panel = findViewById(R.id.price_panel_ViewStub);
        TextView mRebateValue=(TextView)panel.findViewById(R.id.rebate_value);
        if(mDetail.marketPrice.equals(mDetail.jalsaliaPrice)){
            mRebateValue.setText(getString(R.string.original_price));
        }else if(!Utils.isNull(mDetail.discount)){
            mRebateValue.setText(Utils.decodeDiscount(mDetail.discount));
        }else{
            mRebateValue.setVisibility(View.GONE);
        }
		TextView rebate_price =(TextView)panel.findViewById(R.id.rebate_market);
		if(!Utils.isNull(mDetail.jalsaliaPrice)){
			rebate_price.setText(getSpecialPriceSpan("¥" + mDetail.jalsaliaPrice));
		}
		TextView marketPrice =(TextView)panel.findViewById(R.id.market_price);
		marketPrice.setText(StringHelper.strikeThrough("¥" + mDetail.marketPrice));
		
		tick_text=(RapidProductText) panel.findViewById(R.id.tick_text);
		long timeLeaving = DateHelper.getTimeLeaving(mDetail.sellTimeFrom, mDetail.sellTimeTo);
		tick_text.init(timeLeaving);
		tick_text.start();
	}

	/**
	 * Only the first character, the currency sign, is sized to 18sp converted to pixels. Example:
	 * "¥99" shows a large "¥" while "99" keeps the TextView's own size.
	 */
	private SpannableString getSpecialPriceSpan(String src) {

		SpannableString ss = new SpannableString(src);

		if (src.startsWith("¥")) {
			ss.setSpan(new AbsoluteSizeSpan(Utils.sp2px(this, 18)), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}


	//商品参数-start
	public void performSkuPanel(){
		mSizeImagView = new VSButtonLayout(this, 1, mProductSizes,mSkuLevings);
		mSizeImagView.setOnSellMode(true);
		mSizeImagView.setSkuNum(skuNum);
		mSizeImagView.setLeavingTipsLimit(AppConfig.getInstance().getProductMaxLeaveNum());
		mSizeImagView.setItemListener(this);
		mSizeImagView.doView();
		
		// A product with exactly one size that is in stock has that size preselected, so
		// add-to-bag works without a choice.
		if (mSkuSelectedIndex == -1 && mProductSizes != null && mProductSizes.length == 1 && mSkuLeavingTotal > 0) {//如果只有一个尺码，且有库存，默认选中
			mSkuSelectedIndex = 0;
			mSizeImagView.selectItem(mSkuSelectedIndex,true);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 20);
		mSizeLayout.addView(mSizeImagView,params);
	}


	/**
	 * With no data or no comment list the whole section is hidden. Otherwise the title template is
	 * filled with the total count, and only the first comment is shown: its baby details, name,
	 * time, size, avatar and text. Scores 5, 3 and 1 add a coloured good, neutral or bad tag in
	 * front of the text.
	 */
	public void perfromComment(ProCommentResultModel data) {
	    if(data==null||data.getCommentList()==null){
	        findViewById(R.id.pro_detail_comment_container).setVisibility(View.GONE);
	    }else{
	        findViewById(R.id.pro_detail_comment_container).setVisibility(View.VISIBLE);
	        
	        if(data.getScores()!=null){
	            TextView ts = (TextView) findViewById(R.id.pro_detail_comment_title);
	           String count = data.getScores().getTotalCount();
	            if(!TextUtils.isEmpty(count)){
	                ts.setText(String.format(ts.getText().toString(), count));
	            }
	        }
	        
	        
	        if(data.getCommentList()!=null && data.getCommentList().size()>0){
	            findViewById(R.id.pro_detail_comment_container_list).setVisibility(View.VISIBLE);
	         findViewById(R.id.pro_comment_item_line).setVisibility(View.GONE);
	            findViewById(R.id.pro_detail_comment_btn).setOnClickListener(this);
	            
	            CircleImageView avatar = (CircleImageView) findViewById(R.id.pro_comment_item_avatar);
	            TextView baby = (TextView) findViewById(R.id.pro_comment_item_baby);
	            TextView nickName = (TextView) findViewById(R.id.pro_comment_item_nickName);
	            TextView content = (TextView) findViewById(R.id.pro_comment_item_content);
	            LinearLayout picContainer = (LinearLayout) findViewById(R.id.pro_comment_item_pic_container);
	            picContainer.setVisibility(View.GONE);
	            TextView time = (TextView) findViewById(R.id.pro_comment_item_time);
	            TextView sku = (TextView) findViewById(R.id.pro_comment_item_sku);
	            ProCommentModel info = data.getCommentList().get(0);
	            // Assumes every comment carries user info.
	            ArrayList<ProCommentModel.babyList> babyList = info.getUserInfo().getBabyList();
	            if(babyList!=null&&babyList.size()>0){
	                baby.setVisibility(View.VISIBLE);
	                StringBuffer buffer = new StringBuffer();
	                for(ProCommentModel.babyList babys: babyList){
	                    buffer.append(babys.getGenderName()+" ");
	                    buffer.append(babys.getAge()+"   ");
	                }
	                baby.setText(buffer.toString());
	            }else{
	                baby.setVisibility(View.GONE);
	            }
	            nickName.setText(info.getUserInfo().getShowName());
	            time.setText(info.getPostAt());
	            sku.setText(info.getSizeName());
	            ImageLoaderUtils.loadingImage(mContext, avatar, info.getUserInfo().getAvatar(), R.drawable.default_avatar);
	            if(info.getScore()>0){
	                int level = info.getScore();
	                String commentStr = null;
	                if(level==5){
	                    commentStr = "[好评]";
	                }
	                if(level==3){
	                    commentStr = "[中评]";
	                }
	                if(level==1){
	                    commentStr = "[差评]";
	                }
	                String contents =commentStr + info.getContent();
	                if(!TextUtils.isEmpty(contents) && !TextUtils.isEmpty(commentStr)){
	                    StringFormatUtil stringFormatUtil = new StringFormatUtil(mContext, contents, commentStr,R.color.main_text_color_c1).fillColor();
	                    content.setText(stringFormatUtil.getResult());
	                }
	            }else{
	                content.setText(info.getContent());
	            }
	        }else{
	            findViewById(R.id.pro_detail_comment_container_list).setVisibility(View.GONE);
	        }
	    }
    }


	/**
	 * Fills the brand link text, description list, promotion rows, size-table button, brand story,
	 * service line, name, share button and description web view. It then sets the quantity buttons
	 * from the selected size and the hiTao rule, and installs the go-top scroll listener.
	 */
	public void performCommomUI(){

		VipProductItem product = mDetail;

		if(!TextUtils.isEmpty(mDetail.bNameCn)){
			// The layout's text is used as a format template, with the Chinese brand name or an
			// empty string filling it.
			mGotoBrandTex.setText(String.format(mGotoBrandTex.getText().toString(), mDetail.bNameCn));
		}
		else{
			mGotoBrandTex.setText(String.format(mGotoBrandTex.getText().toString(), ""));
			
		}

		ProductDescAdapater adapater = new ProductDescAdapater(product.descriptions);
		productDesc_LV.setAdapter(adapater);

		//钩子活动 - start
		View block = findViewById(R.id.pms_tips);
		// Up to four promotion rows are filled; entries after the fourth are ignored. When
		// formatPms returns at least two parts, the row gets an "after discount" suffix and its
		// second part is shown as the discounted price.
		if (Utils.isNull(mDetail.pmsList) || (!Utils.isNull(mDetail.pmsList) && mDetail.pmsList.size() <= 0)) {
			block.setVisibility(View.GONE);
		} else {
			block.setVisibility(View.VISIBLE);

            new StringBuffer();
			for (int i = 0; i < mDetail.pmsList.size(); i++) {
				switch (i) {
				case 0:
					findViewById(R.id.pms_tips1_block).setVisibility(View.VISIBLE);
					TextView tv = (TextView) findViewById(R.id.pms_tips1);
					String[] newPms = StringHelper.formatPms(mDetail.pmsList.get(i).msg, mDetail.jalsaliaPrice);
					if(newPms != null && newPms.length > 1){
						tv.setText(mDetail.pmsList.get(i).msg + "，折后");
						tv = (TextView) findViewById(R.id.pms_yuan1);
						tv.setVisibility(View.VISIBLE);
						tv.setText("¥" + newPms[1]);
					}else{
						tv.setText(mDetail.pmsList.get(i).msg);
					}
					break;
				case 1:
					findViewById(R.id.pms_tips2_block).setVisibility(View.VISIBLE);
					tv = (TextView) findViewById(R.id.pms_tips2);
					newPms = StringHelper.formatPms(mDetail.pmsList.get(i).msg, mDetail.jalsaliaPrice);
					if(newPms != null && newPms.length > 1){
						tv.setText(mDetail.pmsList.get(i).msg + "，折后");
						tv = (TextView) findViewById(R.id.pms_yuan2);
						tv.setVisibility(View.VISIBLE);
						tv.setText("¥" + newPms[1]);
					}else{
						tv.setText(mDetail.pmsList.get(i).msg);
					}
					break;
				case 2:
					findViewById(R.id.pms_tips3_block).setVisibility(View.VISIBLE);
					tv = (TextView) findViewById(R.id.pms_tips3);
					newPms = StringHelper.formatPms(mDetail.pmsList.get(i).msg, mDetail.jalsaliaPrice);
					if(newPms != null && newPms.length > 1){
						tv.setText(mDetail.pmsList.get(i).msg + "，折后");
						tv = (TextView) findViewById(R.id.pms_yuan3);
						tv.setVisibility(View.VISIBLE);
						tv.setText("¥" + newPms[1]);
					}else{
						tv.setText(mDetail.pmsList.get(i).msg);
					}
					break;
				case 3:
					findViewById(R.id.pms_tips4_block).setVisibility(View.VISIBLE);
					tv = (TextView) findViewById(R.id.pms_tips4);
					newPms = StringHelper.formatPms(mDetail.pmsList.get(i).msg, mDetail.jalsaliaPrice);
					if(newPms != null && newPms.length > 1){
						tv.setText(mDetail.pmsList.get(i).msg + "，折后");
						tv = (TextView) findViewById(R.id.pms_yuan4);
						tv.setVisibility(View.VISIBLE);
						tv.setText("¥" + newPms[1]);
					}else{
						tv.setText(mDetail.pmsList.get(i).msg);
					}
					break;
                }
            }
		}
		//钩子活动 - end

		if (mDetail.sizeTableHtml != null && mDetail.sizeTableHtml.length() > 10) {
            proSkuBtn.setOnClickListener(this);
            proSkuBtn.setClickable(true);
			proSkuBtn.setVisibility(View.VISIBLE);
		} else {
			proSkuBtn.setClickable(false);
			proSkuBtn.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mDetail.bStory)) {
			findViewById(R.id.brand_block).setVisibility(View.VISIBLE);
			expandableTextView.setText(mDetail.bStory);
			CubeImageView imageView = (CubeImageView) findViewById(R.id.brand_img);
			imageView.loadImage(mImageLoader, mDetail.bLogo, sImageReuseInfo);
		}
		
		TextView server=(TextView)findViewById(R.id.service_detail);
		// indexOf > 0 means the marker must appear after the first character; a match at index 0
		// falls to the self-operated text.
		if(mDetail.brandName.indexOf("直发货")>0){
			server.setText("由"+mDetail.brandName);
		}else{
		    server.setText("我是妈咪自营，并提供售后服务");
		}
		nameView.setText(product.name);

		View share = findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);
		
		// Wraps the HTML-escaped image URL in a minimal page scaled to full width, using the URL
		// itself as the base URL. Without a URL, mIsNoInfo keeps the tabs from re-showing the
		// empty web view.
		if(mDetail.dcImageURL != null && mDetail.dcImageURL.length() > 0){
			mIsNoInfo = false;
			
			webviewTitle.setVisibility(View.VISIBLE);
			moreDesc_IV.setVisibility(View.VISIBLE);
			String data = "<HTML>"
					+ "<IMG src=\"" + TextUtils.htmlEncode(mDetail.dcImageURL) + "\" style=\"width:100%;height:auto\" /></HTML>";

			moreDesc_IV.loadDataWithBaseURL(mDetail.dcImageURL,data,"text/html","utf-8",null);
		}else{
			mIsNoInfo = true;
			if(footerView!= null){
				footerView.setVisibility(View.GONE);
			}
			
			webviewTitle.setVisibility(View.GONE);
			moreDesc_IV.setVisibility(View.GONE);
		}

		//改变加减号颜色

		if(mSkuSelectedIndex >= 0){
			ProductSkuInfo skuResult=mSkuList.get(mSkuSelectedIndex);
			int num = skuResult.leavings;
			if(num<2){
				buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add));
				buttonPlus.setEnabled(false);
			}
		}

		mScrollProduct.setOnScrollListener(new PullScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				int[] location = new int[2];
				webviewTitle.getLocationOnScreen(location);
				if(initWebTop != 0 && initWebTop < scrollY){
					goTop.setVisibility(View.VISIBLE);
				}
				else{
					goTop.setVisibility(View.GONE);
				}
			}
		});

        
        // For hiTao products with independent == 1 the quantity is locked to minStock, and both
        // quantity buttons are disabled and greyed.
        if(mDetail.hiTao && mDetail.independent == 1){//海淘独立结算商品，禁用数量加减
        	buttonPlus.setEnabled(false);
        	productNum.setText(minStock+"");
        	buttonReduce.setEnabled(false);
        	buttonReduce.setImageDrawable(getResources().getDrawable(R.drawable.cart_reduce_num));
			buttonPlus.setImageDrawable(getResources().getDrawable(R.drawable.cart_num_add));
        }
	}


	//加入购物车按钮-start
	public void performSkuRefresh(boolean isSellout){

		if(mSkuSelectedIndex!= -1){
			mSizeImagView.setLeavingsToRefresh(mSkuLevings);
		}

		if (mDetail.notSell) {
			productSub.setVisibility(View.GONE);
			mBagBtn.setVisibility(View.VISIBLE);
			mBagBtn.setBackgroundResource(R.drawable.btn_cancel_autofix_focus);
			mBagBtn.setEnabled(false);
			mBagBtn.setText("已下架");
		} else if (isSellout) {
            productSub.setVisibility(View.VISIBLE);
            mBagBtn.setVisibility(View.GONE);
            if (SubscribeUtil.getInstance().models.containsKey(mProductID)) {
                productSub.setText("已设置提醒");
            }else{
                productSub.setText("下次开售提醒");
            }
            productSub.invalidate();
        }else{
			productSub.setVisibility(View.GONE);
			mBagBtn.setVisibility(View.VISIBLE);
			mBagBtn.setBackgroundResource(R.drawable.submit_red_button);
			mBagBtn.setEnabled(true);
			if(mDetail.hiTao && mDetail.independent == 1){
				mBagBtn.setText(getString(R.string.product_buy_imm));
			}
			else{
				mBagBtn.setText(getString(R.string.product_add_cart));
			}
		}
		mSelloutView.setVisibility(View.GONE);
	}
	//加入购物车按钮-end



	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Both the gallery and the guess-you-like list register this. A Boolean tag on the inner image
	 * view, when present, decides whether to open the viewer, and a failed lookup or cast leaves
	 * the default true. The viewer opens at the clicked position over all large images.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		boolean isNotLoad = true;
		try {
			TransformerImageView imageview = (TransformerImageView) view.findViewById(R.id.transfor_image);
			if(imageview != null && imageview.getImageView() != null && imageview.getImageView().getTag() != null)
				isNotLoad = (Boolean) imageview.getImageView().getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isNotLoad && mDetail != null){
			ArrayList<String> urls = new ArrayList<String>();
			Collections.addAll(urls, mDetail.largeImage);
				
			Intent intent = new Intent(this, ProductDetailImageActivity.class);
			intent.putStringArrayListExtra("urls", urls);
			intent.putExtra("position", position);
			startActivity(intent);
		}
		
	}

	/**
	 * On success a toast appears only for the two known messages; the count is stored for the
	 * badge and the fly-to-cart animation starts. The first-add tips popup is shown once, only
	 * when the stored class name (written in onResume) is this activity's, and the flag is then
	 * cleared. On failure the message, or a generic text when empty, is shown.
	 */
	public void performAddbagResult(boolean status,String msg, int CartNum){
		
		if(status == true){
			downTime.setVisibility(View.VISIBLE);
			if("OK".equals(msg) || "add goods success".equals(msg)){// CartHelper reports "add goods success"
				ToastManager.show(this, false, "加入购物车成功");
			}
			mCartNum = CartNum;
			addBagAnimationStart();
			SharedPreferences mFirstCart = getSharedPreferences("firstcart", MODE_PRIVATE);
			boolean isFrist = mFirstCart.getBoolean("isfristcart", true);
			String mLocal = mFirstCart.getString("LocalClassName", "");
			if(isFrist && mLocal.equals(this.getLocalClassName())){
				new AFirstAddCartTipsPopupWindow(getApplicationContext(), mFaushLayout);
				SharedPreferences.Editor editor=mFirstCart.edit();
	        	editor.putBoolean("isfristcart", false);
	        	editor.commit();
			}
			}
		
		else{
			if(Utils.isNull(msg)){
				ToastManager.show(this, false, "添加购物车失败！");
			}else{
				ToastManager.show(this, false, msg);	
			}
		}
	}
	
	
	
	
	/**
	 * Moves the animation view from its own centre to the bag icon's centre, in window coordinates
	 * with the status bar removed. Example: a 40px view at (100,900) and a 60px bag at (600,1700)
	 * give centres (120,920) and (630,1730), so xDelta is 510 and yDelta is 810. Any exception
	 * runs the end handler at once so the badge still updates.
	 */
	private void addBagAnimationStart(){
		if(isAniamtion){
			return;
		}
		try {
			int[] fromXy = new int[2];
			mAnimationView.getLocationInWindow(fromXy);

			int[] toXy = new int[2];
			bagImg.getLocationInWindow(toXy);

			float scrollY = 0;
			if (mScrollProduct != null) {
				scrollY = mScrollProduct.getScrollY();
			}
			fromXy[1]-=AppConfig.statusBarHeight;
			toXy[1]-=AppConfig.statusBarHeight;

			float xDelta = toXy[0] + bagImg.getWidth()/2 - (fromXy[0] + mAnimationView.getWidth()/2);
			float yDelta = toXy[1] + bagImg.getHeight()/2 - (fromXy[1] + mAnimationView.getHeight()/2);

			if (mDetailLinearLayout != null) {
				isAniamtion = true;
				CartAnimation animation = new DetailCartAnimation(mAnimationView, this);
				animation.setCoordDelta(fromXy[0], fromXy[1], xDelta, yDelta);
				animation.setAnimationLayout(mDetailLinearLayout);
				mDetailLinearLayout.startCartAnimation(animation);

			}
		} catch (Exception e) {
			addBagAnimationEnd();
		}

	}
	
	/**
	 * Shows the count captured at add time, but only while the helper still reports items.
	 */
	private void addBagAnimationEnd(){
		if(CartHelper.getInstance().getCount() > 0)
		{
			mBagNum.setVisibility(View.VISIBLE);
			mBagNum.setText(String.valueOf(mCartNum));
			downTime.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * One non-clickable 7dp dot per gallery image, with 4.5dp side margins and ids from 0 to
	 * count-1 so onItemSelected can check a dot by gallery position. No images returns early; a
	 * single image keeps the dot group INVISIBLE.
	 */
	private void setGalleryIcon(int count) {
			if (count == 0) {
				return;
			}
			advert_radio.removeAllViewsInLayout();

			final int width = Utils.dip2px(this, 7f);
			RadioGroup.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(width, width);
			mLayoutParams.leftMargin = mLayoutParams.rightMargin = Utils.dip2px(this, 4.5f);
			
			if(count == 1 && advert_radio != null){
				advert_radio.setVisibility(View.INVISIBLE);
			}
			
			for (int i = 0; i < count; i++) {
				RadioButton rb = new RadioButton(this);

				rb.setLayoutParams(mLayoutParams);
				rb.setBackgroundResource(R.drawable.dot_item_black);
				rb.setButtonDrawable(R.drawable.bg_transparent);
				rb.setId(i);
				rb.setClickable(false);
				advert_radio.addView(rb);
			}
			advert_radio.check(1);
		}



	/**
	 * Called when the cart animation ends. It re-checks stock, since the add may have used up a
	 * size, updates the badge, and clears the guard so the next add can animate.
	 */
	@Override
    public void onFinish() {
        sync(SKU_ADDBAG_REFRESH);

        addBagAnimationEnd();
        isAniamtion = false;
    }

	/**
	 * Type 1 is the size picker built in performSkuPanel. Choosing a different size asks for fresh
	 * stock; the index is stored in either case.
	 */
	@Override
	public void selectItem(int layoutType, int index, boolean defaultSelect) {
		switch (layoutType) {
		case 1:
		    if(mSkuSelectedIndex!=index){
                sync(SKU_SWITCH_REFRESH);
		    }
                mSkuSelectedIndex= index;
			break;

		default:
			break ;
		}
		
	}
	
	/**
	 * Keeps the dot indicator on the shown image, ignoring positions beyond the image list.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(mDetail != null && mDetail.middleImage != null && mDetail.middleImage.length > position){
			advert_radio.check(position);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Single handler for most buttons, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {


            case R.id.failed_refresh:
                syncImpl(ACTION_GET_DETAIL);
                break ;
            // The badge, bag icon and countdown all open the cart when it has items; with an empty
            // cart the cart opens only after a login check succeeds.
            case R.id.bag_img:
            case R.id.bag_Num:
            case R.id.down_time:
                mDetailLinearLayout.hideDialog();
                if (CartHelper.getInstance().getCount() > 0) {
                    CartHelper.openCartActivity(this);
                } else {
                    AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
                        @Override
                        public void UserInfo(boolean isLogined, AccountHelper.UserInfo userInfo) {
                            if (isLogined) {
                                CartHelper.openCartActivity(ProductDetailActivity.this);
                            }
                        }
                    });
                }
                break;
		// Sold-out products stop with a toast. With a size chosen, that size's stock decides the
		// add. Without one, a scrolled page jumps to the size area and flashes it; a page at the
		// top only shows a toast.
		case R.id.product_add_bag:
			if(StringHelper.isTrue(mDetail.saleOut)){
				ToastManager.show(this, false, "该商品已抢光！");
				return;
			}
			if (mSkuSelectedIndex != -1) {
				boolean isSellout = isSkuSellout();
				performAddToBagAction(isSellout);
				CpEvent.trig("active_woshimami_add_cart", getResources().getString(R.string.active_woshimami_add_cart,"4",mDetail.gid));
			}else{
				if(mScrollProduct.getScrollY()!=0){
					mScrollProduct.scrollTo(0,mGallery.getBottom());
					runMarkSkuTips();
				}else{
					ToastManager.show(this,"请选择一个尺码");
				}
			}
			break ;
	    // After login, a product already in the subscription map is unsubscribed. Otherwise the
	    // account's mobile number is used directly, or the phone dialog opens when there is none;
	    // nothing happens while the account info model is null.
	    case R.id.product_subscribe: {
	        AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {
	            @Override
	            public void UserInfo(boolean isLogined, AccountHelper.UserInfo userInfo) {
	                if (isLogined) {
        	            if (SubscribeUtil.getInstance().models.containsKey(mProductID)) {
        	                syncImpl(CANCEL_SUB_PRODUCT);
        	            } else {
        	                if (AccountHelper.getInstance().userInfoModel != null) {
        	                    if (!TextUtils.isEmpty(AccountHelper.getInstance().userInfoModel.mobile)) {
        	                        phone = AccountHelper.getInstance().userInfoModel.mobile;
        	                        syncImpl(SUB_PRODUCT);
        	                    } else {
        	                        inputEditorBuild();
        	                    }
        	                }
        	            }
	                }
	            }
	        });
	       
	        break;
	    	}
			case R.id.pro_del_sku:
				if(!Utils.isNull(mDetail.sizeTableHtml)){
	                Intent intent = new Intent();
	                intent.setClass(this, SpecialWebViewActivity.class);
	                intent.putExtra(SpecialWebViewActivity.HTML_CONTENT,mDetail.sizeTableHtml);
	                intent.putExtra(SpecialWebViewActivity.TITLE, "尺码表");
	                startActivity(intent);
	                CpPage cp = new CpPage("page_woshimami_goods_size");
	                CpPage.enter(cp);
                    LogUtils.debug("ProductDetailActivity.CpPage");
				}
				break ;

            case R.id.pro_detail_comment_btn:{
                Intent ii = new Intent(ProductDetailActivity.this, ProCommentActivity.class);
                ii.putExtra("goodsId",mProductID);
                startActivity(ii);
                break;
            }
			case R.id.pro_change_detail_btn:{
				changeTab(1);
				break;
			}
			case R.id.pro_change_kefu_btn:{
				changeTab(2);
				break;
			}
			// 联系客服
			case R.id.pro_kefu_btn:{

				Intent i = new Intent(this , SpecialWebViewActivity.class);

		        i.putExtra("url", "http://support.shop.example/crm.html?client=android&userCenter=0");
		        i.putExtra("title","在线客服");
		        i.putExtra("isShare", false);
				startActivity(i);
				break;
			}
			// Copies the brand fields from the loaded detail into a BrandInfo for the brand page.
			case R.id.go_to_brand_btn:
				BrandInfo info = new BrandInfo();
				info.brandStoreSn=mDetail.brandStoreSn;
				info.brandId=mDetail.brandId;
				info.agio=mDetail.agio;
				info.pmsList = mDetail.pmsList;
				info.brandName = mDetail.brandName;
				info.bStory = mDetail.bStory;
				Intent intent=new Intent();
				intent.setClass(this, BrandDetailActivity.class);
				intent.putExtra("com.jalsalia.vsma.ui.product.BrandDetailActivity.BRAND_INFO", info);
                intent.putExtra("home_back", false);
				startActivity(intent);
				break ;
		    case R.id.btn_back:
			// Link launches (type 1) and home_back launches return to the home screen before
			// finishing.
			if(type == 1 || mBackHome){
                ActivityHelper.goToHome(this);
            }
			finish();
			   break ;

		    case R.id.share:
		        launchShare();
		        break;

			default:
			
			break ;
		}
	}


	
	/**
	 * Back is handled exactly like the back button and always reports the key as consumed; other
	 * keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean deal = true;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(type == 1 || mBackHome){
                ActivityHelper.goToHome(this);
            }
			finish();
		}
		else{
		    deal = super.onKeyDown(keyCode, event);
		}
		return deal;
	}
	

	/**
	 * Needs a valid mSkuSelectedIndex, which the caller checks. A missing detail or a size with
	 * under one item counts as sold out.
	 */
	public boolean isSkuSellout(){
		ProductSkuInfo skuResult;
		boolean isSellout = true;
		if (mDetail != null) {
			skuResult = mSkuList.get(mSkuSelectedIndex);
			int num = skuResult.leavings;
			if(num >= 1){
				isSellout = false;
			}
		}
		return isSellout;
	}
	
	
	
	
	
    /**
     * Copies product data into a sharer for ShareAgentActivity. The sale start time gets three
     * zeros appended, multiplying it by 1000; a non-numeric value leaves sellTime unset. The first
     * small image is used when there is one.
     */
    public void launchShare() {
        if (mDetail != null) {
            ShareAgentActivity.ProductSharer sharer = new ShareAgentActivity.ProductSharer();
            sharer.agio = mDetail.agio;
            sharer.brandID = mDetail.brandId;
            sharer.brandName = mDetail.brandName;
            sharer.productID = String.valueOf(mProductID);
            sharer.productName = mDetail.name;
            sharer.vipPrice = mDetail.jalsaliaPrice;
            sharer.pageID = "2";
            try {
                sharer.sellTime = Long.valueOf(mDetail.sellTimeFrom + "000");
            } catch (NumberFormatException e) {
            }
            sharer.specialPrice = mDetail.specialPrice;
            if (mDetail.smallImage != null && mDetail.smallImage.length > 0) {
                sharer.image = mDetail.smallImage[0];
            }
            LogUtils.debug("launchShare() image:" + sharer.image);
            Intent intent = new Intent(this, ShareAgentActivity.class);
            intent.putExtra("SHARER", sharer);
            startActivity(intent);
        }
    }
	
	/**
	 * Flashes a TransitionDrawable: message 1 runs it forward for 300ms and schedules message 0,
	 * which reverses it and schedules message 1 again while times++ <= 3. Traced from 0, that is
	 * three forward and three reverse runs before times resets. startTransition acts only when
	 * times is 0, so calls during a flash are ignored. Being static, it holds no reference to the
	 * activity.
	 */
	private static class TransitionHandler extends Handler{
		TransitionDrawable drawable;
		public TransitionHandler(TransitionDrawable drawable){
			this.drawable = drawable;
		}
		int times = 0;
		public void startTransition(){
			if(times==0){
				removeMessages(1);
				removeMessages(0);
				drawable.resetTransition();
				sendEmptyMessage(1);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				drawable.startTransition(300);
				times++;
				sendEmptyMessageDelayed(0, 300);
				break;
			case 0:
				drawable.reverseTransition(300);
				if(times++<=3){
					sendEmptyMessageDelayed(1, 300);
				}else{
					times = 0;
				}
				break;
			}
		}
	}
	/**
	 * The size area's background must be a TransitionDrawable, or the cast fails.
	 */
	private  void runMarkSkuTips() {
		ToastManager.show(this, "请选择尺码");
		mScrollProduct.smoothScrollTo(0, mGallery.getBottom());
		TransitionDrawable drawable = (TransitionDrawable) sku_layout.getBackground();
		getTransition(drawable).startTransition();
	}
	
	/**
	 * The handler is built with the first drawable passed and reused, so later calls ignore dr.
	 */
	private TransitionHandler getTransition(TransitionDrawable dr){
		if(handler==null){
			handler =new TransitionHandler(dr);
		}
		return handler;
	}
	
	
	/**
	 * The quantity comes from the displayed field and is checked against the selected index and
	 * list size. After login, hiTao products with independent == 1 go straight to checkout with
	 * quantity 1, and others are added to the cart with the chosen quantity. A sold-out or invalid
	 * selection only shows a toast.
	 */
	public void performAddToBagAction(boolean isSellout) {
			String skuId = "";
			int quantity = 1;
			if (!isSellout && mSkuList != null && mSkuSelectedIndex != -1 && mSkuSelectedIndex < mSkuList.size()) {
				skuId = "" + mSkuList.get(mSkuSelectedIndex).skuId;
				quantity = Integer.valueOf(productNum.getText().toString());
				
				final String skuId2=skuId;
				final int quantity2=quantity;
				AccountHelper.getInstance().checkLogin(this, new AccountHelper.AccountCallback() {

					@Override
					public void UserInfo(boolean isLogined, AccountHelper.UserInfo userInfo) {
						if(isLogined){
                            SimpleProgressDialog.getInstance().show(ProductDetailActivity.this);
						    if(mDetail.hiTao && mDetail.independent == 1){
						    	HaitaoGoodsInfo info = new HaitaoGoodsInfo(""+mSkuList.get(mSkuSelectedIndex).skuId, 1);
						    	Checkout.gotoCheckout(ProductDetailActivity.this, info);
						    }
						    else{
						    	CartHelper.getInstance().addToCart(ProductDetailActivity.this,skuId2, quantity2);
						    }
						}
					}
				});
			} else {
				ToastManager.show(this, false, "该尺码已抢光");

			}
	}

    /**
     * Cart add result: closes the progress dialog opened in performAddToBagAction, refreshes the
     * badge, then reports with the helper's current count.
     */
    @Override
    public void onCartAddComplete(boolean success, String info) {
         SimpleProgressDialog.getInstance().dismiss();
         updateBagNum();
         performAddbagResult(success, info, CartHelper.getInstance().getCount());
    }

    @Override
    public void onCartUpdate(int count) {
        updateBagNum();
    }

    /**
     * Does nothing until the detail exists, then reports the page with brand and goods ids and the
     * rank. Example: mPosInBrand 3 gives {"goods_rank":3}, while -1 gives -99. It is called on
     * load and on every resume.
     */
    void firstLoadCp(){
        //加载完商品初始数据再统计
        if (mDetail != null) {
            CpPage cp = new CpPage(CpPageDefine.PageMonCommodityDetail);

            int pos = mPosInBrand > 0 ? mPosInBrand : -99;

            CpPage.property(cp, String.format("{\"brand_id\":%s,\"goods_id\":%s}", mDetail.brandId,mProductID));
            CpPage.setOrigin(String.format("{\"goods_rank\":%s}", pos), cp);
            CpPage.enter(cp);

            mIsFirstLoaded = false;
        }
    }

    /**
     * Lists name and value pairs; a null array becomes empty, so getCount returns 0. getItem
     * returns the position, not the pair.
     */
    private class ProductDescAdapater extends BaseAdapter {

		VipProductItem.ProductDescPair[] descriptions;

		ProductDescAdapater(VipProductItem.ProductDescPair[] desc) {
			if (desc != null) {
				LogUtils.info("product detail length = " + desc.length);
				this.descriptions = desc;
			} else {
				this.descriptions = new VipProductItem.ProductDescPair[0];
			}
		}

		@Override
		public int getCount() {
			return descriptions.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.product_description_item, parent, false);
			}
			VipProductItem.ProductDescPair pair = descriptions[position];
			TextView name_TV = (TextView) convertView.findViewById(R.id.product_description_item_name);
			TextView value_TV = (TextView) convertView.findViewById(R.id.product_description_item_value);
			name_TV.setText(pair.name);
			value_TV.setText(pair.value);

			return convertView;
		}

	}

	/**
	 * Callback with the same parameters as View.overScrollBy.
	 */
	public interface OnOverScrollByListener {
		boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
							 int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
	}

	/**
	 * Constructing it shows it at once: a full-screen fade-in tip anchored at the bottom of
	 * parent, dismissed by tapping it. Its non-null background and outside-touchable setting let
	 * outside touches close it.
	 */
	public class AFirstAddCartTipsPopupWindow extends PopupWindow {

	    public AFirstAddCartTipsPopupWindow(Context mContext, View parent) {
	        super(mContext);

	        View view = View.inflate(mContext, R.layout.a_first_add_cart_tips_popup_window, null);
	        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
	        RelativeLayout frist_add_cart_tips_popup_window = (RelativeLayout) view.findViewById(R.id.afirst_add_cart_tips_popup_window);
	        frist_add_cart_tips_popup_window.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view2) {
					NBSEventTrace.onClickEvent(view2);
					AFirstAddCartTipsPopupWindow.this.dismiss();
				}
			});

	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

	        this.setBackgroundDrawable(new BitmapDrawable());
	        this.setFocusable(true);
	        this.setOutsideTouchable(true);
	        this.setContentView(view);
	        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	        update();

	       
	    }

	}


}
