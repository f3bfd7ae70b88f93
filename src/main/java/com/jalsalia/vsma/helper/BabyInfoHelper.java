/*
 * Process-wide cache of the user's baby list. initBabies fetches the list on a background thread
 * when logged in. Then, on the main thread, it stores a copy, bumps babyUpdateCode and broadcasts
 * BABY_RECEIVE_ACTION so listeners can reread getBabies. mContext is static and replaced on each
 * getInstance call, and the login check, fetch and broadcast all use whichever context came last.
 */
package com.jalsalia.vsma.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jalsalia.vsma.data.DataService;
import com.jalsalia.vsma.data.model.BabyInfoItem;
import com.jalsalia.vsma.util.LogUtils;

import java.util.ArrayList;

public class BabyInfoHelper {
    private static BabyInfoHelper instance = null;
    public ArrayList<BabyInfoItem> babies = null;
    int babyUpdateCode = 0;
    static Context mContext;
    public static String BABY_RECEIVE_ACTION = "com.jalsalia.vsma.action.baby.update";

    public static BabyInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BabyInfoHelper();
        }
        // Replaced on every call, even when the instance already exists.
        mContext = context;
        return instance;
    }

    public ArrayList<BabyInfoItem> getBabies() {
        return babies;
    }

    public int getBabyUpdateCode() {
        return babyUpdateCode;
    }

    public int updateBabyCode() {
        // Pre-increment returns the new value: starting from 0, the first call returns 1.
        return ++babyUpdateCode;
    }

    public void setBabies(ArrayList<BabyInfoItem> mBabies) {
        // Copies the list so later changes to the caller's list do not reach the cache; null stays
        // null.
        babies = mBabies == null ? null : new ArrayList<BabyInfoItem>(mBabies);
    }

    public void checkBabyInfo() {
        initBabies();
    }

    public interface InitListener {
        void doAction();
    }

    public void initBabies() {

        new AsyncTask<Void, Void, ArrayList<BabyInfoItem>>() {
            private boolean failed = false;

            @Override
            protected ArrayList<BabyInfoItem> doInBackground(Void... params) {
                // 重新拉取，等待接收广播
                LogUtils.debug("send order");
                try {
                    if (AccountHelper.getInstance().isLogin(BabyInfoHelper.mContext))
                        return DataService.getInstance(BabyInfoHelper.mContext).getBabiesInfo();
                    else {
                        // When logged out, the cache is cleared here, and the null result is still
                        // stored, counted and broadcast.
                        clear();
                        return null;
                    }
                } catch (Exception e) {
                    failed = true;
                    LogUtils.error(e.getMessage());
                }
                return null;
            }

            protected void onPostExecute(java.util.ArrayList<BabyInfoItem> result) {
                // A failed fetch keeps the old list and code and sends no broadcast.
                if (failed) {
                    return;
                }
                setBabies(result);
                updateBabyCode();
                sendBroadCastMessage();
            };

        }.execute();
    }

    public void clear() {
        babies = null;
    }

    public void sendBroadCastMessage() {
        Intent intent = new Intent();
        intent.setAction(BABY_RECEIVE_ACTION);
        mContext.sendBroadcast(intent);
    }
}
