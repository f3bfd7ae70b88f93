/*
 * Shows a two-pane product category picker. The category list is loaded through the base class's
 * sync, which runs onConnection and passes its result to onProcessData. On success both
 * RecyclerViews get their own adapter over the same list: a vertical list in one pane and a
 * three-column grid in the other. Picking an entry in the first pane sets the index the second
 * pane shows, and tapping an entry in the second pane opens BrandDetailActivity for that
 * category's leaf ids. Failure, empty data and the retry button all go through showFailView and
 * another sync.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.ProductTypeModel;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import java.util.ArrayList;

public class ProductFilterFragment extends BaseFragment {
	View main;
	RecyclerView mainListView;
	RecyclerView subListView;
	/**
	 * Request code passed to sync and matched in both onConnection and onProcessData, so all three
	 * must use the same value.
	 */
	private static final int GET_PRODUCT_TYPE_INFO = 10001;
	ProductTypeFilterAdpter subAdpter;
	ProductTypeFilterAdpter mainAdpter;
	RelativeLayout root;
	
	private View loadFailView;
	private TextView failTextTitle;
	private TextView failTextContent;
	private ImageView failImage;

	public interface MainItemOnClickListener {
		public void onItemClick(int selectedIndex);
	}
	/**
	 * Set only after a non-empty list arrives. A view recreated after a failure loads again, while
	 * one recreated after success skips both the request and the progress dialog.
	 */
	boolean isInit;
	public interface SubItemOnClickListener {
		public void onItemClick(String leafIds,String name);
	}

	/**
	 * Opens the product collection screen for a tapped sub-category, passing its leaf category ids
	 * and using its name as the screen title.
	 */
	private SubItemOnClickListener subListener = new SubItemOnClickListener() {

		@Override
		public void onItemClick(String leafIds,String name) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), BrandDetailActivity.class);
			intent.putExtra("is_product_collection", true);
			intent.putExtra("leaf_CateIds", leafIds);
			intent.putExtra("title", name);
			getActivity().startActivity(intent);
		}

	};

	/**
	 * The selected index is written into the sub adapter and both adapters are redrawn, so each
	 * rebinds against the new selection.
	 */
	private MainItemOnClickListener mainListener = new MainItemOnClickListener() {

		@Override
		public void onItemClick(int selectedIndex) {
			subAdpter.selectedSubIndex = selectedIndex;
			mainAdpter.notifyDataSetChanged();
			subAdpter.notifyDataSetChanged();
		}

	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in main across view recreations, so the content layout is
		// added into the activity_content container only once; later calls reuse it with whatever
		// adapters it already holds.
		if (main == null) {
			main = inflater
					.inflate(R.layout.empty_activity_content, null);
			
			main.findViewById(R.id.detail_header).setVisibility(View.GONE);
			root = (RelativeLayout) main
					.findViewById(R.id.activity_content);
			View content = inflater.inflate(
					R.layout.product_filter_main_content, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			root.addView(content, params);
		}
		// Looked up on every call so the fields point into main even when the tree was reused.
		mainListView = (RecyclerView) main.findViewById(R.id.main_item_selector);
		subListView = (RecyclerView) main.findViewById(R.id.main_item_selector_content);
		
		loadFailView = main.findViewById(R.id.load_fail);
		failTextTitle = (TextView) main.findViewById(R.id.tv_fail_title);
		failTextContent = (TextView) main.findViewById(R.id.tv_fail_content);
		failImage = (ImageView) main.findViewById(R.id.tv_fail_image);

		// The retry button reruns the same request without showing the progress dialog.
		main.findViewById(R.id.failed_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						sync(GET_PRODUCT_TYPE_INFO);
					}
				});
		if(!isInit){
			
			SimpleProgressDialog.getInstance().show(getActivity());
			
			sync(GET_PRODUCT_TYPE_INFO);
		}
		// Page-start event for TCAgent; onDestroy sends the matching page end with the same page
		// name.
		TCAgent.onPageStart(getActivity(), "品类导航");
		return main;
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * isNetFail true shows the title with the network-failure text and logo. False hides the title
	 * and shows the no-products text and image, which covers a request that succeeded but returned
	 * nothing.
	 */
	private void showFailView(boolean isNetFail) {
		loadFailView.setVisibility(View.VISIBLE);
		if (isNetFail) {
			failTextTitle.setVisibility(View.VISIBLE);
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
	public Object onConnection(int state, Object... params) throws Exception {
		Object result = null;
		switch (state) {
		case GET_PRODUCT_TYPE_INFO:

			try {
				result = DataService.getInstance(getActivity().getApplicationContext()).getCateItem();
			} catch (Exception e) {
				// On an exception the exception itself is returned, so onProcessData shows the
				// network-error view on the UI thread.
				result = e;
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int state, Object result, Object... params) {
		switch (state) {
		case GET_PRODUCT_TYPE_INFO:

			// Anything other than an ArrayList, such as the exception returned by onConnection,
			// becomes null here; for example a thrown network error gives a null typeModels and
			// then showFailView(true).
			ArrayList<ProductTypeModel> typeModels = result instanceof ArrayList ? (ArrayList<ProductTypeModel>) result : null;
			// A null or empty list hides the content and shows the no-products view, or the
			// network-error view when the request failed.
			if (null != typeModels && typeModels.size() > 0) {
				root.setVisibility(View.VISIBLE);
				loadFailView.setVisibility(View.INVISIBLE);
				mainListView.setVisibility(View.VISIBLE);
				subListView.setVisibility(View.VISIBLE);
				isInit=true;
				
				subAdpter = new ProductTypeFilterAdpter(getActivity());
				mainAdpter = new ProductTypeFilterAdpter(getActivity());
				LinearLayoutManager mainManager = new LinearLayoutManager(getActivity());
				// Three columns for the sub-category grid, while the main pane is a single
				// vertical column.
				GridLayoutManager subManager = new GridLayoutManager(getActivity(), 3);
				
				mainManager.setOrientation(GridLayoutManager.VERTICAL);
				subManager.setOrientation(GridLayoutManager.VERTICAL);
				
				mainListView = (RecyclerView)main.findViewById(R.id.main_item_selector);
				mainListView.setLayoutManager(mainManager);
				
				subListView = (RecyclerView)main.findViewById(R.id.main_item_selector_content);
				subListView.setLayoutManager(subManager);
				
				// Both adapters receive the same list; they differ only in itemType and in the
				// listener they get.
				mainAdpter.setData(typeModels);
				mainAdpter.itemType = 101;
				mainAdpter.setItemOnClickListener(mainListener);
				mainListView.setAdapter(mainAdpter);
				mainAdpter.notifyDataSetChanged();

				subAdpter.setData(typeModels);
				subAdpter.itemType = 102;
				subAdpter.setSubItemOnClickListener(subListener);
				subListView.setAdapter(subAdpter);
				subAdpter.notifyDataSetChanged();
				
			} else {
				root.setVisibility(View.GONE);
				showFailView(result instanceof Exception);
				mainListView.setVisibility(View.GONE);
				subListView.setVisibility(View.GONE);
			}
			// Dismissed on both branches, including after a retry that never showed the dialog.
			SimpleProgressDialog.getInstance().dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TCAgent.onPageEnd(getActivity(), "品类导航");
	}

}
