/*
 * Lets the user pick one brand tag, either by typing into an autocomplete field filtered by
 * FillBrandLabelContentAdpter or by tapping a child row in a SearchManager list inserted into the
 * layout. Both paths end in addTag, which hides the keyboard, returns tag_content, tag_id and type
 * brand as the result, and finishes. An empty field shows the search list and any text hides it,
 * while a filter with no match shows the error tip through the adapter's failure callback.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BrandNameModel;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.view.indexlist.SearchManager;
import com.jalsalia.vsma.view.widget.DelayAutoCompleteTextView;

import java.util.ArrayList;

public class FillBrandLabelContentActivity extends BaseActivity{
	
	TextView add;
	LinearLayout content;
	DelayAutoCompleteTextView edit;
	FillBrandLabelContentAdpter adpter;
	TextView errorTips;
	FillBrandLabelContentAdpter.FilterResultFail failHandler;
	private View search_list_2;
	SearchManager.OnChildClickListener onChildClickListener;
	BrandNameModel currentModel;
	protected SearchManager searchManager;
	
	public ArrayList<Tag_> brandData = new ArrayList<Tag_>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fill_brand_label_cotent_activity);
		content = (LinearLayout) this.findViewById(R.id.content);
		TextView title = (TextView) this.findViewById(R.id.topic_title);
		errorTips=(TextView)findViewById(R.id.error_tips);
		title.setText(getIntent().getStringExtra("title"));

		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
		edit = (DelayAutoCompleteTextView) findViewById(R.id.edit);
		add = (TextView) findViewById(R.id.add);

		//单字就查询
		edit.setThreshold(1);
        edit.setDropDownBackgroundDrawable(null);
        edit.setDropDownVerticalOffset(-10);
        edit.setLoadingIndicator(
                (ProgressBar) findViewById(R.id.pb_loading_indicator));
		
		adpter = new FillBrandLabelContentAdpter(this);
		edit.setAdapter(adpter);
		edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Reads the adapter's latest filtered list, so position indexes the drop-down
				// rows; title becomes the tag text and resourceID the tag id.
				addTag(adpter.getItem(position).resourceID, adpter.getItem(position).title);
			}
		});

		// Builds search_list_2 here, before the watcher, failure handler and prefilled text below
		// use it; otherwise they would reach a null view.
		initSearchList();
		
		/**
		 *  如果change之后是空的就展示搜索列表
		 */
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Empty text shows the list and clears the error, and any text hides the list; the
				// error tip itself is shown only by the failure handler.
				if(TextUtils.isEmpty(edit.getText())){
					errorTips.setVisibility(View.GONE);
					search_list_2.setVisibility(View.VISIBLE);
				}
				
				if(!TextUtils.isEmpty(s.toString())){
					search_list_2.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		failHandler=new FillBrandLabelContentAdpter.FilterResultFail() {
			
			@Override
			public void handlerFail() {
				// Shows the error and hides the list, then undoes both if the field is empty by
				// the time results are published.
				errorTips.setVisibility(View.VISIBLE);
				search_list_2.setVisibility(View.GONE);
				
				if(TextUtils.isEmpty(edit.getText())){
					errorTips.setVisibility(View.GONE);
					search_list_2.setVisibility(View.VISIBLE);
				}
			}
		};
		adpter.setHander(failHandler);
		
		
		if(getIntent().getStringExtra("tag_content")!=null){
			// Prefills the field from an earlier pick; the change passes through the text watcher
			// like typed input.
			edit.setText(getIntent().getStringExtra("tag_content"));
		}
		
	}
	
	private void initSearchList() {
		search_list_2 = LayoutInflater.from(getActivity()).inflate(R.layout.search_list_2,
				null);
		searchManager = new SearchManager(this, search_list_2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Index 2 puts the list after the first two children of content, so the layout must
		// already hold at least two there.
		content.addView(search_list_2, 2, params);

		searchManager.loadType = 1;
		searchManager.load();
		onChildClickListener = new SearchManager.OnChildClickListener() {
			@Override
			public void onChildClik(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				SearchManager.BrandData resultItem = searchManager.children.get(
						groupPosition).get(childPosition);
				
				String tagID=resultItem.result.getBrandId();
				String tagText=resultItem.result.getBrandName();
				addTag(tagID, tagText);
			}
		};
		searchManager.setOnChildClickListener(onChildClickListener);
	}
	

	public void addTag(String tagID,String tagText) {
		
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		  imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		  imm.hideSoftInputFromWindow(edit.getWindowToken(),0);
		  
		  
		Intent intent=new Intent();
		intent.putExtra("tag_content", tagText);
		intent.putExtra("tag_id", tagID);
		intent.putExtra("type", "brand");
		// The caller chooses the result code through result_code; without it -1,
		// Activity.RESULT_OK, is used.
		setResult(getIntent().getIntExtra("result_code", -1), intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
