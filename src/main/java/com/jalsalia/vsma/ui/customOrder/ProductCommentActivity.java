/*
 * Lists the products of the order that the shared OrderController holds as current, using
 * OrderProductListAdpter, and shuts down that adapter's image loader when the activity is
 * destroyed.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.os.Bundle;
import android.widget.ListView;

import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class ProductCommentActivity extends BaseActivity {
    ListView listView;
    
    OrderProductListAdpter adpter;
    
    protected OrderController mController;
    protected Order mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_comment_content);
        listView = (ListView)findViewById(R.id.product_list);
        mController = OrderController.getInstance();
        // A current order must already be set, or reading productList below throws
        // NullPointerException.
        mOrder = mController.getCurrentOrder();
        adpter = new OrderProductListAdpter(this);
        adpter.setList(mOrder.productList);
        listView.setAdapter(adpter);
    }
    
    @Override
    protected void onDestroy() {
        if (adpter != null) {
            if (adpter.mImageLoader != null) {
                // The adapter created this loader, so pending loads are stopped and the loader
                // destroyed before the activity goes away.
                adpter.mImageLoader.stopWork();
                adpter.mImageLoader.destroy();
            }
        }
        super.onDestroy();
    }
    
	/**
	 * Both overrides only pass through to BaseActivity.
	 */
	@Override
	public Object onConnection(int action, Object... params) throws Exception {
		return super.onConnection(action, params);
	}
	
	@Override
	public void onProcessData(int action, Object data, Object... params) {
		super.onProcessData(action, data, params);
	}
}
