/*
 * Supplies ad images to a flow view. The count is reported as Integer.MAX_VALUE unless the list
 * holds exactly one ad, so positions wrap around the list by modulo. Each view loads its ad's
 * picture, stamps the ad's framd_id with the wrapped index, and keeps the ad as its tag. One
 * shared click listener reads that tag, marks the ad's origin_id, sends two analytics events and
 * hands the ad to Utils.handleADAction.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpEvent;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.AdDtoForMA;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ADViewFlowAdapter extends BaseAdapter {
    private ArrayList<AdDtoForMA> advList;

    private Context context;

    /**
     * When false, clicks on ad images are ignored.
     */
    boolean itemClickable = true;

    public ADViewFlowAdapter(ArrayList<AdDtoForMA> advList, Context mContext) {
        this.advList = advList;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        // With a single ad the count is 1, so the view does not repeat it. Any other size yields
        // an apparently endless run of positions.
        int BIGNUM = Integer.MAX_VALUE;
        if (advList == null || advList.size()!=1)
            return BIGNUM;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final ImageView view;
        // New views get their scale type, loading background and full-size layout set once;
        // recycled views keep them and only get new content.
        if (convertView == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setBackgroundColor(context.getResources().getColor(R.color.loading_image_bg));
            view.setLayoutParams(params);
        } else {
            view = (ImageView) convertView;
        }

        // Position 7 with three ads maps to index 7 % 3 = 1, the second ad, whose framd_id becomes
        // "1".
        ImageLoaderUtils.loadingImageWithDefaultDrawable(context, view, advList.get(position % advList.size()).getAdPicUrl(), -1);
        advList.get(position % advList.size()).framd_id = "" + (position % advList.size());

        // The tag lets the shared listener find the ad behind whichever view was clicked.
        view.setTag(advList.get(position % advList.size()));
        view.setOnClickListener(advertClickListener);

        return view;
    }

    private View.OnClickListener advertClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	NBSEventTrace.onClickEvent(view);
            if (itemClickable) {
                AdDtoForMA advertiItem = (AdDtoForMA) view.getTag();
                advertiItem.origin_id = "2";
                // The second argument to the string format is "1", separating this flow's clicks
                // from those of other ad blocks.
                CpEvent.trig("active_woshimami_mainpage_click", context.getResources().getString(R.string.active_woshimami_mainpage_click, "1", advertiItem.getAdTitle()));
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("广告名称", advertiItem.getAdTitle());
                // The event label embeds framd_id, the zero-based wrapped index set in getView.
                TCAgent.onEvent(context, "首页焦点广告", "第" + advertiItem.framd_id + "位置", map1);
                Utils.handleADAction(advertiItem, context);
            }
        }
    };
}
