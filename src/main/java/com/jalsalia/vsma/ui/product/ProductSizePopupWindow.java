/*
 * A full-screen popup with two lists lets the user pick a category on the left and then a size
 * within it on the right, and passes the choice to the hosting BrandDetailActivity. The left list
 * shows the categories of the BrandCatResult. The right list shows the sizes of the category at
 * groupPosition, and a category click moves groupPosition and rebuilds the size adapter. Selection
 * is kept as flags on the CatResult and SizeResult objects themselves: resetAllItem clears them
 * before a new one is set, and both adapters read them when drawing rows. Picking a size starts a
 * search with the category id and, except for the first entry, the size name, then closes the
 * popup.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.BrandCatResult;
import com.jalsalia.vsma.data.model.CatResult;
import com.jalsalia.vsma.data.model.SizeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 尺码筛选弹窗
 */
public class ProductSizePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created once in the constructor around the inflated layout and kept for the popup's whole
     * life.
     */
    private PopupWindow mPopup;

    /**
     * View below which show() drops the popup down.
     */
    private View anchor;

    private View mViewGroup;

    private Context context;

    /**
     * Selection flags are written into this model's objects, so they outlive this popup if the
     * caller keeps and reuses the model.
     */
    private BrandCatResult brandCatResult;

    private ListView cartListView, sizeListView;

    private View cartView, sizeView;

    private CartListAdapter cartListAdapter = null;

    private SizeListAdapter sizeListAdapter = null;

    /**
     * Index of the category whose sizes the right list shows; it starts at the first category and
     * changes only on a category click.
     */
    private int groupPosition = 0;

    private boolean isPreHeat = false;

    /**
     * The layout is inflated and the popup built before initView, which looks up its lists inside
     * mViewGroup.
     */
    public ProductSizePopupWindow(Context context, BrandCatResult brandCatResult, boolean isPreHeat_,
            View anchor) {
        this.context = context;
        this.brandCatResult = brandCatResult;
        this.anchor = anchor;
        this.isPreHeat = isPreHeat_;
        mViewGroup = LayoutInflater.from(context).inflate(R.layout.new_productsize_list, null);
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        mPopup = new PopupWindow(mViewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set because on older platform releases a popup without one does
        // not dismiss on outside touches or the back key.
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        initView();
    }

    /**
     * Repeated calls do nothing while the popup is already visible.
     */
    public void show() {
        if (!mPopup.isShowing()) {
            mPopup.showAsDropDown(anchor);
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        if ((null != mPopup) && (mPopup.isShowing())) {
            mPopup.dismiss();
        }
    }

    /**
     * A null listener is ignored, leaving any earlier listener in place.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener onDismissListener) {
        if (null != onDismissListener) {

            mPopup.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Both panels are shown and wired, but the adapters are only created when the model has data;
     * otherwise both lists stay empty.
     */
    public void initView() {
        sizeListView = (ListView) mViewGroup.findViewById(R.id.size_listview);
        sizeListView.setOnItemClickListener(this);
        cartView = mViewGroup.findViewById(R.id.cartlist_layout);
        sizeView = mViewGroup.findViewById(R.id.sizelist_layout);
        // Tapping the bottom strip closes the popup through onClick.
        mViewGroup.findViewById(R.id.bottom_layout).setOnClickListener(this);
        cartView.setVisibility(View.VISIBLE);
        sizeView.setVisibility(View.VISIBLE);
        cartListView = (ListView) mViewGroup.findViewById(R.id.cart_listview);
        if (null != brandCatResult && null != brandCatResult.getData()) {
            cartListAdapter = new ProductSizePopupWindow.CartListAdapter(brandCatResult.getData());
            cartListView.setAdapter(cartListAdapter);
            // Marks the category at groupPosition, which is 0 at construction, so the left list
            // highlights it on first draw.
            if (null != brandCatResult && null != brandCatResult.getData()
                    && groupPosition < brandCatResult.getData().size()
                    && brandCatResult.getData().get(groupPosition) != null) {
                CatResult catResult = brandCatResult.getData().get(groupPosition);
                if (catResult != null) {
                    catResult.setSelect(true);
                }
            }
            // The right list starts with the sizes of that same category.
            sizeListAdapter = new ProductSizePopupWindow.SizeListAdapter(groupPosition);
            sizeListView.setAdapter(sizeListAdapter);
        }
        cartListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (null != brandCatResult && null != brandCatResult.getData()
                        && position < brandCatResult.getData().size() && null != brandCatResult
                        && null != brandCatResult.getData() && position < brandCatResult.getData().size()) {
                    groupPosition = position;
                    CatResult catResult = brandCatResult.getData().get(groupPosition);
                    if (catResult != null) {
                        // Only category flags are cleared here; a size flag set earlier in another
                        // category stays until a size is picked.
                        resetAllItem(true, false);
                        catResult.setSelect(true);
                        cartListAdapter.notifyDataSetChanged();
                    }
                    sizeView.setVisibility(View.VISIBLE);
                    // A new adapter is built instead of refreshing the old one, because
                    // SizeListAdapter captures its size list in its constructor.
                    sizeListAdapter = new ProductSizePopupWindow.SizeListAdapter(position);
                    sizeListView.setAdapter(sizeListAdapter);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SizeResult sizeResult = null;
        if (null != brandCatResult && null != brandCatResult.getData()
                && groupPosition < brandCatResult.getData().size()
                && brandCatResult.getData().get(groupPosition) != null
                && brandCatResult.getData().get(groupPosition).getSizes() != null
                && position < brandCatResult.getData().get(groupPosition).getSizes().size()
                && brandCatResult.getData().get(groupPosition).getSizes().get(position) != null) {
            sizeResult = brandCatResult.getData().get(groupPosition).getSizes().get(position);
        }
        if (null != sizeResult) {
            // Size flags are cleared across all categories, so at most one size in the whole model
            // ends up marked.
            resetAllItem(false, true);
            sizeResult.setSelect(true);
            if (sizeListAdapter != null) {
                sizeListAdapter.notifyDataSetChanged();
            }
            // The first entry stands for all sizes of the category
            if (position == 0) {
                // The size string passed here is empty, so the search narrows by category alone; a
                // context that is not BrandDetailActivity gets no search, but the popup still
                // closes.
                CatResult catResult = brandCatResult.getData().get(groupPosition);
                if (catResult != null && context instanceof BrandDetailActivity) {
                    ((BrandDetailActivity) context).searchProduct(catResult.getCat_id(), "");
                }
            } else {
                CatResult catResult = brandCatResult.getData().get(groupPosition);
                if (catResult != null && context instanceof BrandDetailActivity) {
                    ((BrandDetailActivity) context).searchProduct(catResult.getCat_id(),
                            sizeResult.getName());
                }
            }
            // Reached only when a valid size was found and marked.
            dismiss();
        }
    }

    /**
     * isParent clears every category flag and isChild clears every size flag in every category;
     * both can be set in one call, and null size entries are skipped.
     */
    public void resetAllItem(boolean isParent, boolean isChild) {
        if (brandCatResult != null && brandCatResult.getData() != null
                && brandCatResult.getData().size() > 0) {
            for (CatResult catResult : brandCatResult.getData()) {
                if (isParent) {
                    catResult.setSelect(false);
                }
                if (isChild) {
                    if (catResult.getSizes() != null && catResult.getSizes().size() > 0) {
                        for (SizeResult sizeResult : catResult.getSizes()) {
                            if (null != sizeResult) {
                                sizeResult.setSelect(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is handed to the tracing hook before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.bottom_layout:
                dismiss();
                break;
        }
    }

    /**
     * Row count comes from the list passed in, while getView reads brandCatResult directly;
     * initView builds it with that same list, so the two agree.
     */
    public class CartListAdapter extends BaseAdapter {
        private List<CatResult> dataList;

        public CartListAdapter(List<CatResult> dataList) {
            this.dataList = dataList;
        }

        @Override
        public final int getCount() {
            return dataList.size();
        }

        @Override
        public final Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CatResult catResult = null;
            if (null != brandCatResult && null != brandCatResult.getData()
                    && position < brandCatResult.getData().size()
                    && brandCatResult.getData().get(position) != null) {
                catResult = brandCatResult.getData().get(position);
            }
            if (null != catResult) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.new_cartmenu_item,
                            null);
                }
                // A selected row gets a flat highlight colour, and other rows get the item
                // drawable as background.
                if (catResult.isSelect()) {
                    convertView.setBackgroundColor(context.getResources().getColor(
                            R.color.cartmenu_select));
                } else {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(
                            R.drawable.new_cartmenu_item));
                }
                TextView name = (TextView) convertView.findViewById(R.id.cart_list_tx);
                // For example, a category named Tops with a count of 5 shows as Tops(5).
                name.setText(catResult.getName() + "(" + catResult.getCnt() + ")");
            }
            return convertView;
        }
    }

    /**
     * Holds the size list of one category, fixed at construction; if the category or its sizes are
     * missing, dataList stays null and the list shows no rows.
     */
    public class SizeListAdapter extends BaseAdapter {
        private CatResult catResult;

        private ArrayList<SizeResult> dataList;

        public SizeListAdapter(int groupPosition) {
            if (null != brandCatResult && null != brandCatResult.getData()
                    && groupPosition < brandCatResult.getData().size()) {
                catResult = brandCatResult.getData().get(groupPosition);
                if (catResult != null && catResult.getSizes() != null) {
                    dataList = catResult.getSizes();
                }
            }
        }

        @Override
        public final int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // dataList is non-null here, because a null list gives getCount 0 and the list view
            // then never asks for a row.
            SizeResult sizeResult = dataList.get(position);
            if (null != sizeResult) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.new_sizemenu_item,
                            null);
                }
                // A selected size shows red text and a visible check mark, and other sizes show
                // black text with the mark gone.
                if (sizeResult.isSelect()) {
                    TextView name = (TextView) convertView.findViewById(R.id.size_list_tx);
                    name.setTextColor(context.getResources().getColor(R.color.app_text_red));
                    convertView.findViewById(R.id.size_list_gou).setVisibility(View.VISIBLE);
                } else {
                    TextView name = (TextView) convertView.findViewById(R.id.size_list_tx);
                    name.setTextColor(context.getResources().getColor(R.color.app_text_black));
                    convertView.findViewById(R.id.size_list_gou).setVisibility(View.GONE);
                }

                TextView name = (TextView) convertView.findViewById(R.id.size_list_tx);
                // Only the first entry shows its count, so a first size named All with a count of
                // 30 reads All(30), and later rows show only the name.
                if (position == 0) {
                    name.setText(sizeResult.getName() + "(" + sizeResult.getCnt() + ")");
                } else {
                    name.setText(sizeResult.getName());
                }
            }
            return convertView;
        }
    }
}
