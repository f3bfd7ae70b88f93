/*
 * On a connectivity-change broadcast it finds the type of the first connected network and stores
 * WIFI or 3G in the static msg. It then restarts a single TimerTask that fires every 2000 ms on
 * one shared Timer. Each tick posts a message to the handler, which runs on the looper of the
 * thread that built the receiver. The handler compares successive NetworkHelper.getMobileRxBytes
 * readings and passes their difference, divided by 1024, to the callback together with msg and
 * ReceiverName.
 */
package com.jalsalia.vsma.view.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.jalsalia.vsma.util.NetworkHelper;

import java.util.Timer;
import java.util.TimerTask;

public class NetworkReceiver extends BaseReceiver {
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static String ReceiverName = NetworkReceiver.class.getCanonicalName();

    public static String msg = "NetworkReceiver";
    public final String WIFI = "WIFI";
    public final String NET = "3G";
    public final String WORK_NULL = "";
    public long begintime = 0;
    public long newtime = 0;

    private Timer mTimer;
    private TimerTask mTask;
    private final int ACTION_NETWORK = 111;

    public NetworkReceiver(ReceiverCallBackInterface callbackObject) {
        m_callback = callbackObject;
    }

    /**
     * 通知主view事件
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The Timer is created on the first broadcast and reused after that; only the task is
        // replaced.
        if (null == mTimer) {
            mTimer = new Timer();
        }

        final String action = intent.getAction();
        synchronized (context) {
            if (action.equals(ACTION)) {
                try {
                    int nwt = getNetWorkType(context);
                    // A value of -1 means no network is connected. A type other than WIFI or
                    // MOBILE leaves msg at its previous value, and msg is static, so it is shared
                    // by every instance.
                    if (nwt != -1) {
                        if (nwt == ConnectivityManager.TYPE_WIFI) {// wifi
                            msg = WIFI;
                        } else if (nwt == ConnectivityManager.TYPE_MOBILE) {// net
                            msg = NET;
                        }
                        // Cancelling the previous task first keeps only one periodic task per
                        // receiver. The new task's first tick runs immediately because the delay
                        // is 0.
                        if (null != mTask) {
                            mTask.cancel();
                        }
                        mTask = new lodingTime(msg);
                        mTimer.scheduleAtFixedRate(mTask, 0, 2000);
                    } else {
                        // With no connection, the intent gets an extra keyed by the current msg
                        // with an empty value. No task is scheduled, and a task that is already
                        // scheduled keeps running.
                        intent.putExtra(msg, WORK_NULL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the type of the first entry in getAllNetworkInfo that is connected. It returns -1
     * when the manager is null, the array is null, nothing is connected, or the lookup throws.
     */
    public int getNetWorkType(Context mContext) {
        int mNetWorkType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            try {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (null != info) {
                    int infolength = info.length;
                    for (int i = 0; i < infolength; i++) {
                        if (info[i].isConnected()) {
                            mNetWorkType = info[i].getType();
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return mNetWorkType;
    }

    /**
     * Each task keeps the label it was given when it was scheduled, so a later change to the
     * static msg does not change what an existing task sends.
     */
    private class lodingTime extends TimerTask {
        private String msg;

        private lodingTime(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            Message myMessage = new Message();
            myMessage.what = ACTION_NETWORK;
            myMessage.obj = msg;
            handler.sendMessage(myMessage);
        }

    }

    /**
     * @function 构建自己的Handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_NETWORK:
                    // The first tick only stores a baseline, and each later tick reports the
                    // change since the previous tick and moves the baseline forward. For example,
                    // readings of 10240 and then 30720 give (30720 - 10240) / 1024 = 20. A reading
                    // of 0 stores the baseline again.
                    if (begintime == 0) {
                        begintime = NetworkHelper.getMobileRxBytes();
                    } else {
                        newtime = NetworkHelper.getMobileRxBytes();
                        long endtiem = (newtime - begintime) / 1024;
                        begintime = newtime;
                        m_callback.ReceiveResult(msg.obj.toString(), ReceiverName, endtiem);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
