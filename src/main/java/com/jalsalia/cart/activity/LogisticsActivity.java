/*
 * BaseActivity's onCreate drives the screen: initView finds the views and builds the title bar,
 * initListener makes its back button close the screen, and then the logistics action is registered
 * before initData runs. initData shows the order number, shows progress and asks the controller
 * for the current order's logistics; the answer arrives as REQ_LOGISTICS_ACTION, which hides
 * progress and draws whatever the controller now holds. Drawing fills the carrier, waybill and
 * arrival labels and rebuilds the timeline rows, or shows the empty text when there is no result
 * or no timeline.
 */
package com.jalsalia.cart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.LogisticsController;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.manager.LogisticsManager;
import com.jalsalia.cart.model.entity.Logistics;
import com.jalsalia.cart.model.entity.TrackTask;

/**
 * Logistics track of the current order (OrderController.getCurrentSn()): carrier, waybill,
 * expected arrival and the timeline, newest as the server lists it.
 */
public class LogisticsActivity extends BaseActivity {

    private SimpleTitleBar mSimpleTitleBar;
    private TextView mSn_TV;
    private TextView mTransport_TV;
    private TextView mTrackId_TV;
    private TextView mArrive_TV;
    private LinearLayout mTimeline_LL;
    private TextView mEmpty_TV;

    /**
     * Sends the request and keeps its result, which is read only after the broadcast.
     */
    private LogisticsController mController = new LogisticsController();
    private String mOrderSn;

    @Override
    protected int provideLayoutResId() {
        return R.layout.logistics;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSn_TV = (TextView) findViewById(R.id.logistics_sn_tv);
        mTransport_TV = (TextView) findViewById(R.id.logistics_transport_tv);
        mTrackId_TV = (TextView) findViewById(R.id.logistics_track_id_tv);
        mArrive_TV = (TextView) findViewById(R.id.logistics_arrive_tv);
        mTimeline_LL = (LinearLayout) findViewById(R.id.logistics_timeline_ll);
        mEmpty_TV = (TextView) findViewById(R.id.logistics_empty_tv);
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).title(R.string.logistics_title).leftSide()
                .icon(R.drawable.titlebar_back).build();
    }

    @Override
    protected void initListener() {
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order comes from the order controller's current order; a null number shows as empty
        // text and is still passed on to the request.
        mOrderSn = OrderController.getInstance().getCurrentSn();
        // The string resources hold a literal "%s" that is replaced by plain text substitution,
        // not String.format.
        mSn_TV.setText(getString(R.string.logistics_sn).replace("%s", mOrderSn == null ? "" : mOrderSn));
        // The progress stays up until the logistics broadcast arrives.
        CartSupport.showProgress(this);
        mController.requestLogistics(this, mOrderSn);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // BaseActivity registers this action before initData, so the answer to the request made
        // there is received.
        return new String[] { LogisticsManager.REQ_LOGISTICS_ACTION };
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        if (LogisticsManager.REQ_LOGISTICS_ACTION.equals(action)) {
            CartSupport.hideProgress(this);
            // The controller may hold no result; showLogistics then shows the empty state.
            showLogistics(mController.getLogistics());
        }
    }

    private void showLogistics(Logistics logistics) {
        // Cleared first so that a repeated broadcast does not append the timeline twice.
        mTimeline_LL.removeAllViews();
        // With no result only the empty text is shown; the labels keep whatever they showed
        // before.
        if (logistics == null) {
            mEmpty_TV.setVisibility(View.VISIBLE);
            return;
        }
        String transport = getString(R.string.logistics_transport).replace("%s", nonNull(logistics.transport));
        // An isCod of 1 appends the cash-on-delivery label to the carrier text.
        if (logistics.isCod == 1) {
            transport += getString(R.string.logistics_cod);
        }
        mTransport_TV.setText(transport);
        mTrackId_TV.setText(getString(R.string.logistics_track_id).replace("%s", nonNull(logistics.trackId)));
        mArrive_TV.setText(getString(R.string.logistics_arrive).replace("%s", nonNull(logistics.expectArriveDate)));
        if (logistics.timeline == null || logistics.timeline.isEmpty()) {
            mEmpty_TV.setVisibility(View.VISIBLE);
            return;
        }
        // The empty text is hidden only once there are rows to show.
        mEmpty_TV.setVisibility(View.GONE);
        for (TrackTask task : logistics.timeline) {
            TextView row = new TextView(this);
            // Padding values are in pixels.
            row.setPadding(0, 8, 0, 8);
            // A row is the time and content joined by two spaces, e.g. "10:00" and "Shipped" give
            // "10:00  Shipped"; an empty time leaves only the content.
            row.setText(TextUtils.isEmpty(task.time) ? nonNull(task.content) : task.time + "  " + nonNull(task.content));
            mTimeline_LL.addView(row);
        }
    }

    /**
     * Keeps null fields from showing as "null" in the replaced text.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
