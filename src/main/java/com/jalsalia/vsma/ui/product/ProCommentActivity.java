/*
 * Product comment screen: sets the title and, when the intent carries a goodsId extra, passes the
 * comment list view and that id to a new ProDetailCommentView.
 */
package com.jalsalia.vsma.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class ProCommentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_comment_layout);
		initViews();
	}
	private View mCommentView;
	private void initViews(){
		 TextView titleView = (TextView)findViewById(R.id.title);
    	 titleView.setText("用户口碑");
    	 mCommentView = findViewById(R.id.product_detail_comment_list);
    	 String gid = "";
    	if(getIntent().hasExtra("goodsId")) {
    		 gid = getIntent().getStringExtra("goodsId");
    		// The new view is not stored, and without a goodsId the list is left as laid out.
    		new ProDetailCommentView(this, mCommentView, gid);
    		
    	}
	}
	
	
}
