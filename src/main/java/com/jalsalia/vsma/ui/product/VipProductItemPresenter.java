/*
 * Binds one list row that shows up to two products side by side. getView reuses the row's
 * ListHolder from the view tag, or inflates the row and builds one. initViewData then fills each
 * half with name, price (optionally reshaped by the PmsInfo messages), market price and discount,
 * sold-out state and image, and wires the clicks. mProducts holds only this row's products, so
 * positions 0 and 1 index both into it and into the two halves. Image size is computed once from
 * the screen width and shared by every holder and image load; mContext must be an Activity for
 * that step, and add-to-cart only opens its window from BrandDetailActivity.
 */
package com.jalsalia.vsma.ui.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.data.model.PmsInfo;
import com.jalsalia.vsma.data.model.VipProductItem;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.util.LogUtils;
import com.jalsalia.vsma.util.StringHelper;
import com.jalsalia.vsma.util.Utils;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VipProductItemPresenter implements Presenter {
    private Context mContext;

    List<PmsInfo> pmsList;

    /**
     * Products of this row; only indices 0 and 1 are read.
     */
    private ArrayList<VipProductItem> mProducts;

    /**
     * Public and not assigned in this class; initViewData passes it to loadImage.
     */
    public  ImageLoader mloader;
    // 根据屏幕分辨率具体设置
    private int imageWidht = -1, imageHeight = -1;
    public VipProductItemPresenter(Context mContext, ArrayList<VipProductItem> results) {
        this.mContext = mContext;
        this.mProducts =  results;
    }
    public void setPmsList(List<PmsInfo> pmsList) {
        this.pmsList = pmsList;
    }
    /**
     * Both halves come from the same inflated row: the left under brand_detail_layout, the right
     * under brand_detail_ex_layout.
     */
    public ListHolder createListHolder(View layout_list_in_itemOfOneBrand) {
        ListHolder listHolder = new ListHolder();
        ListNormalOneHolder oneLeftHolder = createListOneHolder(layout_list_in_itemOfOneBrand
                .findViewById(R.id.brand_detail_layout));
        listHolder.oneHolder = oneLeftHolder;

        ListNormalOneHolder secondHolder = createListOneHolder(layout_list_in_itemOfOneBrand
                .findViewById(R.id.brand_detail_ex_layout));
        listHolder.secondHolder = secondHolder;
        return listHolder;
    }
    private ListNormalOneHolder createListOneHolder(View view) {
        ListNormalOneHolder listNormalOneHolder = new ListNormalOneHolder();
        // contentView is the parent of the detail layout, so visibility and the item click cover
        // the whole half, not just the inner layout.
        listNormalOneHolder.contentView = (View)view.getParent();
        listNormalOneHolder.myImageView =  (CubeImageView)view.findViewById(R.id.brand_item_image);
        listNormalOneHolder.sellOutView = view.findViewById(R.id.product_sell_out);
        listNormalOneHolder.nameTextView = (TextView)view.findViewById(R.id.rebate_name);
        listNormalOneHolder.priceTextView = (TextView)view.findViewById(R.id.rebate_price);
        listNormalOneHolder.discountTextView = (TextView)view.findViewById(R.id.rebate_market);
        if (listNormalOneHolder.myImageView != null) {
            setParamsByDensity(listNormalOneHolder.myImageView);
        }
        if (listNormalOneHolder.discountTextView != null) {
            // setFlags replaces the paint's flags, leaving only strike-through and anti-aliasing,
            // so the market price shows crossed out.
            listNormalOneHolder.discountTextView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        listNormalOneHolder.agioTextView = (TextView)view.findViewById(R.id.rebate_value);
        listNormalOneHolder.favor_add_cart = view.findViewById(R.id.favor_add_cart);
        listNormalOneHolder.like = view.findViewById(R.id.favor_delete);
        return listNormalOneHolder;

    }
    public void setParamsByDensity(ImageView relativeLayout) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // Computed on the first call and cached, with -1 in both marking "not yet computed". Width
        // is half the screen width converted to dp and back to px. Height keeps a 342:432 ratio
        // with integer division, e.g. width 540 gives 540*432/342 = 682.
        if (imageWidht == -1 && imageHeight == -1) {
            int widht_dp = Utils.px2dip(mContext,
                    AppConfig.getScreenWidth((Activity) mContext) / 2);
            imageWidht = Utils.dip2px(mContext, widht_dp);
            imageHeight = imageWidht * 432 / 342;
        }
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidht;
        relativeLayout.setLayoutParams(layoutParams);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        ListHolder listHolder;
        // Reuses the holder only when the tag is a ListHolder; otherwise a fresh row is inflated
        // and tagged.
        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof ListHolder) {
            listHolder = (ListHolder)convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.brands_new_sale_normal_item, null);
            listHolder = createListHolder(convertView);
            convertView.setTag(listHolder);

        }
        // With one product the right half is made INVISIBLE, not GONE, so the left half keeps its
        // width. With two or more, only the first two are shown. The list must hold at least one
        // item.
        if (mProducts.size() == 1) {
            initViewData(listHolder.oneHolder, mProducts.get(0), 0);
            listHolder.secondHolder.contentView.setVisibility(View.INVISIBLE);
        } else {
            listHolder.secondHolder.contentView.setVisibility(View.VISIBLE);
            initViewData(listHolder.secondHolder, mProducts.get(1), 1);
            initViewData(listHolder.oneHolder, mProducts.get(0), 0);
        }

        return convertView;
    }
    // 初始化对应的数据
    public void initViewData(ListNormalOneHolder brandItemVC,
            final VipProductItem productResult, final int position) {
        brandItemVC.nameTextView.setText(productResult.name);

        String vipPrice = productResult.jalsaliaPrice;
        String rebatePriceMsg = "";
        mContext.getString(R.string.brand_item_rebate_price);
        // The price is shown as a whole number, e.g. "199.00" becomes "199"; a price that does not
        // parse leaves the text empty.
        rebatePriceMsg = "%1$1.0f";
        try {
            rebatePriceMsg = String.format(rebatePriceMsg, Float.parseFloat(vipPrice));
        } catch (Exception e) {
            rebatePriceMsg = "";
        }
        // The first PmsInfo whose formatted result has at least two parts replaces the price text
        // with its second part; later entries are not looked at.
        if (pmsList != null) {
            for (PmsInfo pmsInfo2 : pmsList) {
                String[] newdata = StringHelper.formatPms(pmsInfo2.msg, rebatePriceMsg);
                if (newdata != null && newdata.length > 1) {
                    rebatePriceMsg = newdata[1];
                    break;
                }
            }
        }
        brandItemVC.priceTextView.setText(rebatePriceMsg);
        // 正常情况下，只有一个价格，不用显示打折商品的原价
        if (productResult.marketPrice.equals(productResult.jalsaliaPrice)) {
            brandItemVC.discountTextView.setVisibility(View.INVISIBLE);
            brandItemVC.agioTextView.setText(mContext.getString(R.string.original_price));
        } else {
            brandItemVC.discountTextView.setVisibility(View.VISIBLE);
            brandItemVC.discountTextView.setText("￥" + productResult.marketPrice + " ");
            if (!Utils.isNull(productResult.discount)) {
                //如果折扣不为空，则说明存在折扣，且折扣部分放在一个view中
                brandItemVC.agioTextView.setVisibility(View.VISIBLE);
                float temp = 10;
                try {
                    // discount is multiplied by 10, e.g. "0.75" gives 7.5 and shows "7.5折"; if it
                    // does not parse, temp stays 10 and shows "10.0折". The ".0" format with US
                    // symbols keeps a dot as the decimal mark, so Float.parseFloat can read it
                    // back.
                    temp = Float.parseFloat(productResult.discount) * 10;
                } catch (Exception e) {}
                DecimalFormat df2 = new DecimalFormat(".0", new DecimalFormatSymbols(Locale.US));
                float temp2 = Float.parseFloat(df2.format(temp));
                brandItemVC.agioTextView.setText(temp2 + "折");
            } else {
                //折扣为空 则 不显示该 view
                brandItemVC.agioTextView.setVisibility(View.GONE);
            }
        }
        String isSaleOut = productResult.saleOut;
        // Only the exact string "true" counts as sold out; null or any other value shows the item
        // as available.
        if ("true".equals(isSaleOut)) {
            brandItemVC.sellOutView.setVisibility(View.VISIBLE);
            brandItemVC.favor_add_cart.setClickable(false);
        } else {
            brandItemVC.sellOutView.setVisibility(View.GONE);
            brandItemVC.favor_add_cart.setClickable(true);
        }
        String downUrl = null;
        try {
            // Takes the first middle image when there is one; otherwise loadImage gets a null url.
            // Any exception from loading is printed, and the rest of the binding still runs.
            if (productResult.middleImage != null && productResult.middleImage.length > 0)
                downUrl = productResult.middleImage[0];
            brandItemVC.myImageView.loadImage(mloader, downUrl, imageWidht, imageHeight,
                    ProductListNormalAdapter.sImageReuseInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        brandItemVC.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                clickProductItem(position);
            }
        });

        brandItemVC.favor_add_cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Looks up the item again at click time and does nothing for sold-out items, so
                // the outcome is decided here rather than by the clickable state set above.
                VipProductItem data = mProducts.get(position);
                String isSaleOut = data.saleOut;
                if (!"true".equals(isSaleOut)) {
                    // The cart window is opened only through BrandDetailActivity; from any other
                    // context the click only logs an error.
                    if (mContext instanceof BrandDetailActivity) {
                        BrandDetailActivity mAc = ((BrandDetailActivity)mContext);
                        mAc.ShowAdd2CartWindow(data);
                    } else {
                        LogUtils.error("mContext !instanceof BrandDetailActivity");
                    }

                }
            }
        });
        productResult.stock = 3;
    }

    // 响应商品点击事件
    public void clickProductItem(int position) {
        // Positions at or past the end of the list and null items are ignored.
        if (position < mProducts.size()) {
            VipProductItem productResult = mProducts.get(position);
            if (!Utils.isNull(productResult)) {
                ActivityHelper.startProductDetail(mContext, productResult.gid, position);
            }
        }
    }

    public class ListHolder {
        public ListNormalOneHolder oneHolder;
        public ListNormalOneHolder secondHolder;
    }

    /**
     * View references for one half of the row; if the layout lacks the image or discount view,
     * createListOneHolder skips sizing or striking it.
     */
    public class ListNormalOneHolder {
        public CubeImageView myImageView;

        public View sellOutView;

        public TextView nameTextView;

        public TextView priceTextView;

        public TextView discountTextView;
        public TextView agioTextView;

        public View contentView;

        public View like;
        public View favor_add_cart;
    }

}
