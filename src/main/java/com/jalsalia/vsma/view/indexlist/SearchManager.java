/*
 * Loads a brand list in the background: all brands on sale, or the forum's brand tags when
 * loadType is 1. Each name is turned into a lowercase pinyin key, the list is sorted, and it is
 * split into groups by first letter, with non-letters under "#" placed last. The groups are shown
 * in an always-expanded ExpandableListView with an A–Z# side index. load shows a progress dialog,
 * and LoadTask dismisses it after swapping the new groups and children into the adapter on the UI
 * thread. Child clicks go to a registered listener if one is set, and otherwise open the brand
 * detail screen.
 */
package com.jalsalia.vsma.view.indexlist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pinyin4android.PinyinUtil;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppPref;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.util.JsonUtils;
import com.jalsalia.vsma.util.SortUtils;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.view.SimpleProgressDialog;

import com.jalsalia.vsma.data.model.page.Tag_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SearchManager implements ExpandableListView.OnChildClickListener {
	public static final String KEY_GROUP = "key_search_data_group";
	public static final String KEY_CHILDREN = "key_search_data_children";
	private static boolean loadSuccessed = false;
	/**
	 * Static, so every instance shares it; it is set when a load completes successfully.
	 */
	private static long lastLoadTime = 0;

	/**
	 * 仓库切换后，是否需要重新加载
	 */
	public static boolean wareHouseChange = false;
	private Context context;
	private IndexableListView searchList;
	private ContentAdapter adapter;
	private View loadFail;
	private TextView loadFailText;
	private View reload;
	private ArrayList<String> groups;
	/**
	 * Parallel to groups: children.get(i) holds the brands listed under groups.get(i).
	 */
	public ArrayList<ArrayList<BrandData>> children;
	/** 1: the forum's brand tags (kept in orignalData) instead of the brands on sale */
	public int loadType;
	/**
	 * Filled only when loadType is 1, in the same order as the brands built from it.
	 */
	public ArrayList<Tag_> orignalData;
	private OnChildClickListener onChildClickListener;
	private ArrayList<String> tempGroups;
	private ArrayList<ArrayList<BrandData>> tempChildren;
    private View root;

	public SearchManager(Context context, View root) {
		this.context = context;
		this.root = root;
		initListView();
	}

	/**
	 * Each call starts a new load and shows the progress dialog again.
	 */
	public void onMenuOpened() {
		load();
	}

	private void initListView() {
		searchList = (IndexableListView) root.findViewById(R.id.search_list);
		searchList.setFadingEdgeLength(0);
		searchList.setFastScrollEnabled(true);
		searchList.setGroupIndicator(null);
		adapter = new ContentAdapter();
		searchList.setAdapter(adapter);
		// Consuming group clicks stops groups from collapsing, so the list stays fully expanded.
		searchList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		searchList.setOnChildClickListener(this);

		loadFail = root.findViewById(R.id.load_fail);
		loadFailText = (TextView) root.findViewById(R.id.tv_fail_title);
		reload = root.findViewById(R.id.failed_refresh);
		reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadFail.setVisibility(View.GONE);
				load();
			}
		});
	}

	private void expandGroup() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			searchList.expandGroup(i);
		}
	}

	/**
	 * The task starts before the dialog is shown, but its onPostExecute runs later on this same UI
	 * thread, so the dismiss always comes after the show.
	 */
	public void load() {
		new LoadTask(context).execute();
        SimpleProgressDialog.show(context);
	}

	/**
	 * Wraps the group names and the child lists in separate holder objects, each converted to JSON
	 * on its own.
	 */
	private void save() {
			GroupJsonObj groupJsonObj = new GroupJsonObj();
			groupJsonObj.group = tempGroups;
			JsonUtils.parseObj2Json(groupJsonObj);
			ChildrenJsonObj childrenJsonObj = new ChildrenJsonObj();
			childrenJsonObj.children = tempChildren;
			JsonUtils.parseObj2Json(childrenJsonObj);
	}

	private boolean read() {
		try {
			String groupJson = "";
			if (groupJson.equals(""))
				return false;
			GroupJsonObj groupJsonObj = (GroupJsonObj) JsonUtils.parseJson2Obj(
					groupJson, GroupJsonObj.class);
			groups = groupJsonObj.group;

			String childrenJson = AppPref.getStringByKey(KEY_CHILDREN);
			if (groupJson.equals(""))
				return false;
			ChildrenJsonObj childrenJsonObj = (ChildrenJsonObj) JsonUtils
					.parseJson2Obj(childrenJson, ChildrenJsonObj.class);
			children = childrenJsonObj.children;
		} catch (Exception e) {
			return false;
		}

		// Both lists must exist and match in length, because the adapter indexes children by group
		// position.
		if (groups == null || children == null
				|| groups.size() != children.size()) {
			return false;
		}

		return true;
	}

	private class ChildrenJsonObj {
		public ArrayList<ArrayList<BrandData>> children;
	}

	private class GroupJsonObj {
		public ArrayList<String> group;
	}

	/**
	 * One brand row: pinyin is its sort key and groupName the index letter it was filed under.
	 */
	public static class BrandData implements Serializable {
		private static final long serialVersionUID = 4121043907323219101L;
		public BrandInfo result;
		public String groupName;
		String pinyin;

		BrandData(BrandInfo result) {
			this.result = result;
		}

		/**
		 * LoadTask passes this method's name as the string "getPinyin" to SortUtils, so renaming
		 * it means updating that string too.
		 */
		public String getPinyin() {
			return pinyin;
		}

		public String getBrand_name() {
			return result.getBrandName();
		}
	}

	private class ContentAdapter extends BaseExpandableListAdapter implements SectionIndexer {
		private LayoutInflater inflater;
		/**
		 * A character's position here is its section number: A is 0, Z is 25 and '#' is 26.
		 */
		private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

		public ContentAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getGroupCount() {
			return groups == null ? 0 : groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes children has an entry for every position in groups.
			return children.get(groupPosition).size();
		}

		@Override
		public BrandData getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Out-of-range positions return "#", the same label as the trailing non-letter group.
			return groupPosition < 0 || groupPosition >= groups.size() ? "#"
					: groups.get(groupPosition);
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (!(convertView instanceof TextView)) {
				convertView = inflater.inflate(R.layout.search_list_child, parent, false);
			}

            View line = convertView.findViewById(R.id.new_leftmenu_list_divider);
            // The first row of each group shows no divider.
            if (childPosition == 0) {
                line.setVisibility(View.GONE);
            }

			TextView textView = (TextView) convertView.findViewById(R.id.text);
			textView.setText(getChild(groupPosition, childPosition).getBrand_name());

			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_list_group, null, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.search_list_group_title);
			textView.setText(getGroup(groupPosition).toString());
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// '#' jumps to the last group, where the non-letter group is placed. For a letter, the
			// search steps back toward A until a group starts with that letter. Example: for
			// section 2 (C) with groups A, B, D, C is missing, so B at position 1 is returned. If
			// no letter matches, the result is 0.
			if (mSections.charAt(section) == '#') {
				return getGroupCount() - 1;
			}
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getGroupCount(); j++) {
					String group = (String) getGroup(j);
					if (group.charAt(0) == mSections.charAt(i)) {
						return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Positions are never mapped back to sections; every position reports section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Built in the same order as mSections, so section numbers agree with
			// getPositionForSection.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}
	}

	/**
	 * Setting one replaces the default action of opening the brand detail screen.
	 */
	public interface OnChildClickListener {
		void onChildClik(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
	}

	public void setOnChildClickListener(OnChildClickListener listener) {
		onChildClickListener = listener;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unconsumed in both branches.
		if (onChildClickListener != null) {
			onChildClickListener.onChildClik(parent, v, groupPosition, childPosition, id);
			return false;
		}
		BrandData brandData = children.get(groupPosition).get(childPosition);
		ActivityHelper.startBrandDetail(context, brandData.result, -1);
		return false;
	}

	class LoadTask extends AsyncTask<Object, Void, Object> {

		private Context context;
		/**
		 * These shadow the outer fields of the same names; onPostExecute copies them into groups
		 * and children.
		 */
		private ArrayList<String> tempGroups;
		private ArrayList<ArrayList<BrandData>> tempChildren;

		public LoadTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// data stays null if the service call throws, and onPostExecute then shows the failure
			// view.
			ArrayList<BrandInfo> data = null;
			try {
				// Tags are turned into BrandInfo, using the tag id as the brand id and the content
				// as the name, so both sources share the grouping below.
				if (loadType == 1) {
					orignalData = DataService.getInstance(context).getBrandTags();
					data = new ArrayList<BrandInfo>();
					for (Tag_ tag : orignalData) {
						BrandInfo info = new BrandInfo();
						info.setBrandId(tag.getTagId());
						info.setBrandName(tag.getContent());
						data.add(info);
					}
				} else {
					data = DataService.getInstance(context).getAllSellingList();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (data != null) {
				ArrayList<BrandData> list = new ArrayList<BrandData>();
				for (BrandInfo brandInfo : data) {
					if (brandInfo != null) {
						BrandData brandData = new BrandData(brandInfo);
						String name = brandInfo.getBrandName();
						// A single leading dot is dropped before conversion, so ".abc" is filed
						// under A.
						if (name.startsWith(".")) {
							name = name.substring(1, name.length());
						}
						// The key is lowercased here and the group label uppercased later, so the
						// letter test works on one case.
						brandData.pinyin = toPinyin(name).toLowerCase();
						list.add(brandData);
					}
				}
				// Grouping below needs brands with the same first letter to be adjacent; a letter
				// split into two runs would become two groups.
				SortUtils.sortByString(list, "getPinyin", null, null, null);

				tempGroups = new ArrayList<String>();
				tempChildren = new ArrayList<ArrayList<BrandData>>();
				// '@' matches no letter or '#', so the first brand always opens a group.
				Character index = '@';
				ArrayList<BrandData> scopeList = null;
				Iterator<BrandData> iterator = list.iterator();
				while (iterator.hasNext()) {
					BrandData brandData = iterator.next();
					// An empty key or a first character that StringHelper.isLetter rejects is
					// filed under '#'.
					char firstWord = brandData.getPinyin().length() > 0 ? brandData.getPinyin().charAt(0) : '#';
					if (!StringHelper.isLetter(firstWord)) {
						firstWord = '#';
					}
					// A new letter closes the previous run. The last run is added after the loop,
					// so for an empty list tempChildren ends holding one null while tempGroups
					// stays empty.
					if (firstWord != index) {
						index = firstWord;
						tempGroups.add(index.toString().toUpperCase());
						if (scopeList != null) {
							tempChildren.add(scopeList);
						}
						scopeList = new ArrayList<BrandData>();
					}
                    brandData.groupName = index.toString().toUpperCase();
                    scopeList.add(brandData);
				}

                tempChildren.add(scopeList);
                // the "#" group is moved to the end
                if (tempGroups.size() > 0 && tempGroups.get(0).equals("#")) {
                    ArrayList<BrandData> first = tempChildren.remove(0);
                    tempGroups.remove(0);
                    // Non-letter keys can sort both before and after the letters. Example: [#, A,
                    // B, #] merges the first "#" list into the front of the last one, giving [A,
                    // B, #]; [#, A, B] becomes [A, B, #].
                    if (tempGroups.size() > 0 && tempGroups.get(tempGroups.size() - 1).equals("#")) {
                        tempChildren.get(tempChildren.size() - 1).addAll(0, first);
                    } else {
                        tempChildren.add(first);
                        tempGroups.add("#");
                    }
                }

			}
            // Any non-null list counts as success, even an empty one.
            return data;
		}

		@Override
		protected void onPostExecute(Object obj) {
			// The new lists are in place before expanding and notifying, so both read the new
			// group count.
			if (obj != null) {
				try {
					groups = tempGroups;
					children = tempChildren;
					expandGroup();
					adapter.notifyDataSetChanged();
					lastLoadTime = System.currentTimeMillis();
					searchList.setVisibility(View.VISIBLE);
					loadFail.setVisibility(View.GONE);
                    SimpleProgressDialog.dismiss();
					// Returning here avoids a second dismiss. If this block throws, control falls
					// through to the dismiss below and the failure view stays as it was.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				searchList.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}
            SimpleProgressDialog.dismiss();
		}
	}

	/**
	 * Converts character by character; those for which PinyinUtil gives null are kept as they are.
	 * Spaces at either end of the result are trimmed.
	 */
	private String toPinyin(String str) {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < str.length(); i++) {
			char item = str.charAt(i);
			Object pinyin = PinyinUtil.toPinyin(context, item);
			sb.append((pinyin == null ? item : pinyin));
		}
		return sb.toString().trim();
	}


}
