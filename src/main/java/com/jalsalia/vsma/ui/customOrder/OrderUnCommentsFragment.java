/*
 * Fetches the orders still awaiting comments and shows them through OrderUnCommentAdpter, or shows
 * a failure view instead. The content view is inflated once and kept, and the fetch starts from
 * that first inflation. onConnection makes the DataService call for an action. onProcessData
 * receives that action's result, which may be an exception object, and handleException decides
 * which view to show. A RESULT_OK for request code 1 fetches the whole list again.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.exception.NotConnectionException;
import com.jalsalia.vsma.common.exception.ServerErrorException;
import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.ui.common.BaseFragment;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.XListView;

import java.util.ArrayList;

public class OrderUnCommentsFragment extends BaseFragment {
    /**
     * Action code passed to sync and matched in onConnection and onProcessData.
     */
    private static final int GET_ORDER_LIST = 1;

    private OrderUnCommentAdpter mAdpter;
	private View mFailView;
	private View mContentView;
	private XListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Reusing the kept view preserves the list and its data. A view still attached to an old
		// parent is detached first, because Android rejects adding a view that already has a
		// parent.
		if(mContentView == null){
			mContentView = inflater.inflate(R.layout.fragment_order_un_comments_layout, null);
			initViews();
		}else{
			if(mContentView.getParent() != null){
				((ViewGroup)mContentView.getParent()).removeView(mContentView);
			}
		}
        return mContentView;
    }

	private void initViews() {
        mFailView = mContentView.findViewById(R.id.no_order_rl);
        mFailView.setVisibility(View.GONE);
        
		mListView = (XListView) mContentView.findViewById(R.id.list_refresh_view);
		// Pull-to-refresh and load-more are both off, so the list changes only when a fetch
		// completes.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mAdpter = new OrderUnCommentAdpter(getActivity());
		sync(GET_ORDER_LIST);
	}
	
    @Override
    public Object onConnection(int action, Object... params) throws Exception {
        Object obj = null;
        switch (action) {
            case GET_ORDER_LIST:
                obj = DataService.getInstance(getActivity()).getUnCommentList();
                break;
        }
        // Any other action yields null.
        return obj;
    }

    @Override
    public void onProcessData(int action, Object data, Object... params) {
        switch (action) {
            case GET_ORDER_LIST:
                // Only a result that is neither null nor an exception reaches the cast. The cast
                // checks only that it is an ArrayList; the element types are not checked.
                if (!handleException(data, true)) {
                    mAdpter.setData((ArrayList<OrderCommentModel>) data);
                    mListView.setAdapter(mAdpter);
                    dimissFailView();
                }
                break;
        }
    }
    /**
     * Returns true when data is null or any Exception, and shows the failure view when showFail is
     * set. failType is 1 for no connection, 3 for a server error, 2 for null and -1 for any other
     * exception.
     */
    private boolean handleException(Object data, boolean showFail) {
        boolean isHandle = false;
        int failType = -1;
        if (Utils.isNull(data) == false) {
            if (data instanceof NotConnectionException) {
                failType = 1;
                isHandle = true;
            } else if (data instanceof ServerErrorException) {
                failType = 3;
                isHandle = true;
            } else if (data instanceof Exception) {
                isHandle = true;
            }
        } else {
            failType = 2;
            isHandle = true;
        }
        if (isHandle) {
            if (showFail) {
                displayFailView(failType);
            }
        }
        return isHandle;
    }
    
    public void displayFailView(int type) {
        // Any refresh or load-more indicator is stopped before the list is hidden.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        
        showFailView();
    }
    private void showFailView() {
        mFailView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    
    private void dimissFailView() {
        mFailView.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a comment is written successfully, the list is fetched again rather than edited in
        // place.
        if(requestCode == 1){
        	if(getActivity().RESULT_OK == resultCode){
        		sync(GET_ORDER_LIST);
        		if(mAdpter!=null & data.hasExtra("pos")){
        		}
        	}
        }
    }
}
