/*
 * Keeps one Paho MQTT client connected and subscribed to two topics at QoS 1, and hands each
 * message's payload, decoded as UTF-8, to PushNotificationManager. The first connect runs on a new
 * thread from onStartCommand. After that fails or the link drops, connectionLost retries up to 20
 * times, each after a random wait on the connLostWait monitor. connect and disconnect both clear
 * connected and notify that monitor, which wakes a waiting retry loop early. A broadcast with the
 * shutdown action stops the service, and onDestroy disconnects and unregisters that receiver.
 */
package com.jalsalia.vsma.data.push.mqtt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import com.jalsalia.vsma.data.push.PushNotificationManager;
import com.jalsalia.vsma.util.LogUtils;

import java.util.Random;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class MQTTService extends Service implements MqttCallback {
    /**
     * Paho file persistence on external storage keeps in-flight message state across client
     * instances. This matters because sessions are opened with cleanSession false.
     */
    private static final String FILE_PERSISTENCE = Environment.getExternalStorageDirectory() + "/jalsalia/mqtt";
    private static boolean MQTT_CLEAN_START = true;
    private static short MQTT_KEEP_ALIVE = 60 * 15;
    private MqttClient mqtt;
    private MqttClientPersistence persistence;
    private boolean connected = false;
    private Object connLostWait = new Object();
    private long lastRegister = -1;
    private Random random;

    public static final String ACTION_REGISTER = "action_register";

    @Override
    public void onCreate() {
        super.onCreate();
        lastRegister = System.currentTimeMillis();
        random = new Random();
        persistence = new MqttDefaultFilePersistence(FILE_PERSISTENCE);
        IntentFilter filter = new IntentFilter("com.jalsalia.vsma.push.shutdown");
        registerReceiver(shutdownReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Skips a new attempt while a client exists and reports itself connected.
        if (mqtt == null || !mqtt.isConnected()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // connect does blocking network I/O, so it runs on its own thread instead
                        // of the main thread that delivers onStartCommand.
                        connect("tcp://mqtt.push.example:18080", Constants.getPullToken(MQTTService.this, "vsma_android"), persistence);
                    } catch (MqttException e) {
                        // 首次连接失败也按断线重连
                        connected = true;
                        // The loop in connectionLost only runs while connected is true, so the
                        // flag is forced true before the failure is handed over.
                        connectionLost(e);
                    }
                }
            }.start();
            PushNotificationManager.getInstance(this).readStore(this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void connectionLost(Throwable cause) {
    	LogUtils.info("push mqtt");
        int count = 0;
        int rc = -1;
        LogUtils.info("push connectionLost " + connected);
        // Ends after 20 attempts, after the first success, or when connected is false. Each wait
        // is random from 0 to 179,999 ms, so all attempts together take at most about an hour.
        while (rc == -1 && connected && count < 20) {
            count += 1;
            LogUtils.info(count + "");
            // 需要wait之前休眠
            synchronized (connLostWait) {
                try {
                    long wait = random.nextInt(180000);
                    // Can return early when connect or disconnect calls notify on the same
                    // monitor.
                    connLostWait.wait(wait);
                } catch (InterruptedException e) {
                    LogUtils.info(e.getMessage());
                    e.printStackTrace();
                }
            }
            LogUtils.info("push while " + connected);
            // 检查
            if (connected) {
                try {
                    LogUtils.info("push try " + connected);
                    connect(Constants.MQTT_HOST, Constants.getPullToken(this, "vsma_android"), persistence);
                    rc = 0;
                } catch (MqttException e) {
                    e.printStackTrace();
                    LogUtils.info(e.getMessage());
                    rc = -1;
                    // connect cleared connected before it failed, so setting it back to true keeps
                    // the retry loop going.
                    connected = true;
                }catch(Exception e){
                    LogUtils.info(e.getMessage());
                	e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        String messageString = new String(message.getPayload(), "UTF-8");
        LogUtils.info("push arrive" + messageString);
        PushNotificationManager.getInstance(this).messageArrived(this, messageString);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    	LogUtils.info("push mqtt");
    }

    /**
     * 连接MQTT，并主动PING
     */
    public synchronized void connect(String connStr, String clientId, MqttClientPersistence persistence) throws MqttException {
    	LogUtils.info("push mqtt connect");
        // When already connected, it returns without touching the flag or the client. A retry loop
        // that reaches this point counts it as success.
        if (mqtt != null && mqtt.isConnected()) {
            return;
        }
        // Cleared before the notify, so a retry loop woken here sees false and exits instead of
        // reconnecting on its own.
        connected = false;
        // 使连接断开中的线程立即释放
        synchronized (connLostWait) {
            connLostWait.notify();
        }
        if (mqtt != null) {
            try {
                // The old client is closed, ignoring errors, and a fresh client is built for every
                // attempt.
                mqtt.close();
            } catch (MqttException e) {
            }
        }
        mqtt = new MqttClient(connStr, clientId, persistence);
        MqttConnectOptions conOpt = new MqttConnectOptions();
        // Sets a keep-alive of 300 s and a 5 s connect timeout. cleanSession false keeps the
        // session on the broker, so QoS 1 messages for these subscriptions can be delivered after
        // a reconnect.
        conOpt.setKeepAliveInterval(300);
        conOpt.setCleanSession(false);
        conOpt.setConnectionTimeout(5);
        // The callback is set before connecting, so messages or a connection loss right after the
        // connect reach this service.
        mqtt.setCallback(this);
        mqtt.connect(conOpt);
        mqtt.subscribe(new String[]{Constants.getPullToken(this, "woshimami_android"), "woshimami_android"}, new int[]{1, 1});
        // Set only after connect and subscribe both succeed; any exception leaves it false.
        connected = true;
        LogUtils.info("push mqtt success");
    }

    /**
     * 关闭清空
     */
    public void disconnect() {
        if (mqtt != null) {
            // Clearing the flag first stops connectionLost from reconnecting after this deliberate
            // disconnect. Errors from the disconnect are ignored.
            connected = false;
            // 使连接断开中的线程立即释放
            synchronized (connLostWait) {
                connLostWait.notify();
            }
            try {
                mqtt.disconnect();
            } catch (MqttException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        disconnect();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(shutdownReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MQTTService.this.stopSelf();
        }
    };
}
