/*
 * Binds a list row showing up to two brands, each as an image and name, and opens the brand detail
 * page when an image is tapped. getView reuses the ListViewHandle stored in the row's tag, or
 * inflates a new row and sizes its two images from the screen width. initData then fills each half
 * from results at index 0 and 1. A tap converts the BrandInfoNew into a BrandInfo before calling
 * ActivityHelper.startBrandDetail with the label given at construction. changeFavorState toggles a
 * brand in the favorite list on a background task; the one-argument constructor leaves results and
 * the inflater null, so such an instance cannot bind rows.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.BrandInfo;
import com.jalsalia.vsma.data.model.BrandInfoNew;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.helper.FavorListHelper;
import com.jalsalia.vsma.manage.db.CacheManager;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

public class WantBrandsPresenter implements Presenter {

    Context mContext;

    private LayoutInflater mInflater;

    /**
     * Brands of this row; only indices 0 and 1 are shown.
     */
    ArrayList<BrandInfoNew> results;

    /**
     * Passed through to startBrandDetail on each tap.
     */
    private String intentLabel;

    public WantBrandsPresenter(Context mContext, ArrayList<BrandInfoNew> results, String label) {
        this.mContext = mContext;
        this.results = results;
        this.intentLabel = label;
        mInflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public WantBrandsPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ListViewHandle listViewHandle;
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ListViewHandle) {
            listViewHandle = (ListViewHandle)convertView.getTag();
        } else {
            // The inflater argument is used here, not mInflater from the constructor.
            convertView = inflater.inflate(R.layout.brand_detail_related_brands_item2 , null);
            listViewHandle = createListViewHandle(convertView);
            // Images are sized only when a row is first inflated, and only when both halves exist;
            // reused rows keep the size they already have.
            if (listViewHandle.right.content != null && listViewHandle.left.content != null) {
                setParamsByDensity(listViewHandle.left.imageView);
                setParamsByDensity(listViewHandle.right.imageView);
            }
            convertView.setTag(listViewHandle);

        }
        // With one brand the right half is hidden with INVISIBLE so the left keeps its width;
        // otherwise the first two are bound. At least one brand is required.
        if (results.size() == 1) {
            initData(results.get(0), listViewHandle.left, 0);
            listViewHandle.right.content.setVisibility(View.INVISIBLE);
        } else {
            listViewHandle.right.content.setVisibility(View.VISIBLE);
            initData(results.get(0), listViewHandle.left, 0);
            initData(results.get(1), listViewHandle.right, 1);
        }
        return convertView;
    }

    private void initData(BrandInfoNew brand, ListOneItemHandle listViewInfo, final int position) {
        boolean isContainBrand = FavorListHelper.getInstance(mContext).brandSnList
                .contains(brand.brandStoreSn);
        listViewInfo.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                clickBrandItem(position);

            }
        });
        String downUrl = null;
        try {
            if (brand.mobileImageTwo != null) {
                downUrl = brand.mobileImageTwo;
            }
            listViewInfo.name.setText(brand.brandName);
            if (downUrl != null && downUrl.indexOf("http://") == -1) {
                downUrl = "http://img.shop.example/upload/brand/" + downUrl;
            }
            ImageLoaderUtils.loadingImageWithDefaultDrawable(mContext, listViewInfo.imageView, downUrl, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 特卖品牌商品点击事件
     */
    public void clickBrandItem(int position) {
        // Ignores positions past the end and null entries.
        if (position < results.size()) {
            BrandInfoNew brandResult = results.get(position);
            if (!Utils.isNull(brandResult)) {
                ActivityHelper.startBrandDetail(mContext, degradeBrandInfo(brandResult), position,
                        intentLabel);
            }
        }
    }

    /**
     * Fields are assigned directly, so lists such as pmsList and superScriptList are shared with
     * the source object, not copied.
     */
    private BrandInfo degradeBrandInfo(BrandInfoNew bin) {
        BrandInfo bi = new BrandInfo();
        bi.mobileImageOne = bin.mobileImageOne;
        bi.brandName = bin.brandName;
        bi.mobileImageTwo = bin.mobileImageTwo;
        bi.agio = bin.agio;
        bi.brandId = bin.brandId;
        bi.brandStoreSn = bin.brandStoreSn;
        bi.futureBrand = bin.futureBrand;
        bi.pmsList = bin.pmsList;
        bi.preHeat = bin.preHeat;
        bi.saleType = bin.saleType;
        bi.sell_mark_tip = bin.sell_mark_tip;
        bi.sell_mark_value = bin.sell_mark_value;
        bi.special_discount = bin.special_discount;
        bi.superScriptList = bin.superScriptList;
        bi.warehouse = bin.warehouse;
        bi.setBrandImage(bin.getBrandImage());
        bi.setBrandType(bin.getBrandType());
        bi.setCustomImage(bin.getCustomImage());
        bi.setLabelList(bin.getLabelList());
        bi.setMobileShowFrom(bin.getMobileShowFrom());
        bi.setMobileShowTo(bin.getMobileShowTo());
        bi.setSaleStyle(bin.getSaleStyle());

        return bi;
    }

    private ListViewHandle createListViewHandle(View view) {
        ListViewHandle listViewHandle = new ListViewHandle();
        listViewHandle.left = createItem(view.findViewById(R.id.preview_list_item_left));
        listViewHandle.right = createItem(view.findViewById(R.id.preview_list_item_right));
        return listViewHandle;
    }

    private ListOneItemHandle createItem(View view) {
        ListOneItemHandle listOneItemHandle = new ListOneItemHandle();
        listOneItemHandle.content = view;
        listOneItemHandle.imageView = (ImageView)view.findViewById(R.id.image);
        listOneItemHandle.name = (TextView)view.findViewById(R.id.name);
        return listOneItemHandle;
    }

    private void setParamsByDensity(View relativeLayout) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        int widht_dp = Utils.px2dip(mContext,
                AppConfig.getScreenWidth((Activity) mContext));

        // Half the screen width, round-tripped through dp; height is 59/64 of it with integer
        // division, e.g. 540 gives 540*59/64 = 497. Nothing is cached, so this runs for each
        // image, and mContext must be an Activity.
        int imageWidht = Utils.dip2px(mContext, widht_dp)/2;
        int imageHeight =  (imageWidht * 59 / 64) ;
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidht;
        relativeLayout.setLayoutParams(layoutParams);
    }

    public void changeFavorState(View image, BrandInfoNew brand) {
    	// Membership is read once, on the calling thread, before the task runs; two quick calls
    	// both see the same state and both make the same change.
    	final boolean isContainBrand = FavorListHelper.getInstance(mContext).brandSnList
                .contains(brand.brandStoreSn);
        @SuppressWarnings("unchecked")
        final Pair<String, View>[] pairs = new Pair[] { new Pair<String, View>(
                brand.brandStoreSn, image) };
        AsyncTask<Boolean, Integer, Boolean> task = new AsyncTask<Boolean, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Boolean... params) {
                try {
                // Removes the brand if it was a favorite, otherwise adds it; failures are only
                // printed, and the task returns true either way.
                if (isContainBrand) {
                    FavorListHelper.getInstance(mContext).deleteFavorBrand(pairs[0].first);
                } else {
                    FavorListHelper.getInstance(mContext).addFavorBrand(pairs[0].first);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // Nothing is updated on the main thread afterwards, so the image passed in is not
            // refreshed here.
            @Override
            protected void onPostExecute(Boolean result) {

            }

        };
        // Starts the task through the instrumentation wrapper with no arguments; doInBackground
        // ignores its params.
        NBSAsyncTaskInstrumentation.execute(task, new Boolean[0]);
    }

    private class ListViewHandle {
        ListOneItemHandle left, right;
    }

    private class ListOneItemHandle {
        View content;
        ImageView imageView;
        TextView name;
    }

}
