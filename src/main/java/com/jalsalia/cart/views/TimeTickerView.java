/*
 * Text view that shows a minutes-and-seconds countdown for a cart or an order, and broadcasts when
 * the countdown runs out. init records the remaining seconds and start builds a TickTimer from
 * them. cancel saves the timer's last reported time back into totalLeavingTime, so a later start()
 * resumes from there, while stop discards it. When the countdown finishes, cart mode broadcasts
 * CLEAR_CART and order mode broadcasts ORDER_TIME_EXPIRE_ACTION with flag as an extra.
 */
package com.jalsalia.cart.views;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.model.result.CartActionConstants;

/**
 * 此用于 购物车 和 订单列表 倒计时使用。<br />
 * 借助于 持有 totalLeavingTime 成员变量，来达到 停止或获取(cancel) 最新倒计时 的时间<br />
 * 
 */
public class TimeTickerView extends TextView {
    /**
     * Remaining time in seconds; it is multiplied by 1000 when a timer is built.
     */
    private long totalLeavingTime;
    private TickTimer timer;
    private int mTextSyle = 0;
    private long lastReadTime;
    private Context mContext = null;
    private static final String TICK_FORMAT = "%s分%s秒";

    /** 是购物车的倒计时 */
    public static final int CART_FLAG = 0;
    /** 是订单的倒计时 */
    public static final int ORDER_FLAG = 1;

    private int type = CART_FLAG;// 默认为购物车
    private String flag = "";

    public TimeTickerView(Context context) {
        super(context);
        mContext = context;
    }

    public TimeTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TimeTickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void init(long leaving) {
        this.totalLeavingTime = leaving;
        this.lastReadTime = SystemClock.elapsedRealtime();
    }

    /**
     * Any running timer is cancelled first, so only one counts down. With zero or negative time,
     * no timer starts and the text is left as it is.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        if (totalLeavingTime > 0) {
            // Ticks every 1000 ms; for example, 125 seconds becomes a 125000 ms countdown.
            timer = new TickTimer(totalLeavingTime * 1000, 1000);
            timer.start();
        }
    }

    public void start(long leaving) {
        init(leaving);
        start();
    }

    /**
     * type and flag are set before starting, so this run's onFinish reads the values given here.
     */
    public void start(long leaving, int type, String flag) {
        this.type = type;
        this.flag = flag;
        start(leaving);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Zeroing this makes a later start() with no new init do nothing.
        totalLeavingTime = 0;
    }

    public void cancel() {
        if (timer != null) {
            // leaving is in milliseconds and is updated on each tick, and integer division drops
            // the partial second: 42800 ms saves 42 s. Before the first tick leaving is still 0,
            // so 0 is saved.
            totalLeavingTime = timer.leaving / 1000;
            timer.cancel();
            timer = null;
        }
    }

    private class TickTimer extends CountDownTimer {

        long leaving;// 剩余毫秒数，cancel 时保存
        int sec, min;

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Whole hours are kept as minutes: 3725 s displays as 62分05秒.
            long left = millisInFuture / 1000;// second
            // Split the starting seconds for display; for example, 125 s gives min 2 and sec 5.
            sec = (int) (left % 60);
            min = (int) (left / 60);
            setText(getHeader(min, sec));
        }

        private SpannableString getHeader(int min, int sec) {
            // With the padding from formatTime, 2 minutes 5 seconds shows as 02分05秒.
            String originText = String.format(TICK_FORMAT, formatTime(min), formatTime(sec));
            SpannableString ss = new SpannableString(originText);
            return ss;
        }

        @Override
        public void onFinish() {
            // stop clears the timer and the stored time before the broadcast, so receivers find
            // nothing pending on this view.
            TimeTickerView.this.stop();
            if (type == CART_FLAG) {
                // 发送清空购物车的广播
                LocalBroadcasts.sendLocalBroadcast(CartActionConstants.CLEAR_CART);
            } else {
                // 发送 订单支付超时 的广播
                Intent intent = new Intent();
                intent.putExtra("DATA_FLAG_KEY", flag);// 传入标记，取消哪个订单支付
                intent.setAction(OrderActionConstants.ORDER_TIME_EXPIRE_ACTION);
                LocalBroadcasts.sendLocalBroadcast(intent);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.leaving = millisUntilFinished;
            // sec and min are counted down by the view itself once per tick, not derived from
            // millisUntilFinished, and at 00:00 the text stops changing. Example: at 2:00, sec 0
            // and min 2 become sec 60 and min 1, then sec drops to 59.
            if (sec == 0) {
                if (min == 0) {
                    return;
                } else {
                    // min --
                    sec = 60;
                    min--;
                }
            }
            sec--;
            TimeTickerView.this.setText(getHeader(min, sec));
        }
    }

    public static String formatTime(int time) {
        // Pads single digits to two places: 5 gives "05" and 12 stays "12".
        return time < 10 ? ("0" + time) : Integer.toString(time);
    }

}
