/*
 * Shows the stored baby profiles, read from the BabyInfoHelper singleton, as a read-only list, or
 * an add button when there are none. Both the edit button and the add button open BabyAddActivity
 * with the current list. The screen reloads in onStart, which also runs on return from that
 * activity. A receiver registered in onCreate for BabyInfoHelper.BABY_RECEIVE_ACTION refreshes the
 * adapter and is unregistered in onDestroy, and page statistics are reported on entry and on each
 * activity result.
 */
package com.jalsalia.vsma.ui.babycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.helper.BabyInfoHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;

/**
 * 我的->宝宝档案
 *
 */
public class BabyCenterActivity extends BaseActivity {

	private Context context;
	
	private ListView listView;
	private BabyCenterItemsAdapter adapter;
	View addView;//没有宝宝的时候显示的布局
	private ArrayList<BabyInfoItem> babyList;
	
	private TextView add;
	private TextView edit;
	private View failed;
	public boolean isEdit = false;
	final int REQUEST_ID = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews must run before initListView, because update uses the adapter and the edit
		// button that it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_center_activity);
		initViews();		
		initListView();
		setRegister();
		CpPage cp = new CpPage(CpPageDefine.PageMonBaby);
    	CpPage.enter(cp);
    	TCAgent.onPageStart(getActivity(), "宝宝档案");
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(receiver);
	    TCAgent.onPageEnd(getActivity(), "宝宝档案");
	}
	
	private void initViews() {
	    failed = findViewById(R.id.load_fail);
	    addView = findViewById(R.id.add_view);
	    edit = (TextView)findViewById(R.id.right_button);
	    edit.setText("编辑");
        edit.setVisibility(View.VISIBLE);
	    edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(BabyCenterActivity.this,BabyAddActivity.class);
                intent.putExtra("babies", babyList);
                // Request code 1; onActivityResult ignores the code and only reports page
                // statistics again.
                startActivityForResult(intent, 1);         
            }
        });
		((TextView)findViewById(R.id.title)).setText(R.string.account_baby);
		
		add = (TextView)findViewById(R.id.baby_center_add);
		
		listView = (ListView)findViewById(R.id.baby_center_list);
		
        adapter = new BabyCenterItemsAdapter(this);//控制item显示
		
	}

	private void initListView(){
	    update();
	}
	
	private void showAddButton() {
		addView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    NBSEventTrace.onClickEvent(v);
			    Intent intent = new Intent(BabyCenterActivity.this,BabyAddActivity.class);
			    intent.putExtra("babies", babyList);
			    startActivityForResult(intent, 1);     
			}
		});
	}

	private void hideAddButton() {
		addView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 从编辑页返回时重新上报页面统计
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Does not reload the list; that happens in onStart when this activity comes back to the
		// front.
		LogUtils.debug(resultCode+"");
		
		CpPage cp = new CpPage(CpPageDefine.PageMonBaby);
    	CpPage.enter(cp);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Leaves edit mode and points babyList at the helper's babies field. The adapter keeps
		// whatever list setDateSource last gave it.
		adapter.setEdit(false);
		babyList = BabyInfoHelper.getInstance(this).babies;
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化宝宝列表
	 */
	public void initListView(ArrayList<BabyInfoItem> list) {
	    babyList = list;
	    adapter.setDateSource(babyList);
	    listView.setAdapter(adapter);
		
	}
	
	/**
	 * A null list from the helper is treated as empty. With no babies, the add view replaces the
	 * list and the edit button is hidden. Otherwise the adapter gets the list and is attached to
	 * the ListView.
	 */
	public void update() {
        BabyInfoHelper h = BabyInfoHelper.getInstance(this);
        ArrayList<BabyInfoItem> list = h.getBabies();
        if(list == null)
            list = new ArrayList<BabyInfoItem>();
        if(list.size() == 0){
            showAddButton();
            listView.setVisibility(View.GONE);
            edit.setVisibility(View.INVISIBLE);
        }else{
            hideAddButton();
            edit.setVisibility(View.VISIBLE);
            initListView(list);
        }
	}
	
	@Override
	public void onStart(){
        super.onStart();
        initListView();
    }
	
	//更新宝宝档案页面
	public void updateBabyNum(){
	    // Called from the broadcast receiver. It swaps in the helper's current list without
	    // changing whether the list or the empty view is visible.
	    BabyInfoHelper h = BabyInfoHelper.getInstance(getActivity());
        ArrayList<BabyInfoItem> list = h.getBabies();
	    adapter.setDateSource(list);
	    adapter.notifyDataSetChanged();
	}
	
	BabyUpdateBroadCast receiver;
    /**
     * Registered once in onCreate and unregistered in onDestroy, so helper broadcasts refresh the
     * list for as long as the activity exists.
     */
    public void setRegister() {
        receiver = new BabyUpdateBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BabyInfoHelper.BABY_RECEIVE_ACTION);
        registerReceiver(receiver, filter);
    }
    class BabyUpdateBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBabyNum();
        }
    }
}
