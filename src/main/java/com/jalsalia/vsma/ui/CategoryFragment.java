/*
 * Hosts two panels in one container, switched by a radio group: a ProductFilterFragment for
 * category navigation, or an inflated search list driven by a SearchManager. The content view is
 * inflated once and reused, so setup and the first page event run only on the first onCreateView.
 * Switching panels clears the container, swaps the fragment or the search list in, and records a
 * page-enter event for the panel shown.
 */
package com.jalsalia.vsma.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.ui.product.ProductFilterFragment;
import com.jalsalia.vsma.view.indexlist.SearchManager;

/**
 * 主界面 可售商品目录
 */
public class CategoryFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls; initViews runs only while it is null.
     */
    private View mContentView;
    protected SearchManager searchManager;
    private TextView title;
    private RadioGroup catalog_onsale_radio_group;
    private Button pinleidaohang_button;
    private Button zaishoushangpin_button;
    private View search_list_2;
    private ProductFilterFragment fragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.main_menu_activity, null);
            initViews();
            CpPage cp = new CpPage("page_woshimami_brands_choice");
            CpPage.enter(cp);
        }
        return mContentView;
    }

    /**
     * Has no body, so calls to it do nothing.
     */
    public void refreashData(){

    }
    /**
     * Builds the search list and its manager up front, then adds the filter fragment through the
     * activity's support FragmentManager so that panel shows by default.
     */
    private void initViews() {
        search_list_2 = LayoutInflater.from(getActivity()).inflate(R.layout.search_list_2, null);
        searchManager = new SearchManager(getActivity(), search_list_2);



        fragment = new ProductFilterFragment();
        ((LinearLayout) mContentView.findViewById(R.id.select_view)).removeAllViews();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.select_view, fragment);
        ft.commit();

        catalog_onsale_radio_group = (RadioGroup)mContentView.findViewById(R.id.catalog_onsale_radio_group);
        // The category button clears the container and re-adds the same filter fragment. Any other
        // checked button removes that fragment, places the search list view in the container and
        // tells the manager the menu opened.
        catalog_onsale_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if(checkedId == R.id.pinleidaohang_button){
                    ((LinearLayout) mContentView.findViewById(R.id.select_view)).removeAllViews();
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.select_view, fragment);
                    ft.commit();
                    CpPage cp = new CpPage("page_woshimami_brands_choice");
                    CpPage.enter(cp);

                }else{
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();


                    ((LinearLayout) mContentView.findViewById(R.id.select_view)).removeAllViews();
                    ((LinearLayout) mContentView.findViewById(R.id.select_view)).addView(search_list_2);
                    searchManager.onMenuOpened();

                    CpPage cp = new CpPage(CpPageDefine.PageMonGlobalClassify);
                    CpPage.enter(cp);
                }
            }
        });

    }




    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page on each resume; onDetach ends it.
        TCAgent.onPageStart(getActivity(), "分类");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TCAgent.onPageEnd(getActivity(), "分类");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the search manager when the fragment is destroyed.
        searchManager = null;
    }


}
