/*
 * Shows the products of one order as list rows, each with an image, name, bracketed brand, size,
 * price and count, and a comment button that opens WriteProductCommentActivity. The caller must
 * hand over the list through setList before the adapter is used, because getCount reads its size
 * directly. Each adapter makes its own image loader in the constructor, and that loader shows the
 * same logo drawable while loading and on error. Every row's image is requested with the small_180
 * size key, and big_360 is registered in the same manager.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.cart.model.entity.cart.SizeInfo;
import com.jalsalia.vsma.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;
import in.srain.cube.image.impl.DefaultImageLoadHandler;

import java.util.List;

public class OrderProductListAdpter extends BaseAdapter {

    /**
     * Created once when the class loads and shared by every instance; it names small_180 as the
     * size each row asks for.
     */
    private static final ImageReuseInfo sImageReuseInfo;
    static {
        ImageReuseInfoManger manger = new ImageReuseInfoManger(new String[] { "small_180", "big_360" });
        sImageReuseInfo = manger.create("small_180");
    }
    
    public Context mContext;
    public LayoutInflater inflater;
    /**
     * setList stores the caller's list by reference, so later changes to it are read the next time
     * rows are built.
     */
    public List<SizeInfo> list;
    public ImageLoader mImageLoader;
    
    public OrderProductListAdpter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The handler is cast to DefaultImageLoadHandler to set both placeholders, so the factory
        // must return a loader with that handler type or the cast throws ClassCastException.
        mImageLoader = ImageLoaderFactory.create(context);

        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setLoadingResources(R.drawable.logo_bg_2x);
        ((DefaultImageLoadHandler) mImageLoader.getImageLoadHandler()).setErrorResources(R.drawable.logo_bg_2x);
    }
    
    public void setList(List<SizeInfo> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setList has not yet been given a list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position, not the product, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View recycledView, ViewGroup parent) {
        final View convertView = inflater.inflate(R.layout.product_comment_item, null);
        CubeImageView orderProduct_IV;
        TextView orderProductName_TV;
        TextView orderProductBrand_TV;
        TextView orderProductSize_TV;
        TextView orderProductPrice_TV;
        TextView orderProductNum_TV;
        TextView commnetBtn;
        
        orderProduct_IV = (CubeImageView) convertView.findViewById(R.id.order_product_iv);
        orderProductName_TV = (TextView) convertView.findViewById(R.id.order_product_name_tv);
        orderProductBrand_TV = (TextView) convertView.findViewById(R.id.order_product_brand_tv);
        orderProductSize_TV = (TextView) convertView.findViewById(R.id.order_product_size_tv);
        orderProductPrice_TV = (TextView) convertView.findViewById(R.id.order_product_price_tv);
        orderProductNum_TV = (TextView) convertView.findViewById(R.id.order_product_num_tv);
        commnetBtn = (TextView) convertView.findViewById(R.id.add_comment);
        // If the list is missing, the position is past its end, or the item has no productInfo,
        // the row keeps the layout's own texts and the comment button gets no listener.
        if(list != null){
            if(list.size() > position){
                SizeInfo info = list.get(position);
                if(info.productInfo != null){
                    orderProductName_TV.setText(info.productInfo.name);
                    orderProductBrand_TV.setText("["+info.productInfo.brandName+"]");
                    orderProductSize_TV.setText(info.productInfo.sizeName);
                    // The cart_money string works as a template in which each "%s" is replaced by
                    // the price text. For example, a template of the form "X%s" with price "99"
                    // gives "X99". String.replace throws NullPointerException if the price is
                    // null.
                    orderProductPrice_TV.setText(mContext.getString(R.string.cart_money).replace("%s", info.productInfo.jalsaliaPrice));
                    orderProductNum_TV.setText(info.num);
                    
                    orderProduct_IV.loadImage(mImageLoader, info.productInfo.image, sImageReuseInfo);
                    commnetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is reported to the NBS tracing agent before the comment
                            // screen starts from the adapter's context.
                            NBSEventTrace.onClickEvent(v);
                            Intent intent = new Intent(mContext.getApplicationContext(),WriteProductCommentActivity.class);
                            mContext.startActivity(intent);
                        }
                    });

                }
            }
        }
        return convertView;
    }
}
