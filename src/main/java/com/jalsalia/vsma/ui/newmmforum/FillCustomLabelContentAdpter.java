/*
 * Supplies the suggestion rows and the filter for the tag input field in
 * FillCustomLabelContentActivity. performFiltering queries the local custom-tag database off the
 * main thread. publishResults then either swaps in the matching list and refreshes, or calls the
 * FilterResultFail handler and invalidates. The list holds one trailing row beyond the matches,
 * and that row shows the tags passed in through setTags.
 */
package com.jalsalia.vsma.ui.newmmforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.DBHandler.LocalCustomTagDBHandler;
import com.jalsalia.vsma.data.model.page.Tag_;
import com.jalsalia.vsma.view.widget.page.TagCloudView;

import java.util.ArrayList;

/**
 * 自定义标签时搜索框的适配器
 */
public class FillCustomLabelContentAdpter extends BaseAdapter implements Filterable{
    /**
     * itemsAll is set only by publishResults and only for a non-empty result, so it stays empty
     * until the first search returns matches.
     */
    Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Tag_> itemsAll = new ArrayList<Tag_>(); // 从数据库中查询的标签
    ArrayList<Tag_> tags; // 传递过来的标签
    FilterResultFail hander; // 筛选无结果时的回调
    
    public void setHander(FilterResultFail hander) {
        this.hander = hander;
    }
    public void setTags(ArrayList<Tag_> tags) {
        this.tags = tags;
    }
    public FillCustomLabelContentAdpter(Context ctx){
        mContext = ctx;
        inflater  = LayoutInflater.from( ctx );
    }
    
    @Override
    public int getCount() {
        // Each match gets one row, plus one trailing row for the tag cloud. With no matches the
        // count is still 1, and that single row is drawn with both blocks hidden.
        return itemsAll.size()+1;
    }

    @Override
    public Tag_ getItem(int position) {
        // The trailing row has no tag behind it, so position == itemsAll.size() returns null.
        return position < itemsAll.size() ? itemsAll.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewCache vc;
        if(view == null){
            // The ViewCache stored in the view's tag lets recycled rows skip findViewById; the
            // lookups run once per inflated row.
            view = inflater.inflate(R.layout.fill_label_item, null );
            vc = new ViewCache();
            vc.chn = (TextView)view.findViewById( R.id.ch_name );
            vc.en = (TextView)view.findViewById( R.id.en_name );
            vc.root = view;
            vc.tagBlock = view.findViewById(R.id.tag_block);
            vc.tagList = (TagCloudView) view.findViewById(R.id.tag_list);
            vc.textBlock = view.findViewById(R.id.text_block);
            view.setTag(vc);
        }else{
            vc = (ViewCache)view.getTag();
        }
        // Every branch sets the visibility of both blocks, because recycled rows keep whatever
        // state they were last given.
        if(itemsAll.size() == 0){
            vc.tagBlock.setVisibility(View.GONE);
            vc.textBlock.setVisibility(View.GONE);
        }else if(position == itemsAll.size() && itemsAll.size() != 0){
            // 最后一项显示传递过来的标签
            vc.tagBlock.setVisibility(View.VISIBLE);
            vc.tagList.setTags(tags);
            // The listener is replaced on each bind and fills the activity's field with the tapped
            // tag's content. mContext must be a FillCustomLabelContentActivity for the cast to
            // succeed.
            vc.tagList.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                
                @Override
                public void onTagClick(int index, Tag_ tag) {
                    ((FillCustomLabelContentActivity)mContext).setEditTextContent(tags.get(index).getContent());
                    
                }
            });
            vc.textBlock.setVisibility(View.GONE);
        }
        else{
            if(itemsAll != null && itemsAll.size() > 0){
                // In this branch position is below itemsAll.size(), so get(position) stays in
                // range.
                vc.chn.setText(itemsAll.get(position).getContent());
            }
            
            vc.textBlock.setVisibility(View.VISIBLE);
            vc.tagBlock.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
    class ViewCache{
        public TextView chn ;
        public TextView en ;
        public TagCloudView tagList;
        public View root;
        public View tagBlock;
        public View textBlock;
    }
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // When a suggestion is picked, the field receives the tag's content. The trailing
            // row's null item maps to null.
            return resultValue == null ? null : ((Tag_)resultValue).getContent();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            if (constraint != null) {
                // 从本地数据库查询匹配的标签
                filterResults = new FilterResults();
                ArrayList<Tag_> finalItemsSet = null;
                try {
                    // A database exception is printed and leaves finalItemsSet null, which gives
                    // count 0 and the no-match path.
                    finalItemsSet = LocalCustomTagDBHandler.getInstance(mContext).getAllTags(constraint.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
                filterResults.values = finalItemsSet;
                filterResults.count = finalItemsSet != null ? finalItemsSet.size() : 0;

            } else {
                // A null constraint yields an empty result with count 0, which publishResults
                // treats as no match.
                filterResults = new FilterResults();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null && results.count > 0) {
                itemsAll = (ArrayList<Tag_>) results.values;
                notifyDataSetChanged();
            } else {
                // An empty result never replaces itemsAll, so the earlier matches stay in the
                // adapter. hander must be set before this runs, and the activity sets it right
                // after creating the adapter.
                hander.handlerFail();
                notifyDataSetInvalidated();
            }
        }
    };
    public interface FilterResultFail{
        public void handlerFail();
    }
}
