/*
 * Shows a row of brand channels as swipeable pages, each backed by a BrandView whose view sits in
 * a ViewPager with a tab indicator and a horizontal label strip kept in step with it. A
 * comma-separated label string from the application object becomes a list of BrandLabel entries,
 * and one page is built per entry. The selected page loads lazily: it loads the first time it is
 * shown, or later when its adapter asks for it. A floating go-top control follows the current
 * page's list scroll and shows either a position counter or an up arrow. A local broadcast
 * rebuilds all pages when the warehouse changes.
 */
package com.jalsalia.vsma.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.synerel.statistics.CpEvent;
import com.synerel.sdk.warehouse.ui.WareHouseActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.BaseApplication;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.ui.common.NewBaseView;
import com.jalsalia.vsma.ui.product.BrandView;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.HListView.HListView;
import com.jalsalia.vsma.view.XListView;
import com.jalsalia.vsma.view.widget.CustomUnderLineTextView;
import com.jalsalia.vsma.view.widget.viewflow.TViewAdapter;

import java.util.ArrayList;

/**
 * 品牌页
 */

public class BrandFragment extends BaseFragment implements XListView.OnScrollEndListener, XListView.OnXScrollListener{


    /**
     * Inflated once and kept across view re-creation; onCreateView reuses it, so initViews and
     * page building run only on the first call.
     */
    View contentView;

    private ViewPager viewPager;
    /**
     * Page views, titles and reload flags are filled side by side in addViewToViewPager and read
     * by page position; views only gets an entry when a BrandView returns a non-null view.
     */
    private ArrayList<View> views;
    private ArrayList<String> titls;

    private TabPageIndicator indicator;
    private HListView mLabelGroup;
    private GridViewAdapter mLabelAdpter;

    /**
     * Null until setChildMenus runs; onProcessDataChannel does nothing while it is null.
     */
    private ArrayList<BrandLabel> mChildMenus = null;
    private View goTop;
    private ImageView mUpImg;
    private final int CHANNEL_DEF = 0;

    /**
     * Position last handled by switchView, clamped to the page range; onResume and refreashData
     * act on the page at this index.
     */
    private int curPos = 0;

    private boolean resetToDef = false;//是否重置频道为频道1

    int babyUpdateCode = 0;

    /**
     * Each page starts with true so its first visit through switchView loads it; switchView and
     * refreashData set it to false after loading.
     */
    private ArrayList<Boolean> forseReloadList;
    protected View rightBtn;
    private LocalBroadcastManager manager;
    private MyBroadCastReceiver mReceiver;


    private boolean isLoginedJustNow = false;
    boolean isFirstStart = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        babyUpdateCode = BabyInfoHelper.getInstance(getActivity()).getBabyUpdateCode();

        //向本地注册广播接收器

        manager = LocalBroadcastManager.getInstance(getActivity());
        // Registered here and removed in onDestroy, so the receiver lives for the whole fragment
        // rather than just its view; the action string must match what the sender broadcasts.
        IntentFilter filter = new IntentFilter("APP_CHANGE_HOUSEWARE");
        mReceiver = new MyBroadCastReceiver();
        manager.registerReceiver(mReceiver,filter);

    }

    private View mTopTextContainer;
    private TextView mTopCurTx;
    private TextView mTopAllTx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TCAgent.onPageStart(getActivity(), "品牌页");
        // Pages and labels are built here only if the application already holds menus; otherwise
        // the pager stays empty until onProcessDataChannel runs.
        if (contentView == null) {
            // Inflating through a themed clone applies the StyledIndicators style to the indicator
            // and its tabs.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(),R.style.StyledIndicators);
            contentView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_brand_layout, null);
            initViews(contentView);

            // setChildMenus must run before onProcessDataChannel, which builds the pages from
            // mChildMenus.
            if(BaseApplication.getInstance().menus != null && BaseApplication.getInstance().menus.size() > 0){
                setChildMenus(BaseApplication.getInstance().labels);
                onProcessDataChannel();
            }
        }else {
            // A view can have only one parent, so the cached view is detached from the previous
            // container before it is returned again.
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Posting defers the reload check until the view has been attached, after this method
        // returns.
        contentView.post(new Runnable() {
            @Override
            public void run() {

                refreashData();

            }
        });

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the analytics page started in onCreateView.
        TCAgent.onPageEnd(getActivity(), "品牌页");
    }

    /**
     * Acts only while the failed_refresh view is visible. It reloads the current page and its baby
     * info if the BrandView reports its adapter status as true or the page's reload flag is still
     * set, then clears the flag. It indexes views by curPos, so pages must already exist.
     */
    public void refreashData(){
        View failedView = contentView.findViewById(R.id.failed_refresh);
        if(failedView != null && failedView.getVisibility() == View.VISIBLE){
            Object obj = views.get(curPos).getTag(R.id.main_selected_obj);
            if (!Utils.isNull(obj) &&(
                    ((BrandView) obj).getViewAdapterStatus() ||
                            forseReloadList.get(curPos).booleanValue())){
                ((BrandView)obj).loadData();
                ((BrandView)obj).refreshBabyInfo();
                forseReloadList.set(curPos,false);
            }
        }

    }



    /**
     * Each comma-separated part becomes one label with channelId "1"; the first is marked isAll
     * and the last gets channelId "6". For "A,B,C" this gives A (isAll, "1"), B ("1") and C ("6").
     * For a single part "A" both rules apply, giving isAll with "6". An empty or null string
     * yields an empty list, which builds no pages.
     */
    private void setChildMenus(String menuString) {

      if(TextUtils.isEmpty(menuString)){
          mChildMenus  = new ArrayList<BrandLabel>();
      }else{
          String[] array = TextUtils.split(menuString,",");

          mChildMenus = new ArrayList<BrandLabel>();
          int length = array.length;
          BrandLabel label = null;
          if(length > 0){
              for(int i = 0 ; i < length ; i ++){
                  label = new BrandLabel();
                  label.channelId = "1";
                  label.label = array[i];
                  label.isAll = false;
                  if(i == 0)
                      label.isAll = true;
                  if(i == length - 1)
                      label.channelId = "6";
                  mChildMenus.add(label);
              }
          }
      }

    }
    /**
     * Holder for one channel tab: the tab text, the channel id and whether it is the all tab; the
     * whole object is handed to the BrandView constructor.
     */
    public static class BrandLabel {
        public String channelId;
        public String label;
        public boolean isAll;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the fragment is gone.
        manager.unregisterReceiver(mReceiver); // 注销广播接收器
    }


    /**
     * Resets the three page lists and looks up the pager, indicator, label strip and go-top views;
     * must run before initData, which uses them.
     */
    private void initViews(View view) {

        views = new ArrayList<View>();
        titls = new ArrayList<String>();
        forseReloadList = new ArrayList<Boolean>();


        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(5);
        indicator = (TabPageIndicator) view.findViewById(R.id.viewflowindic);
        // shown once bound to the pager: unbound, the served indicator throws when measured
        indicator.setVisibility(View.GONE);
        mLabelGroup = (HListView) view.findViewById(R.id.list_label_group);

        goTop = view.findViewById(R.id.go_top_container);

        mUpImg = (ImageView) view.findViewById(R.id.go_top_up);
        mTopTextContainer = view.findViewById(R.id.go_top_text_container);

        mTopCurTx = (TextView) view.findViewById(R.id.go_top_text_cur);
        mTopAllTx = (TextView) view.findViewById(R.id.go_top_text_all);
        // Scrolls the current page's list to its first item, hides the control and turns off the
        // sticky view when the list has callbacks; with no current list the click does nothing.
        goTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XListView listView = getCurrentXListView();
                if(listView != null) {
                    listView.setSelection(0);
                    goTop.setVisibility(View.INVISIBLE);
                    if(listView.getCallbacks() != null) {
                        listView.getCallbacks().disableStickyView();
                    }
                }
            }
        });
        // Stays hidden until scrolling passes the thresholds in onScroll or resetTopStatus.
        goTop.setVisibility(View.INVISIBLE);


    }


    /**
     * Builds pages from mChildMenus and loads the first one. The broadcast receiver calls it again
     * after clearing the page lists, because it appends to whatever those lists hold.
     */
    public void onProcessDataChannel() {
        if (mChildMenus != null) {
            initData();
            // Position 0, with its reload flag just set, makes the first page load immediately.
            switchView(0,true,true);
        }
    }

    private void initData() {
        if(!Utils.isNull(mChildMenus)){

            // Appends one title and one reload flag per label, plus a view for each non-null
            // BrandView view.
            addViewToViewPager();
            //设置适配器，viewpager
            if(views.size() > 0){
                TViewAdapter adapter = new TViewAdapter(views, titls);
                viewPager.setOffscreenPageLimit(0);
                viewPager.setAdapter(adapter);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                indicator.setViewPager(viewPager);
                indicator.setVisibility(View.VISIBLE);
                // indicator.setTextSize(16, 16): the served TabPageIndicator has no setTextSize; the tab text size (16sp) comes from the StyledIndicators theme.
                indicator.setCurrentItem(0);
                indicator.notifyDataSetChanged();

                // Keeps the label strip, the go-top control and the page data in step with swipes;
                // tapping a label calls setCurrentItem, which also lands here.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        indicator.setCurrentItem(arg0);
                        // Moves the underline in the label strip to the new page and scrolls the
                        // strip to it.
                        mLabelAdpter.selectNum=arg0;
                        mLabelAdpter.notifyDataSetChanged();

                        mLabelGroup.setSelection(arg0);
                        // Records the selection with the selected label's text formatted into the
                        // page string; arg0 must be a valid index into mChildMenus.
                        CpEvent.trig("active_woshimami_mainpage_click",
                                getActivity().getApplicationContext().getResources()
                                        .getString(R.string.page_woshimami_channel_directory_navigation,mChildMenus.get(arg0).label));

                        XListView xListView = getCurrentXListView();
                        if(xListView != null){
                             // Sends the newly shown list's scroll events to this fragment so the
                             // go-top counter follows it.
                             xListView.setOnScrollListener(BrandFragment.this);
                        }
                        // Recomputes the go-top control for the new page's scroll position before
                        // the page loads.
                        resetTopStatus();
                        switchView(arg0,true,true);
                    }


                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

            }

            // The label strip is given the same titls list object, so its items match the pager
            // titles.
            mLabelAdpter = new GridViewAdapter(getActivity(),titls);
            mLabelGroup.setAdapter(mLabelAdpter);

        }

    }

    /**
     * For each label, builds a BrandView and tags its view with the label and the BrandView, so
     * switchView and getCurrentXListView can find both by position. When the BrandView is a
     * NewBaseView, its list is hooked to this fragment's scroll-end and scroll callbacks.
     */
    private void addViewToViewPager() {
        int length = mChildMenus.size();
        LogUtils.debug("typeCode Length:" + length);
        for (int i = 0; i < length; i++) {
            titls.add(mChildMenus.get(i).label);
            forseReloadList.add(Boolean.valueOf(true));

            BrandView tView = new BrandView(getActivity(), mChildMenus.get(i));

            View view = tView.getView();
            if (view != null) {
                view.setTag(R.id.main_selected_value,
                        mChildMenus.get(i));
                view.setTag(R.id.main_selected_obj,tView);
                views.add(view);
            }

            if(tView instanceof NewBaseView) {
                XListView xlistView = ((NewBaseView) tView).getListView();
                if(xlistView != null) {
                    xlistView.setOnScrollEndListener(this);
                    xlistView.setOnScrollListener(this);
                }
            }
        }
    }


    public void goToMain(){
        LogUtils.info("switch to pos 1 as click 'goHome'");
        resetToDef = true;
    }


    /**
     * Runs the lazy-load check again on the current page without changing position.
     */
    public void justTriggerCp() {
        switchView(curPos, false, true);
    }

    /**
     * Returns at once when no pages exist. Otherwise clamps position to the last page and records
     * it in curPos; with 3 pages, position 5 becomes 2. The page loads only if its view carries
     * both tags and the BrandView's adapter status is true or its reload flag is set.
     */
    private void switchView(int position,boolean bSwitch,boolean triggerCp) {
        if (Utils.isNull(views) || views.size() < 1)
            return;
        int pos = position;
        if (pos > views.size() - 1) {
            pos = views.size() - 1;
        }

        View tmp_view = views.get(pos);
        if (tmp_view != null) {
            curPos = pos;
            // 読み込まれていない場合
            BrandLabel menu = (BrandLabel)tmp_view.getTag(R.id.main_selected_value);
            Object obj = tmp_view.getTag(R.id.main_selected_obj);
            if (!Utils.isNull(menu) && !Utils.isNull(obj) && (
                    ((BrandView) obj).getViewAdapterStatus() ||
                            forseReloadList.get(pos).booleanValue())){
                ((BrandView)obj).loadData();
                ((BrandView)obj).refreshBabyInfo();
                forseReloadList.set(pos,false);
            }
        }
    }



    /**
     * Looks up the page at the pager's current item and returns its list when the tagged object is
     * a NewBaseView; otherwise, or when there are no pages, returns null.
     */
    private XListView getCurrentXListView(){

        if(views == null || views.size() == 0)
          return null;

        View currentView = views.get(viewPager.getCurrentItem());
        if(currentView == null)
            return null;

        Object obj = currentView.getTag(R.id.main_selected_obj);
        XListView xListView = null;
        if(obj instanceof NewBaseView){
            xListView = ((NewBaseView)obj).getListView();
        }

        return xListView;
    }

    /**
     * Returns -1 when there is no current list, which keeps the go-top control hidden in
     * resetTopStatus.
     */
    private int getFirstVisibleItem(){
        XListView listView = getCurrentXListView();
        if(listView!=null){
            return listView.getFirstVisibleItem();
        }else{
            return -1;
        }
    }

    /**
     * Shows the warehouse header only when the application holds a current province.
     */
    protected void initWareTitle() {
        if (!Utils.isNull(BaseApplication.getInstance().currentProvice)) {
            showWareTitle(BaseApplication.getInstance().currentProvice);
        }
    }

    /**
     * Does nothing before the view exists or when the layout lacks the header views. Otherwise it
     * sets the text, shows the header and opens the warehouse screen in edit mode on click.
     */
    private void showWareTitle(String province) {
        if(contentView == null)
            return;
        TextView wareTitleText = (TextView) contentView.findViewById(R.id.vipheader_ware_text);
        View wareTitleLayout = contentView.findViewById(R.id.vipheader_ware_layout);
        if(wareTitleText != null && wareTitleLayout != null) {
            wareTitleText.setText(province);
            wareTitleLayout.setVisibility(View.VISIBLE);
            wareTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Started through the activity, so request code REQUEST_WARE comes back to the
                    // activity's onActivityResult, not this fragment.
                    Intent intent = new Intent(getActivity(), WareActivity.class);
                    intent.putExtra("houseState","edit");
                    WareHouseActivity.setEditMode(intent);


                    getActivity().startActivityForResult(intent,MainActivity.REQUEST_WARE);
                }
            });
        }
    }

    @Override
    public void onScrollEnd() {
        resetTopStatus();
    }

    /**
     * Unlike onScroll, this uses the arrow-only form: above item 10 the up arrow shows and the
     * counter hides. At 10 or less, or at -1 with no list, the whole control is hidden.
     */
    private void resetTopStatus() {
        int cur = getFirstVisibleItem();
        if (cur > 10) {
            mUpImg.setVisibility(View.VISIBLE);
            mTopTextContainer.setVisibility(View.GONE);
            goTop.setVisibility(View.VISIBLE);
        } else {
            goTop.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onXScrolling(View view) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Past item 8 this shows the counter form. The current number is firstVisibleItem + 2, capped
     * at totalItemCount - 2 near the end, shown over a total of totalItemCount - 2. With 50 items
     * and first item 20 it shows 22 of 48; with first item 46 or more it shows 48 of 48.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 8) {
            goTop.setVisibility(View.VISIBLE);
            mUpImg.setVisibility(View.GONE);
            mTopTextContainer.setVisibility(View.VISIBLE);
            if (firstVisibleItem >= totalItemCount - 4) {
                mTopCurTx.setText("" + (totalItemCount - 2));
            } else {
                mTopCurTx.setText("" + (firstVisibleItem + 2));
            }
            mTopAllTx.setText("" + (totalItemCount - 2));
        } else {
            goTop.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Reattaches the scroll listener to the current list and refreshes the warehouse header. On
     * the first page it also rechecks baby info and refreshes it on that page's BrandView.
     */
    @Override
    public void onResume() {
        super.onResume();
        XListView xListView = getCurrentXListView();
        if(xListView != null){
            xListView.setOnScrollListener(BrandFragment.this);
        }
        initWareTitle();

        if ( curPos == 0 ) {
            BabyInfoHelper.getInstance(getActivity()).checkBabyInfo();
            if(views != null && views.size() > curPos){
                View tmp_view = views.get(curPos);
                if(tmp_view != null){
                    Object obj = tmp_view.getTag(R.id.main_selected_obj);
                    ((BrandView)obj).refreshBabyInfo();
                }
            }
        }
    }

    /**
     * GridView的适配器
     */
    public class GridViewAdapter extends BaseAdapter {

        /**
         * Same list object as the fragment's titls, so it changes when the receiver clears titls.
         */
        ArrayList<String> list;
        Context context;
        public GridViewAdapter(Context context, ArrayList<String> names) {
            list = names;
            this.context = context;
        }

        /**
         * Position of the underlined label; set by taps here and by onPageSelected.
         */
        public int selectNum;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(context).inflate(R.layout.label_item_content, null);
            final CustomUnderLineTextView textView = (CustomUnderLineTextView) view.findViewById(R.id.underline_text);
            textView.setLineColor(R.color.white);
            textView.setText(list.get(position));
            textView.setDrawLine(false);
            // Only the selected position draws the underline.
            if(selectNum==position) {
                textView.setDrawLine(true);
            }
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Underlines the tapped label at once, then moves the pager, which fires
                    // onPageSelected to load the page.
                    selectNum = position;
                    CustomUnderLineTextView tx = (CustomUnderLineTextView) v;
                    notifyDataSetChanged();
                    String str = "" + tx.getText();
                    viewPager.setCurrentItem(position);
                }
            });
            return view;
        }

    }

    /**
     * On the warehouse-change broadcast, rebuilds all pages from the existing mChildMenus and
     * scrolls the label strip back to the start; the broadcast is ignored while no pages have been
     * built.
     */
    public class MyBroadCastReceiver  extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(views != null && views.size() > 0){

                // The lists are cleared first because onProcessDataChannel appends to them.
                views.clear();
                titls.clear();
                forseReloadList.clear();

                BrandFragment.this.onProcessDataChannel();

                if(mLabelGroup != null)
                  mLabelGroup.setSelection(0);


            }
        }
    }


}
