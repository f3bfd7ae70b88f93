/*
 * Feeds either side of a two-pane category filter from one list of GoodFilterModel entries,
 * choosing by itemType. In mode 101 each row is a second-level category; otherwise each row is a
 * third-level entry of the category at selectedSubIndex. Every row in one adapter uses the layout
 * chosen by itemType, and binding fills only the views that layout contains. A tap restyles the
 * visible rows of mainList directly, moves the single selection flag to the tapped entry and
 * reports it to the listener registered for that kind of row.
 */
package com.jalsalia.vsma.ui.product;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.GoodFilterModel;
import com.jalsalia.vsma.data.model.ThirdCat;
import com.jalsalia.vsma.view.BaseRecyclerView;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.ListItemHolder> {

    //数据
    public ArrayList<GoodFilterModel> data;
    //当前列表项类型，取值为 ListItemType 的 index（101-104）
    public int itemType;

    GridLayoutManager gridContentList;

    /**
     * Codes that itemType holds. Only LeftListItem's index is read through the enum; the others
     * appear as literals in onCreateViewHolder.
     */
    private enum ListItemType {
        LeftListItem("左边分类选项", 101), RightListItem("右边筛选内容单条子项", 102),
        RightNineSelector("右边筛选内容九宫格", 103), RightFillBlankBlock("右边筛选内容范围选择", 104);

        private String name;
        private int index;

        private ListItemType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }


    //起到定位作用
    public int selectedSubIndex = 0;
    //监听类
    BrandDetailActivity.MainItemOnClickListener listener;
    BrandDetailActivity.SubItemOnClickListener subItemOnClickListener;

    //引出主相应的显示
    private BaseRecyclerView mainList;


    public void setData(ArrayList<GoodFilterModel> data) {
        this.data = data;
    }

    public void setList(BaseRecyclerView mainList) {
        this.mainList = mainList;
    }

    public BaseRecyclerView getMainList() {
        return mainList;
    }

    public ProductFilterAdapter(ArrayList<GoodFilterModel> data) {
        this.data = data;
    }

    public void setItemOnClickListener(BrandDetailActivity.MainItemOnClickListener listener) {
        this.listener = listener;
    }

    public void setSubItemOnClickListener(BrandDetailActivity.SubItemOnClickListener listener) {
        subItemOnClickListener = listener;
    }

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = null;
        switch (i) {
            case 101:  // 左边列表
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.product_filter_item_selector_layout, viewGroup, false);
                break;
            case 102:  // 右边单个筛选项
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.product_filter_item_layout, viewGroup, false);
                break;
            case 103:  //右边筛选内容九宫格
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.pick_img_nine_grid_item, viewGroup, false);
                break;
            case 104:  //右边筛选内容范围选择
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.product_filter_selector_rang, viewGroup, false);
                break;
            default:
                break;
        }


        return new ListItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemHolder itemHolder, int i) {
        // The adapter position is kept for onClick, which indexes the data with it.
        itemHolder.index = i;
        if (itemHolder.filterContentView != null) {
            itemHolder.filterContentView.setText(data.get(selectedSubIndex).getThirdCat().get(i).getThirdCatName());
        }
        if (itemHolder.subItemBg != null) {
            if (data.get(selectedSubIndex).getThirdCat().get(i).isSelect()) {
                itemHolder.subItemBg.setSelected(true);
                itemHolder.filterContentView.setTextColor(itemHolder.filterContentView.getContext().getResources().getColor(R.color.main_color));
            } else {
                itemHolder.subItemBg.setSelected(false);
                itemHolder.filterContentView.setTextColor(itemHolder.filterContentView.getContext().getResources().getColor(R.color.dark_text_color2));
            }
        }
        if (itemHolder.filterSelectorContextView != null) {


            itemHolder.filterSelectorContextView.setText(data.get(i).getSecondCatName());
            // A selected category row gets a white background, main-colour text and a hidden
            // divider, the same styling onClick applies. Other rows get login_bg_color and a
            // visible divider.
            if (data.get(i).isSelect()) {
                itemHolder.filterSelectorContextView.setSelected(true);
                itemHolder.vLine.setVisibility(View.INVISIBLE);
                itemHolder.mainItemBg.setBackgroundColor(itemHolder.filterSelectorContextView.getContext().getResources().getColor(R.color.white));
                itemHolder.filterSelectorContextView.setTextColor(itemHolder.filterSelectorContextView.getContext().getResources().getColor(R.color.main_color));
            } else {
                itemHolder.filterSelectorContextView.setSelected(false);
                itemHolder.filterSelectorContextView.setTextColor(itemHolder.filterSelectorContextView.getContext().getResources().getColor(R.color.dark_text_color2));
                itemHolder.vLine.setVisibility(View.VISIBLE);
                itemHolder.mainItemBg.setBackgroundColor(itemHolder.filterSelectorContextView.getContext().getResources().getColor(R.color.login_bg_color));

            }
        }
        if (itemHolder.brandImage != null) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public int getItemCount() {
        // Example: in mode 101 with three categories the count is 3. In another mode, with
        // selectedSubIndex 1 and five entries in that category's thirdCat, the count is 5.
        return (itemType == ListItemType.LeftListItem.getIndex()) ? data.size() : data.get(selectedSubIndex).getThirdCat().size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;

        public TextView filterContentView;
        public TextView filterSelectorContextView;
        public ImageView brandImage;
        public TextView confirmButton; // 确认按钮

        public int index;
        public EditText priceTo;
        public EditText priceFrom;
        private View vLine;
        private View mainItemBg;
        private View subItemBg;

        public ListItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The whole row is the click target. onClick switches on the row root's id, so only
            // layouts whose root is sub_item_bg or main_item_bg react to taps.
            itemView.setOnClickListener(this);
            // Holders are not recycled, so styling that onClick writes straight into a row's views
            // stays with that row and never shows up at another position.
            setIsRecyclable(false);
            filterContentView = (TextView) itemView.findViewById(R.id.main_item_context);
            filterSelectorContextView = (TextView) itemView.findViewById(R.id.main_selector_item_context);
            brandImage = (ImageView) itemView.findViewById(R.id.brand_image);
            confirmButton = (TextView) itemView.findViewById(R.id.confirm_button);
            priceTo = (EditText) itemView.findViewById(R.id.price_to);
            priceFrom = (EditText) itemView.findViewById(R.id.price_from);
            vLine = itemView.findViewById(R.id.v_line);
            mainItemBg = itemView.findViewById(R.id.main_item_bg);
            subItemBg = itemView.findViewById(R.id.sub_item_bg);

        }


        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.sub_item_bg:
                    // The loop runs up to the item count, but getChildAt reaches only attached
                    // rows. Indexes beyond them return null and are skipped, so only visible rows
                    // are restyled; rows bound later take their look from the flags.
                    for (int i = 0; i < getMainList().getLayoutManager().getItemCount(); i++) {
                        View view = getMainList().getLayoutManager().getChildAt(i);
                        if (view == null) {
                            continue;
                        }
                        View backGround = view.findViewById(R.id.sub_item_bg);
                        TextView textView = (TextView) view.findViewById(R.id.main_item_context);
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.dark_text_color2));
                        backGround.setSelected(false);
                    }


                    subItemBg.setSelected(true);
                    filterContentView.setTextColor(filterContentView.getContext().getResources().getColor(R.color.main_color));
                    // Flags are cleared in every category, not only the one shown, so after a tap
                    // exactly one third-level entry in all of data is selected.
                    for (GoodFilterModel second_cat : data) {
                        for (ThirdCat third_cat : second_cat.getThirdCat()) {
                            third_cat.setSelect(false);
                        }
                    }
                    data.get(selectedSubIndex).getThirdCat().get(index).setSelect(true);
                    // The listener receives the entry's id as a string and its parent category's
                    // name. It must have been set through setSubItemOnClickListener.
                    subItemOnClickListener.onItemClick(data.get(selectedSubIndex).getThirdCat().get(index).getThirdCatId() + "", data.get(selectedSubIndex).getSecondCatName());
                    break;
                case R.id.main_item_bg:
                    for (int i = 0; i < getMainList().getLayoutManager().getItemCount(); i++) {
                        View view = getMainList().getLayoutManager().getChildAt(i);
                        if (view == null) {
                            continue;
                        }
                        TextView textView = (TextView) view.findViewById(R.id.main_selector_item_context);
                        View vLine = view.findViewById(R.id.v_line);
                        View mainItemBg = view.findViewById(R.id.main_item_bg);
                        textView.setSelected(false);
                        textView.setTextColor(textView.getContext().getResources().getColor(R.color.dark_text_color2));
                        vLine.setVisibility(View.VISIBLE);
                        mainItemBg.setBackgroundColor(filterSelectorContextView.getContext().getResources().getColor(R.color.login_bg_color));
                    }

                    // Same single-selection rule for categories: every flag is cleared and then
                    // the tapped one is set, before the listener receives its position.
                    for (GoodFilterModel m : data) {
                        m.setSelect(false);
                    }
                    data.get(index).setSelect(true);
                    filterSelectorContextView.setSelected(true);
                    filterSelectorContextView.setTextColor(filterSelectorContextView.getContext().getResources().getColor(R.color.main_color));
                    vLine.setVisibility(View.INVISIBLE);
                    mainItemBg.setBackgroundColor(filterSelectorContextView.getContext().getResources().getColor(R.color.white));
                    listener.onItemClick(index);
                    break;
                default:
                    break;
            }
        }
    }
}
