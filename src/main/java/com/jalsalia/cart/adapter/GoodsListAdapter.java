/*
 * Binds a flat list of AdapterCartDataItem rows to four cart row layouts: a supplier header, a
 * single goods entry, a per-supplier totals row with free-shipping and coupon controls, and a
 * gift-activity text row. getItemViewType reads each item's type, and getView sends the row to the
 * matching builder. Each builder inflates its layout on first use, keeps the child views in a
 * holder stored as the view's tag, and casts the item's getData() to the type that row expects.
 * Goods rows change quantities and delete entries through Cart, while the totals row reads and
 * changes coupon state through PMSController. The shared aq field must be rebuilt for the current
 * row before initGoodsViewData uses it.
 */
package com.jalsalia.cart.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.synerel.base.utils.NumberUtils;
import com.jalsalia.cart.Cart;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.control.callback.CheckUsablePMSCallback;
import com.jalsalia.cart.control.callback.SelectPMSCallback;
import com.jalsalia.cart.control.callback.SelectPMSInfo;
import com.jalsalia.cart.control.callback.UsablePMSParam;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.model.entity.cart.ActiveInfo;
import com.jalsalia.cart.model.entity.cart.GoodsModel;
import com.jalsalia.cart.model.entity.cart.SizeInfo;
import com.jalsalia.cart.model.entity.cart.SupplierInfo;
import com.jalsalia.cart.model.entity.cart.SupplierInfo.Info;
import com.jalsalia.cart.views.CustomLoadingImageView;

import java.util.List;

/**
 * 
 * 购物车内内货品的listAdapter此类包装成SizeInfoWrapper对象
 * 
 * 加入index来标记是否是第一个sizeInfo对象
 * 
 */
public class GoodsListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, load strings, show toasts and dialogs, and passed on to
     * PMSController and CartSupport.
     */
    private Context mContext = null;

    /**
     * Held by reference, not copied, so getCount, getItem and every builder read its current
     * contents by position.
     */
    private List<AdapterCartDataItem> mCartListData = null;

    public GoodsListAdapter(Context context, List<AdapterCartDataItem> data) {
        mContext = context;
        mCartListData = data;

        // Loaded once per adapter and shared by all goods rows: top goes behind the first goods
        // row of a brand (index 0), mid behind every later one.
        topBgDr = context.getResources().getDrawable(R.drawable.cart_goodslist_item_top);
        midBgDr = context.getResources().getDrawable(R.drawable.cart_goodslist_item_mid);
    }

    private Drawable topBgDr, midBgDr;

    public int getCount() {
        return mCartListData.size();
    }

    public Object getItem(int position) {
        return mCartListData.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * 这里可以定义视图中有几中组件（视图）
     */
    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE_ values 0 to 3. ListView only hands a recycled convertView to a
        // row of the same type, and each builder relies on that when it casts the view's tag to
        // its own holder class.
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The value must be one of the TYPE_ constants below, because it picks both the layout and
        // the cast applied to getData().
        return mCartListData.get(position).getType();
    }

    public static final int TYPE_CART_SUPPLIER_SECTION = 0;
    public static final int TYPE_CART_GOODS = 1;
    public static final int TYPE_CART_ACTIVE = 2;
    public static final int TYPE_CART_GIFTACTIVE = 3;
    /**
     * One more than the highest type value, so adding a row type means raising it.
     */
    public static final int TYPE_COUNT = 4;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        // Because recycling happens per type, any convertView reaching a builder was made by that
        // same builder.
        int type = getItemViewType(position);
        switch (type) {

            case TYPE_CART_SUPPLIER_SECTION:
                view = getSupplierSectionView(position, convertView, parent);
                break;

            case TYPE_CART_GOODS:
                view = getSingleGoodsView(position, convertView, parent);
                break;

            case TYPE_CART_ACTIVE:
                view = getFreeFeeView(position, convertView, parent);
                break;

            case TYPE_CART_GIFTACTIVE:
                view = getGiftActiveView(position, convertView, parent);

            // A type outside the four leaves view null.
            default:
                break;
        }
        return view;
    }

    /**
     * Holder for the totals row; gift_rl also stores the bound supplier's Info as its tag so late
     * coupon replies can be matched.
     */
    class ActiveViewHolder {
        TextView freeFee_tv;
        TextView priceTotal_tv;

        TextView price_red_extra;
        View gift_rl;
        TextView gift_cancel, gift_modify;

        View cart_active_gift_suggest_label;
        View cart_active_gift_label;
    }

    class SectionViewHolder {
        TextView supplier_tv;
    }

    class GoodsViewHolder {
        View rootView;

        View cart_listitem_brand_favactive_layout;
        TextView cart_listitem_brand_favactive_tv;

        CustomLoadingImageView product_iv;
        TextView productName_tv;
        TextView brandName_tv;
        TextView sizeInfo_tv;
        ImageView num_increase_tv;
        ImageView num_reduce_tv;
        TextView num_show_tv;
        TextView price_ori_tv;
        TextView price_sale_tv;

        ImageView product_del_iv;
    }

    class GiftActiveViewHolder {
        TextView cart_giftactive_tv;
    }

    /**
     * 
     * 购物车内单个货品数据包装类wrapper
     * 
     */
    public static class SizeInfoWrapper {
        /**
         * The cart entry shown in this row; its num and the buy limits in productInfo are strings
         * read through getIntValue.
         */
        public SizeInfo sizeInfo;

        /**
         * Titles joined into the brand activity banner; a null or empty list hides the banner.
         */
        public List<ActiveInfo> favActive;

        // 标记是否是一个品牌(卖场)的第一个商品
        public int index;
    }

    /**
     * 赠品活动包装类
     */
    public static class GiftActiveWrapper {
        /**
         * The supplier whose totals row this is; its amounts feed the shown total and the coupon
         * queries.
         */
        public Info supplierInfo;
    }

    /**
     * 购物车内供应商标题栏view
     */
    public View getSupplierSectionView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;

        if (convertView == null) {
            holder = new SectionViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_main_supplier_section, null);
            holder.supplier_tv = (TextView) convertView.findViewById(R.id.cart_supplier_section_name_tv);

            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        // For this row type the data must be a SupplierInfo.
        Object obj = mCartListData.get(position).getData();

        SupplierInfo supplier = (SupplierInfo) obj;
        // Supplier id "0" gets a fixed label and any other id gets a formatted label with the
        // supplier name; getSupplierId must not be null.
        if (supplier.getSupplierId().equals("0")) {
            holder.supplier_tv.setText(mContext.getString(R.string.cart_supplier_from_mama));
        } else {
            holder.supplier_tv.setText(mContext.getString(R.string.cart_supplier_from_others, supplier
                    .getSupplierName()));
        }

        return convertView;
    }

    /**
     * 购物车内免邮活动汇总数据view
     */
    public View getFreeFeeView(int position, View convertView, ViewGroup parent) {
        ActiveViewHolder holder;

        if (convertView == null) {
            holder = new ActiveViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_main_listitem_active_info, null);

            holder.freeFee_tv = (TextView) convertView.findViewById(R.id.cart_active_free_fee_tv);
            holder.priceTotal_tv = (TextView) convertView.findViewById(R.id.cart_active_products_total_price);
            holder.price_red_extra = (TextView) convertView.findViewById(R.id.cart_active_gift_discount);
            holder.gift_rl = convertView.findViewById(R.id.cart_active_gift_rl);
            holder.gift_cancel = (TextView) convertView.findViewById(R.id.cart_active_gift_cancel);
            holder.gift_modify = (TextView) convertView.findViewById(R.id.cart_active_gift_modify);
            holder.cart_active_gift_suggest_label = convertView
                    .findViewById(R.id.cart_active_gift_suggest_label);

            holder.cart_active_gift_label = convertView.findViewById(R.id.cart_active_gift_label);

            holder.gift_cancel.setPaintFlags(holder.gift_cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.gift_modify.setPaintFlags(holder.gift_modify.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (ActiveViewHolder) convertView.getTag();
        }

        // For this row type the data must be a GiftActiveWrapper.
        Object obj = mCartListData.get(position).getData();
        GiftActiveWrapper gifWrapper = (GiftActiveWrapper) obj;

        final Info supplierInfo = gifWrapper.supplierInfo;
        // Binds the gift area to this exact Info object so the async reply in giftCartOperate can
        // check it still belongs to this row.
        holder.gift_rl.setTag(supplierInfo);

        // A positive amount is joined to the prompt as a double, so 12 appears as 12.0. Zero, a
        // negative value or anything else getDouble returns as 0 shows the plain free-shipping
        // string.
        double remainingMoneyToFreeFee = NumberUtils.getDouble(supplierInfo.remainingMoneyToFreeFee);
        if (supplierInfo.supplierId.equals("0")) {
            holder.freeFee_tv.setVisibility(View.VISIBLE);

            if (remainingMoneyToFreeFee > 0)
                holder.freeFee_tv.setText("再购" + remainingMoneyToFreeFee + "元即免邮费");
            else
                holder.freeFee_tv.setText(mContext.getString(R.string.cart_active_free_fee));

            // Only supplier "0" rows get coupon controls.
            giftCartOperate(position, holder, supplierInfo);

        } else {
            // Other suppliers hide both the gift area and the free-fee text.
            holder.gift_rl.setVisibility(View.GONE);

            holder.freeFee_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.freeFee_tv.setVisibility(View.GONE);
        }

        // The pay total is shown on every totals row, whichever branch ran above.
        holder.priceTotal_tv.setText("￥ " + supplierInfo.amounts.payTotal);

        return convertView;
    }

    /**
     * 处理礼包的操作
     * 
     * @param position
     * @param holder
     * @param supplierInfo
     */
    private void giftCartOperate(final int position, final ActiveViewHolder holder, final Info supplierInfo) {
        // The selection is global in the PMSController singleton, so every supplier "0" row
        // reflects the same coupon choice.
        SelectPMSInfo selectPMSInfo = PMSController.getInstance().getCurrentUsedSelectPMSInfo();// 当前可用券信息
        // The suggestion label is hidden on every bind and nothing in this adapter shows it again.
        holder.cart_active_gift_suggest_label.setVisibility(View.GONE);
        if (selectPMSInfo != null && selectPMSInfo.isValid()) {
            // 已选中可用券
            holder.gift_rl.setVisibility(View.VISIBLE);
            // Fills the discount text with this supplier's couponTotal.
            holder.price_red_extra.setText(mContext.getString(R.string.cart_active_gift_discount,
                    supplierInfo.amounts.couponTotal));

            holder.gift_cancel.setVisibility(View.VISIBLE);
            holder.gift_modify.setVisibility(View.VISIBLE);
        } else {
            // 未选中可用券
            holder.gift_rl.setVisibility(View.GONE);

            // 设置默认值，不然会出现复用导致的问题
            holder.price_red_extra.setText(null);
            holder.gift_cancel.setVisibility(View.GONE);
            holder.gift_modify.setVisibility(View.GONE);

            // The lookup uses this supplier's id, goods total and pay total.
            UsablePMSParam pmsParam = new UsablePMSParam();// 查询可用礼券参数
            pmsParam.supplierId = supplierInfo.supplierId;
            pmsParam.goodsTotal = supplierInfo.amounts.goodsTotal;
            pmsParam.payTotal = supplierInfo.amounts.payTotal;
            // The reply can only make gift_rl visible, never hide it, and it is ignored if this
            // holder shows another supplier's row when the reply arrives.
            PMSController.getInstance().checkUsablePMS(mContext, pmsParam, new CheckUsablePMSCallback() {

                @Override
                public void callback(boolean hasUsablePMS) {
                    if (hasUsablePMS && holder.gift_rl.getTag() == supplierInfo) {
                        holder.gift_rl.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        // Replaced on every bind. cancelUse gets no supplier, so it acts on the global selection.
        holder.gift_cancel.setOnClickListener(new OnClickListener() {// 取消使用礼券

                    @Override
                    public void onClick(View v) {
                        PMSController.getInstance().cancelUse();
                    }
                });

        // One listener serves both the gift label and the modify link. It builds its query at
        // click time from the Info captured at bind time.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UsablePMSParam pmsParam = new UsablePMSParam();// 查询可用礼券参数
                pmsParam.supplierId = supplierInfo.supplierId;
                pmsParam.goodsTotal = supplierInfo.amounts.goodsTotal;
                pmsParam.payTotal = supplierInfo.amounts.payTotal;

                // Neither outcome is handled here; rows show a new selection only when they are
                // bound again, since giftCartOperate reads the current selection at bind time.
                PMSController.getInstance().enterSelectPMS(mContext, pmsParam, new SelectPMSCallback() {

                    @Override
                    public void onUserCancel() {

                    }

                    @Override
                    public void onSelected(SelectPMSInfo selectPMSInfo) {
                    }
                });

            }
        };

        holder.cart_active_gift_label.setOnClickListener(listener);// 选择可选
        holder.gift_modify.setOnClickListener(listener);

    }

    /**
     * 显示每个货品数据的view
     */
    public View getSingleGoodsView(final int position, View convertView, ViewGroup parent) {
        // Holder for the goods row, made once per inflated view and reused when the view is
        // recycled.
        GoodsViewHolder holder;

        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_main_listitem_goods_info, null);

            holder.rootView = convertView;
            holder.cart_listitem_brand_favactive_layout = convertView
                    .findViewById(R.id.cart_listitem_brand_favactive_layout);
            holder.cart_listitem_brand_favactive_tv = (TextView) convertView
                    .findViewById(R.id.cart_listitem_brand_favactive_tv);
            holder.product_iv = (CustomLoadingImageView) convertView.findViewById(R.id.cart_listitem_product_image_iv);
            holder.productName_tv = (TextView) convertView.findViewById(R.id.cart_listitem_product_name_tv);
            holder.brandName_tv = (TextView) convertView.findViewById(R.id.cart_listitem_brand_name_tv);
            holder.sizeInfo_tv = (TextView) convertView.findViewById(R.id.cart_listitem_size_info_tv);
            holder.num_increase_tv = (ImageView) convertView.findViewById(R.id.cart_listitem_num_inc_tv);
            holder.num_reduce_tv = (ImageView) convertView.findViewById(R.id.cart_listitem_num_red_tv);
            holder.num_show_tv = (TextView) convertView.findViewById(R.id.cart_listitem_num_show_tv);
            holder.price_ori_tv = (TextView) convertView.findViewById(R.id.cart_listitem_price_ori_tv);
            holder.price_ori_tv.setPaintFlags(holder.price_ori_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price_sale_tv = (TextView) convertView.findViewById(R.id.cart_listitem_price_sale_tv);
            holder.product_del_iv = (ImageView) convertView.findViewById(R.id.cart_listitem_product_del_iv);

            convertView.setTag(holder);

        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // 每次绑定当前位置，复用的view也打开对应商品
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null data entry opens nothing; otherwise the data is cast to SizeInfoWrapper
                // and its productId opens the detail screen.
                if (mCartListData.get(position).getData() != null) {
                    CartSupport.showProductDetail(mContext, ((SizeInfoWrapper) mCartListData.get(position).getData()).sizeInfo.productId);
                }
            }
        });

        // Rebuilt on every bind and rooted at this row, so the aq.id lookup in initGoodsViewData
        // finds this row's image view; it must run before that call.
        aq = new AQuery(convertView);
        initGoodsViewData(holder, position);

        return convertView;
    }

    // 使用aquery
    private AQuery aq;

    /**
     * 真正将数据封装到每个holder中的类
     */
    public void initGoodsViewData(final GoodsViewHolder holder, final int position) {

        // For this row type the data must be a SizeInfoWrapper.
        Object sizeInfoObj = mCartListData.get(position).getData();

        SizeInfoWrapper sizeInfoWrapper = (SizeInfoWrapper) sizeInfoObj;
        final SizeInfo info = sizeInfoWrapper.sizeInfo;

        if (sizeInfoWrapper.favActive != null && !sizeInfoWrapper.favActive.isEmpty()) {
            String favStr = "";

            // Separators go only between titles: "A", "B", "C" become "A", 8 spaces, "B", 8
            // spaces, "C"; one title gets no padding.
            for (int i = 0; i < sizeInfoWrapper.favActive.size(); i++) {
                favStr += sizeInfoWrapper.favActive.get(i).displayTitle;

                if (i < sizeInfoWrapper.favActive.size() - 1) {// each item in display separated by 8 blank spaces
                    favStr += "        ";
                }
            }

            holder.cart_listitem_brand_favactive_tv.setText(favStr);
            holder.cart_listitem_brand_favactive_layout.setVisibility(View.VISIBLE);
        } else {
            // Cleared because the holder may come from a recycled row that showed a banner.
            holder.cart_listitem_brand_favactive_tv.setText(null);
            holder.cart_listitem_brand_favactive_layout.setVisibility(View.GONE);
        }

        //设置背景
        if (sizeInfoWrapper.index == 0) {
            // Both backgrounds are set on each bind, so a recycled view never keeps the wrong one.
            holder.rootView.setBackgroundDrawable(topBgDr);
        } else {
            holder.rootView.setBackgroundDrawable(midBgDr);
        }

        GoodsModel goodsModel = info.productInfo;
        holder.productName_tv.setText(goodsModel.name);
        holder.brandName_tv.setText(goodsModel.brandName);
        holder.price_ori_tv.setText("￥" + goodsModel.marketPrice);
        holder.price_sale_tv.setText("￥" + goodsModel.jalsaliaPrice);
        // num is a String, so it is shown as text and not read as a resource id.
        holder.num_show_tv.setText(info.num);
        holder.sizeInfo_tv.setText(goodsModel.sizeName);

        // AQuery loads the small image into this row's image view; the two true flags turn on its
        // memory and file caches.
        aq.id(R.id.cart_listitem_product_image_iv).image(info.productInfo.litterImage, true, true);

        // 绑定点击事件
        bindViewClickListener(holder.num_increase_tv, info);
        // All three buttons get the same kind of listener, which tells them apart by view id. It
        // is replaced on each bind, so it always acts on the SizeInfo bound now.
        bindViewClickListener(holder.num_reduce_tv, info);
        bindViewClickListener(holder.product_del_iv, info);

    }

    /**
     * Wires one button to the quantity or delete action for info. The button's view id decides the
     * action, so the view must carry one of the three ids handled below.
     */
    public void bindViewClickListener(View view, final SizeInfo info) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.cart_listitem_num_inc_tv) {

                    // With num "5" and buyNumMax "5" a toast is shown and nothing is sent; with
                    // num "2" the request carries "3". A buyNumMax that does not parse counts as
                    // 0, so no increase is allowed.
                    if (getIntValue(info.num) >= getIntValue(info.productInfo.buyNumMax)) {
                        Toast.makeText(mContext, "超过最大购买数", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The progress indicator is shown before the cart update is requested.
                        CartSupport.showProgress(mContext);
                        String num = String.valueOf(getIntValue(info.num) + 1);
                        // The new quantity is sent as a string, keyed by the size id.
                        Cart.getInstance().updateProductNumber(info.productInfo.sizeId, num, "te");
                    }

                } else if (v.getId() == R.id.cart_listitem_num_red_tv) {

                    // With num "1" and buyNumMin "1" a toast is shown; with num "3" the request
                    // carries "2". A buyNumMin that does not parse counts as 0.
                    if (getIntValue(info.num) <= getIntValue(info.productInfo.buyNumMin)) {
                        Toast.makeText(mContext, "不能再少了", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        CartSupport.showProgress(mContext);
                        String num = String.valueOf(getIntValue(info.num) - 1);
                        Cart.getInstance().updateProductNumber(info.productInfo.sizeId, num, "te");
                    }

                } else if (v.getId() == R.id.cart_listitem_product_del_iv) {

                    // Deletion waits for a confirm dialog; the left button's handler is empty and
                    // only the right button deletes.
                    CustomDialogBuilder dialog = new CustomDialogBuilder(mContext);
                    dialog.text("真的要删除么?");
                    dialog.leftBtn("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }).rightBtn("删除", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            CartSupport.showProgress(mContext);
                            Cart.getInstance().deleteProduct(info.productInfo.sizeId, "te");
                        }
                    }).build().show();
                }

            }
        });

    }

    /**
     * Parses a whole-number string: "7" gives 7, while null, "7.5" or "abc" throw inside the try
     * and give 0.
     */
    public int getIntValue(String num) {
        int n = 0;

        try {
            n = Integer.valueOf(num);
        } catch (Exception e) {
        }

        return n;
    }

    // 显示赠品信息view，赠品活动
    public View getGiftActiveView(int position, View convertView, ViewGroup parent) {
        GiftActiveViewHolder holder;

        if (convertView == null) {
            holder = new GiftActiveViewHolder();
            // Inflated against the parent with attachToRoot false, so the layout's root layout
            // params apply; the other builders pass a null parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cart_main_listitem_giftactive_info,
                    parent, false);

            holder.cart_giftactive_tv = (TextView) convertView.findViewById(R.id.cart_giftactive_tv);

            convertView.setTag(holder);
        } else {
            holder = (GiftActiveViewHolder) convertView.getTag();
        }

        Object obj = mCartListData.get(position).getData();

        // For this row type the data must be a List of ActiveInfo (an unchecked cast). Titles are
        // joined by newlines, so two titles become "A\nB" and an empty list gives empty text.
        List<ActiveInfo> giftActiveInfo = (List<ActiveInfo>) obj;
        String str = "";

        for (int i = 0; i < giftActiveInfo.size(); i++) {
            str += giftActiveInfo.get(i).displayTitle;

            if (i < giftActiveInfo.size() - 1) {
                str += "\n";
            }
        }

        holder.cart_giftactive_tv.setText(str);

        return convertView;
    }


}
