/*
 * Shows the comment_detail layout inside the empty_activity_content container, padded 20 pixels on
 * every side.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class SingleProductCommentActivity extends BaseActivity{
    RelativeLayout container;
    View content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity_content);
        container = (RelativeLayout) findViewById(R.id.activity_content);
        container.setPadding(20, 20, 20, 20);
        // Inflated with no parent, so addView gives it the container's default layout params.
        content = getLayoutInflater().inflate(R.layout.comment_detail, null);
        container.addView(content);
    }
    
    
    /**
     * The onStart and onDestroy overrides only call through to BaseActivity.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
   
}
