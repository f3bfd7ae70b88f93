/*
 * A RecyclerView adapter works in one of two modes chosen by itemType: 101 lists the top-level
 * ProductTypeModel entries, and any other value lists the sub-types of the entry at
 * selectedSubIndex, each with a logo and a name. Both modes read the same data list, so the caller
 * sets data, itemType and selectedSubIndex before the list is drawn. A click on a top-level row
 * moves the selected flag to that entry, restyles the row at once and reports its index to the
 * main listener. A click on a sub-row reports its leaf category id and name to the sub listener.
 * Logo URLs have their file-name part percent-encoded before the image loader fetches them.
 */
package com.jalsalia.vsma.ui.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.model.ProductSubTypeModel;
import com.jalsalia.vsma.data.model.ProductTypeModel;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ProductTypeFilterAdpter extends RecyclerView.Adapter<ProductTypeFilterAdpter.ListItemHolder> {
    Context mContext;
    ProductFilterFragment.MainItemOnClickListener listener;
    /**
     * Also returned as the view type for every position, so all rows in one adapter use the same
     * layout.
     */
    public int itemType;
    /**
     * Index into data of the top-level entry whose sub list is shown; sub-row clicks also use it
     * to find their parent.
     */
    public int selectedSubIndex = 0;
    ArrayList<ProductTypeModel> data = null;
    ProductFilterFragment.SubItemOnClickListener subItemOnClickListener;
    public ImageLoader mImageLoader;
    /**
     * One reuse setting shared by all instances and passed to every loadImage call.
     */
    private static final ImageReuseInfo sImageReuseInfo = new ImageReuseInfoManger(new String[] {
        "small_180", "big_360"
    }).create("small_180");

    public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View itemView;
        /**
         * Set on each bind, so the click handler knows which row it belongs to.
         */
        public int index;

        CubeImageView img;
        View mainItem;
        View horLine;
        TextView textView;
        ImageView rightArrow;
        TextView textLabel;
        View subItem;

        public ListItemHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            // onClick switches on the clicked view's id, and that view is the row root, so a click
            // is acted on only when the layout's root carries main_item or sub_item.
            itemView.setOnClickListener(this);
            img = (CubeImageView) itemView.findViewById(R.id.item_img);
            mainItem = itemView.findViewById(R.id.main_item);
            horLine = itemView.findViewById(R.id.horizontal_line);
            textView = (TextView) itemView.findViewById(R.id.item_content);
            rightArrow = (ImageView) itemView.findViewById(R.id.right_arrow);
            textLabel = (TextView) itemView.findViewById(R.id.item_label);
            subItem = itemView.findViewById(R.id.sub_item);
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
            // Only one top-level entry keeps its flag; other visible rows lose their highlight
            // only when they are bound again.
            case R.id.main_item: 
                for (ProductTypeModel mr : data) {
                    mr.isSelected = false;
                }
                data.get(index).isSelected = true;
                mainItem.setBackgroundColor(mContext.getResources().getColor(R.color.clicked_bg));
                textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
                rightArrow.setVisibility(View.VISIBLE);
                listener.onItemClick(index);
                break;
            case R.id.sub_item:
                // The parent entry is taken from selectedSubIndex, not from this row, so it must
                // still match the list on screen.
                subItemOnClickListener.onItemClick(
                        data.get(selectedSubIndex).getSubList().get(index).getLeafCateId(),
                        data.get(selectedSubIndex).getSubList().get(index).getSubName());
                break;
            default:
                break;
            }
        }
    }

    public void setItemOnClickListener(ProductFilterFragment.MainItemOnClickListener listener) {
        this.listener = listener;
    }

    public void setSubItemOnClickListener(ProductFilterFragment.SubItemOnClickListener listener) {
        this.subItemOnClickListener = listener;
    }
    public ProductTypeFilterAdpter(Context c) {
        mContext = c;
        // The same placeholder drawable is used for both the loading and the error state.
        mImageLoader = ImageLoaderFactory.create(mContext);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.logo_bg_2x);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setErrorResources(R.drawable.logo_bg_2x);
    }

    /**
     * The previous list is cleared in place before being replaced, and the first new entry is
     * marked selected, so the new list must have at least one entry.
     */
    public void setData(ArrayList<ProductTypeModel> data) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data = data;
        data.get(0).isSelected = true;
    }
    
    public ArrayList<ProductTypeModel> getData(){
        return data;
    }
    

    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = null;
        // The switch value is the view type from getItemViewType, not a position: 101 inflates the
        // top-level row and 102 the sub-row; in both cases the view is attached later by the
        // RecyclerView, not here.
        switch (position) {
        case 101:
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_type_main_item, viewGroup, false);
            break;
        case 102:
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_type_sub_item, viewGroup, false);
            break;
        default:
            break;
        }
        return new ListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        holder.index = position;
        // Only the sub-row layout has an image view, so this branch handles sub-rows and the else
        // branch handles top-level rows.
        if (holder.img != null) {
            String url = null;
            try {
                // Percent-encode the file name part of the logo URL
                url = data.get(selectedSubIndex).getSubList().get(position).getLogoUrl();
                // Example: for a URL ending in /a/b c.jpg, hou is jpg. The split on "/" or on any
                // char followed by jpg leaves "b c", and the result ends in /a/b%20c.jpg.
                Pattern p2 = Pattern.compile("\\.");
                String[] sa2 = p2.split(url);
                String hou = "";
                if(sa2!=null&&sa2.length>0){
                    hou = sa2[sa2.length-1];
                }
                String ext = "";
                // The dot in front of the extension is a regex wildcard, so any single character
                // followed by the extension also splits.
                Pattern p = Pattern.compile("/|."+hou);
                String[] sa = p.split(data.get(selectedSubIndex).getSubList().get(position).getLogoUrl());
                if(sa!=null&&sa.length>0){
                    ext = sa[sa.length-1];
                }
                // URLEncoder does form encoding and turns spaces into plus signs, so they are
                // changed to %20 to suit a URL path.
                url = url.substring(0,url.lastIndexOf(ext+"."+hou))
                        +URLEncoder.encode(ext).replace("+", "%20")+"."+hou;            
                
            } catch (Exception e) {
                // If encoding fails after the URL was read, url still holds the raw logo URL and
                // the image is loaded from that.
                e.printStackTrace();
            }
             
            holder.img.loadImage(mImageLoader, url, sImageReuseInfo);
            holder.textLabel.setText(data.get(selectedSubIndex).getSubList().get(position).getSubName());
        } else if (holder.mainItem != null) {
            // A selected entry shows its arrow, highlight colour and background, with the divider
            // hidden; other entries reverse each of these.
            holder.textView.setText(data.get(position).getTopName());

            if (data.get(position).isSelected) {
                holder.rightArrow.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.main_color));
                holder.mainItem.setBackgroundColor(mContext.getResources().getColor(R.color.clicked_bg));
                holder.horLine.setVisibility(View.INVISIBLE);
            } else {
                holder.rightArrow.setVisibility(View.GONE);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.dark_text_color3));
                holder.mainItem.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
                holder.horLine.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public int getItemCount() {
        // In sub mode the count is that of the selected entry's sub list, so selectedSubIndex 2
        // with 7 sub-types gives 7 rows.
        return itemType == 101 ? data.size() : data.get(selectedSubIndex).getSubList().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
