/*
 * Builds a right-hand sliding menu with a two-level expandable list: categories are the groups and
 * their sizes are the children, both read from one shared BrandCatResult. Data comes from the
 * launching intent or from setMenuData. setMenuData adds a '全部' category at the top that gathers
 * every distinct size name, adds a '全部尺码' child to each category, then binds the adapter. Click
 * handlers clear all select flags, mark the tapped item, redraw, call showContent and then call
 * searchProduct, whose body here is empty. The adapter reads brandCatResult on every call, so the
 * list always reflects the flags the handlers leave.
 */
package com.jalsalia.vsma.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.BrandCatResult;
import com.jalsalia.vsma.data.model.CatResult;
import com.jalsalia.vsma.data.model.SizeResult;
import com.jalsalia.vsma.util.SortUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class BaseRightSlidingActivity extends BaseSlidingActivity implements AdapterView.OnItemClickListener,
		ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener{
	
	public SlidingMenu slidingMenu;
	
	/**
	 * Intent extra key under which onCreate reads a serialized BrandCatResult.
	 */
	public static final String CAT_RESULT = "cat_result";
	// 右侧主目录
	private ExpandableListView listView;
	
	// 全部分类数据
	private BrandCatResult brandCatResult = null;
	
	// 目录数据适配器
	private MyAdapter expendableAdapter = null;
	
	// 全部尺码集合
	private ArrayList<SizeResult> gobalSizeResultList = new ArrayList<SizeResult>();


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, which finds the list inside the menu's behind view.
		initSlidingMenu();

		initViews();
		
		// Intent data is only stored here; the list stays empty until setMenuData attaches the
		// adapter.
		Intent intent = getIntent();
		if(intent != null){
			brandCatResult = (BrandCatResult)intent.getSerializableExtra(CAT_RESULT);
		}
	}
	
	private void initSlidingMenu(){
		
		setBehindContentView(R.layout.right_slidingmenu);
		
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// Leaves a quarter of the screen uncovered: on a 1080-pixel-wide screen the offset is 270,
		// so the menu spans 810.
		slidingMenu.setBehindOffset(AppConfig.getScreenWidth(this) / 4);// 设置滚动程度，根据左侧显示的宽度进行设置
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 设置触摸类型
		
		// Zero fade and zero scroll scale keep the menu unshaded and still while the content
		// slides over it.
		slidingMenu.setFadeDegree(0f);
		slidingMenu.setBehindScrollScale(0f);
	}
	
	private void initViews(){
		listView = (ExpandableListView)slidingMenu.findViewById(R.id.category_list);
		// 清除默认分组符号
		listView.setGroupIndicator(null);	
		// 一级菜单点击事件
		listView.setOnGroupClickListener(this);
		// 二级菜单点击事件
		listView.setOnChildClickListener(this);
		listView.setOnGroupExpandListener(this);

	}
	
	/**
	 * Rebuilds the '全部' entries in place on the given data and then binds the adapter; a null
	 * argument is ignored. Each call inserts one more group at index 0.
	 */
	public void setMenuData(BrandCatResult brandCatResult){
		if(brandCatResult == null){
			return;
		}
		this.brandCatResult = brandCatResult;
		
		// 将所有尺码扩充到"全部"目录下
		addAllItem(brandCatResult.getData());

		//更新数据
		if(expendableAdapter == null){
			expendableAdapter = new MyAdapter();
		}
		// Set again even when the adapter is reused, so the list re-reads the changed data.
		listView.setAdapter(expendableAdapter);
	}
	
	// 生成"全部"目录
	public void addAllItem(ArrayList<CatResult> catResultList){
		// setupGobalAllMenuData reads brandCatResult, not this parameter, so the list passed in
		// must be brandCatResult's own data.
		int sum = 0;
		// 添加全部目录的尺码
		setupGobalAllMenuData();
		if(catResultList != null){
			
			// Only categories with a non-null size list add to the total: counts of 3 and 5 give
			// the new group a count of 8.
			for(int i = 0; i < catResultList.size(); i++){
				CatResult tempResult = catResultList.get(i);
				if(tempResult == null || tempResult.getSizes() == null){
					continue;
				}				
				// 记录总数
				sum += tempResult.getCnt();
			}
			
			// 构建全部目录
			CatResult catResult = new CatResult();
			// id随意填
			catResult.setCat_id("");
			// 全部Size总数
			catResult.setCnt(sum);
			catResult.setName("全部");
			catResult.setSizes(null);
			// The group holds gobalSizeResultList itself, so the loop below also prepends '全部尺码'
			// into that shared list.
			catResult.setSizes(gobalSizeResultList);
			
			catResultList.add(0, catResult);
			
			// Index 0 is now the '全部' group, so only its '全部尺码' child starts selected.
			for(int i = 0; i < catResultList.size(); i++){
				CatResult tempResult = catResultList.get(i);
				if(tempResult == null || tempResult.getSizes() == null){
					continue;
				}				
				ArrayList<SizeResult> sizeList = tempResult.getSizes();
				//按名称排序
				SortUtils.sortByStringCritical(sizeList, "getName", null, null, null);
								
				// 添加全部尺码目录
				SizeResult sizeResult = new SizeResult();
				sizeResult.setCnt(tempResult.getCnt());
				sizeResult.setName("全部尺码");
				// 默认选中第一个
				if(i == 0){
					sizeResult.setSelect(true);
				}else{
					sizeResult.setSelect(false);
				}				
				// Added after sorting, so it stays first in each list.
				sizeList.add(0, sizeResult);
			}			
		}		
	}
	
	// 生成全部尺码集合
	private  boolean setupGobalAllMenuData(){
		// Returns false only when there is no data; addAllItem ignores the result.
		gobalSizeResultList.clear();

		boolean result = false;
		ArrayList<CatResult> catResultList = brandCatResult.getData();
		if(catResultList == null){
			return result;
		}
		
		for(int i = 0; i < catResultList.size(); i++){
			CatResult catResult = catResultList.get(i);
			if(catResult != null && catResult.getSizes() != null){
				ArrayList<SizeResult> sizeResultList = catResult.getSizes();
				// Adds the category's own SizeResult objects rather than copies, so a select flag
				// set on one shows in both places.
				for(int j = 0; j < sizeResultList.size(); j++){
					// 生成数据,将所有尺码加入到全部目录中
					addToMenuList(gobalSizeResultList, sizeResultList.get(j));
				}
			}		
		}
		// 对gobalSizeResultList按名称排序
		if(gobalSizeResultList.size() > 0){
			SortUtils.sortByStringCritical(gobalSizeResultList, "getName", null, null, null);
		}
		result = true;
		return result;
	}
	
	// 将所有的尺码加入到全部目录中
	private void addToMenuList(List<SizeResult> list, SizeResult sizeResult){
	
		// Keeps the first size seen for each name and drops those whose name Utils.isNull flags.
		// Categories holding S,M and M,L give S,M,L, with M taken from the first category.
		if(sizeResult == null || Utils.isNull(sizeResult.getName())){
			return;
		}
		
		boolean isContainer = false;
		
		String sizeName = sizeResult.getName();
		for(SizeResult menuSizeResult : list){
			
			if(menuSizeResult != null && !Utils.isNull(menuSizeResult.getName())){
				if(menuSizeResult.getName().equals(sizeName)){
					// 已经存在
					isContainer = true;
					break;
				}
			}			
		}
		if(!isContainer){
			list.add(sizeResult);
		}
	}
	
	/**
	 * The data-loading callbacks do nothing here; onConnection returns null.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		
	}

	@Override
	public void onException(int action, Exception exception, Object... params) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	
	}
	
	// 搜索商品
	public void searchProduct(String categoryId,String size){
		
	}
	
	/**
	 * Clears the flag on every category and size; because '全部' shares size objects with the
	 * categories, one pass clears both.
	 */
	public void resetAllItem(){
		if(brandCatResult == null || brandCatResult.getData() == null || brandCatResult.getData().size() <= 0){
			return;
		}
		for(CatResult catResult : brandCatResult.getData()){
			catResult.setSelect(false);
			if(catResult.getSizes() == null || catResult.getSizes().size() <= 0){
				continue;
			}
			for(SizeResult sizeResult : catResult.getSizes()){
				if(sizeResult == null){
					continue;
				}
				sizeResult.setSelect(false);
			}
		}
	}

	// 一级目录事件回调
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		boolean result = false;
		// Returning false lets the list view expand or collapse other groups itself; the '全部'
		// group's click is consumed, so it never expands.
		if(groupPosition != 0){
			return result;
		}
		// Clearing first leaves the '全部' group as the only selected item.
		resetAllItem();
		CatResult catResult = brandCatResult.getData().get(groupPosition);
		if(catResult != null){
			catResult.setSelect(true);
			showContent();
			// 搜索"全部"商品
			searchProduct("", "");
			if(expendableAdapter != null){
				expendableAdapter.notifyDataSetChanged();
			}
		}
		result = true;
		return result;
	}
	
	// 二级目录事件回调
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		SizeResult sizeResult = null;
		// Bounds-checked lookup; a missing child is still reported as handled.
		if(brandCatResult != null && brandCatResult.getData() != null && groupPosition < brandCatResult.getData().size()
				&& brandCatResult.getData().get(groupPosition) != null 
				&& brandCatResult.getData().get(groupPosition).getSizes() != null && childPosition < brandCatResult.getData().get(groupPosition).getSizes().size()
				&& brandCatResult.getData().get(groupPosition).getSizes().get(childPosition) != null){
			sizeResult = brandCatResult.getData().get(groupPosition).getSizes().get(childPosition);
		}
		
		if(sizeResult == null){
			return true;
		}
		
		// 先重置
		resetAllItem();
		// 选中
		sizeResult.setSelect(true);
		
		// Runs after the reset and the new flag, so the redraw marks only this child.
		if(expendableAdapter != null){
			expendableAdapter.notifyDataSetChanged();
		}
		
		// The '全部' group's id is empty, so tapping its '全部尺码' calls searchProduct("", "全部尺码").
		CatResult catResult = brandCatResult.getData().get(groupPosition);
		if(catResult != null){
			showContent();
			// 按分类和尺码搜索
			searchProduct(catResult.getCat_id(), sizeResult.getName());
		}
		
		return true;
	}
	
	// 目录数据适配器
	public class MyAdapter extends BaseExpandableListAdapter{
		
		/**
		 * Each accessor reads brandCatResult directly, so flag changes show after
		 * notifyDataSetChanged.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			
			SizeResult result = null;
			
			if(brandCatResult != null && brandCatResult.getData() != null && groupPosition  < brandCatResult.getData().size() 
					&& brandCatResult.getData().get(groupPosition) != null 
					&& brandCatResult.getData().get(groupPosition).getSizes() != null 
					&& brandCatResult.getData().get(groupPosition).getSizes().get(childPosition) != null){
				result = brandCatResult.getData().get(groupPosition).getSizes().get(childPosition);
			}
			return result;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			SizeResult sizeResult = null;
			SizeResult tempResult = null;
			TextView name = null;
			
			if(brandCatResult != null && brandCatResult.getData() != null && groupPosition < brandCatResult.getData().size()	
					&& brandCatResult.getData().get(groupPosition) != null
					&& brandCatResult.getData().get(groupPosition).getSizes() != null && childPosition < brandCatResult.getData().get(groupPosition).getSizes().size()
					&& brandCatResult.getData().get(groupPosition).getSizes().get(childPosition) != null){
				sizeResult = brandCatResult.getData().get(groupPosition).getSizes().get(childPosition);
			}
			
			// Returns convertView unchanged, possibly null, when the entry is missing.
			if(sizeResult == null){
				return convertView;
			}
			
			// Recycled rows rely on both branches below to reset the icon and background.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseRightSlidingActivity.this).inflate(R.layout.right_slidingmenu_subitem, null);
			}	
			
			tempResult = sizeResult;
			View view = convertView;
			
			//选中状态
			if(tempResult.isSelect()){
                view.findViewById(R.id.category_list_gou).setVisibility(View.VISIBLE);
                view.setBackgroundColor(getResources().getColor(R.color.rightslider_child_select));
			}else{
                view.findViewById(R.id.category_list_gou).setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.new_right_menu_subitem);
			}
			
			// 尺码名称
			name = (TextView) convertView.findViewById(R.id.category_list_tx);
			name.setText(sizeResult.getName());
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int result = 0;
			if(brandCatResult != null && brandCatResult.getData() != null && groupPosition  < brandCatResult.getData().size() 
					&& brandCatResult.getData().get(groupPosition) != null
					&& brandCatResult.getData().get(groupPosition).getSizes() != null){
				result = brandCatResult.getData().get(groupPosition).getSizes().size();
			}
			return result;
		}

		@Override
		public Object getGroup(int groupPosition) {
			CatResult result = null;
			if(brandCatResult != null && brandCatResult.getData() != null && groupPosition  < brandCatResult.getData().size()){
				result = brandCatResult.getData().get(groupPosition);
			}
			return result;
		}

		@Override
		public int getGroupCount() {
			int result = 0;
			if(brandCatResult != null){
				// The group count comes from getResult(), not from the size of getData().
				result = brandCatResult.getResult();
			}
			return result;
		}

		@Override
		public long getGroupId(int groupPosition) {
				
			return groupPosition;
		}
		
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			TextView name = null;	
			CatResult catResult = null;
			
			if(brandCatResult != null && brandCatResult.getData() != null && groupPosition  < brandCatResult.getData().size() && brandCatResult.getData().get(groupPosition) != null){
				catResult = brandCatResult.getData().get(groupPosition);
			}
			if(catResult == null){
				return convertView;
			}
			
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseRightSlidingActivity.this).inflate(R.layout.right_slidingmenu_item, null);
			}
			
			// Only a selected group 0 shows the select marker. Other groups show the down marker
			// when expanded and the gou marker when collapsed.
			if(catResult.isSelect() && groupPosition == 0){
                convertView.findViewById(R.id.category_list_gou).setVisibility(View.GONE);
                convertView.findViewById(R.id.category_list_down).setVisibility(View.GONE);
                convertView.findViewById(R.id.category_list_select).setVisibility(View.VISIBLE);
			}else{
                if(isExpanded){
                    convertView.findViewById(R.id.category_list_gou).setVisibility(View.GONE);
                    convertView.findViewById(R.id.category_list_down).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.category_list_select).setVisibility(View.GONE);
                }else{
                    convertView.findViewById(R.id.category_list_gou).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.category_list_down).setVisibility(View.GONE);
                    convertView.findViewById(R.id.category_list_select).setVisibility(View.GONE);
                }
			}
			
			name = (TextView) convertView.findViewById(R.id.category_list_tx);
			name.setText(catResult.getName());
			
			return convertView;

		
        }
			
		/**
		 * Ids are plain positions and are reported as stable.
		 */
		@Override
		public boolean hasStableIds() {
				return true;
		}
	
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}	
	}
}
