/*
 * Keeps asking PushAPI to register this device, one attempt per minute on a single background
 * worker, and starts MQTTService and stops itself once an attempt returns true. onStartCommand
 * creates the PushAPI and the worker only when no worker thread is alive, so repeated starts do
 * not stack loops, and onDestroy interrupts that thread. isRegister is set by the worker after
 * each attempt and checked before the next.
 */
package com.jalsalia.vsma.data.push;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.jalsalia.vsma.data.push.mqtt.MQTTService;
import com.jalsalia.vsma.helper.AccountHelper;

public class PushService extends Service {
    PushAPI api;
    Thread pushThread;
    volatile boolean isRegister = false;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // pushThread is null before the first start and not alive after the worker returns. A
        // start after success or after an interrupt therefore runs registration again with a new
        // PushAPI.
        if (pushThread == null || !pushThread.isAlive()) {
            api = new PushAPI(this);

            PushThread myThread = new PushThread();
            // PushThread is used only as a Runnable here. Inside run, Thread.currentThread() is
            // this outer thread, which is the one onDestroy interrupts.
            pushThread = new Thread(myThread);
            pushThread.start();
        }
        // Not sticky: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }

    class PushThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Retry registration every minute until it succeeds, then hand over to MQTTService
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (isRegister) {
                        return;
                    }
                    isRegister = api.registerPush();
                    if (!isRegister) {
                        // continue still runs the finally block, so a false result waits 60 s
                        // before the next attempt; an exception does the same.
                        continue;
                    }
                    Intent intent = new Intent(PushService.this, MQTTService.class);
                    startService(intent);
                    PushService.this.stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                } finally {
                    if (!isRegister) {
                        try {
                            Thread.sleep(60000L);
                        } catch (InterruptedException e) {
                            // Restoring the interrupt flag makes the while test fail, so an
                            // interrupt during the wait ends the worker.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * api is created only in onStartCommand, so this must not run before the service has been
     * started. The registerPush result is discarded.
     */
    void register() {
        if (AccountHelper.getInstance().isLogin(this)) {
            new AsyncTask<String, Integer, String>() {
                protected String doInBackground(String... param) {
                    try {
                        api.registerPush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                };
            }.execute();
        }
    }

    @Override
    public void onDestroy() {
        if (pushThread != null) {
            pushThread.interrupt();
        }
        super.onDestroy();
    }
}
