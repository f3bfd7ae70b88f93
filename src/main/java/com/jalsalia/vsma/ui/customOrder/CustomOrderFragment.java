/*
 * Adds a product-comment button to the order detail screen that opens ProductCommentActivity.
 * initView must run before initListener, because initListener attaches the click handler to the
 * button reference that initView stores. If the layout has no product_comment view, that reference
 * is null and initListener throws. The launch intent carries no extras.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.sdk.cart.ui.fragment.OrderDetailFragment;
import com.jalsalia.vsma.R;

/**
 * 描述：自定义CustomOrderFragment
 *
 */
public class CustomOrderFragment extends OrderDetailFragment {
    
    Button comment;
    
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        comment=(Button)rootView.findViewById(R.id.product_comment);
    }

    @Override
    protected void initListener() {
        super.initListener();
        comment.setOnClickListener(new View.OnClickListener() {                  
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent itent=new Intent(getActivity().getApplicationContext(),ProductCommentActivity.class);
                startActivity(itent);
            }
        });
    }


}
