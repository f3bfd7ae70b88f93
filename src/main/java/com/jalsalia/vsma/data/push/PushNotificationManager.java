/*
 * Receives push payloads, decides when to show them, and posts them as system notifications.
 * messageArrived parses the JSON, carries out the delete commands, drops expired messages, shows
 * due ones at once, and queues future ones on a Handler keyed by the hash of their group id.
 * Future messages are also kept as raw JSON in shared preferences under their group id, so
 * readStore can replay them after a restart. A per-type map keeps only the latest group pending
 * for each msg_type, and the push ids and group ids already shown are stored in the same
 * preferences to suppress repeats.
 */
package com.jalsalia.vsma.data.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationManager {

    public static final int PUSH_TEXT = 0;// 纯文本
    public static final int PUSH_URL = 1;// 链接地址
    public static final int PUSH_BRAND = 2;// 品牌页
    public static final int PUSH_PRODUCT_NOW = 3;// 现货商品页
    public static final int PUSH_VOUCHER = 4;// 优惠券页
    public static final int PUSH_VIDEO = 5;// 视频地址
    public static final int PUSH_GIFT = 6;// 码头锁价活动页
    public static final int PUSH_PRODUCT_PRE = 7;// 预售商品页
    public static final int PUSH_PROEUCT_FAVORABLE = 8;// 商品优惠页
    public static final int PUSH_CART = 9;// 购物车页
    public static final int PUSH_LOGISTIC = 10;// 物流页
    public static final int PUSH_DOWN = 11;// 更新页
    public static final int PUSH_MY_FAVOR = 12;// 我的收藏页
    public static final int PUSH_ZHUANG_TI = 13;// 专题活动页
    public static final int PUSH_ACTIVITY = 14;// 活动页
    public static final int PUSH_ZIPINDAO = 15;// 自拼道
    public static final int PUSH_WULIU = 17; // 物流
    public static final int PUSH_DINGDAN = 18;// 订单
    public static final int PUSH_TUIHUO = 19;// 退货
    public static final int PUSH_DINGDAN_XIANGQIN = 20;// 订单详情
    public static final int PUSH_DAIZHIFU = 21;// 代支付
    public static final int PUSH_TOPIC = 100;// 话题详情创建
    public static final int PUSH_HOME = 101;// 跳往首页广场页
    public static final int PUSH_TO_ACTIVITY = 102;

    public static final int PUSH_DELETE_GROUP = 98;
    public static final int PUSH_DELETE_ALL = 99;

    /**
     * Created lazily by getInstance. The constructor does not keep its Context, so callers pass
     * one to each method.
     */
    private static PushNotificationManager instance = null;
    public static final String PREFERENCES_NAME_STRING = "com.jalsalia.vsma.push";
    public static final String PREFERENCES_KEY_STORE_MESSAGE = "com.jalsalia.vsma.push.message.store.key";
    public static final String SHUTDOWN = "com.jalsalia.vsma.push.shutdown";

    public static final String prefixShortLink = "http://dwz.cn/";
    /**
     * Incremented before each use in notification, so the first notification posted in a process
     * gets 1.
     */
    private int random;

    private PushNotificationManager(Context context) {
    }

    /**
     * synchronized makes the first creation happen only once even with concurrent callers. That
     * first creation also builds the Handler field, which binds to the calling thread's Looper, so
     * the thread must have one.
     */
    public static synchronized PushNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationManager(context);
        }
        return instance;
    }

    /**
     * 外部调用
     * 
     * @param messageString
     */
    public boolean messageArrived(Context context, String messageString) {
        // Returns true when nothing is left to keep: an empty payload, an expired message, or one
        // shown at once. Returns false when the message was scheduled, was a delete command, or
        // threw while being handled; readStore uses true to drop the stored copy.
        try {
            PushModel message = paresJson(messageString);
            if (message == null) {
                return true;
            }
            int types = message.type;
            switch (types) {
            case PUSH_DELETE_GROUP:
                String value = message.value;
                // The delete command's value is the group id. Removing by its hashCode cancels
                // that group's pending delayed message, then null deletes its stored JSON.
                handler.removeMessages(value.hashCode());
                modifyStoreByGroupId(context, value, null);
                break;
            case PUSH_DELETE_ALL:
                // A null token clears every pending delayed message. Only the stored messages are
                // removed; the shown-id flags and the type map stay.
                handler.removeCallbacksAndMessages(null);
                SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.remove(PREFERENCES_KEY_STORE_MESSAGE);
                edit.commit();
                break;
            default:
                long currentTime = System.currentTimeMillis();
                // expiredTime 0 means no expiry. Otherwise, with expiredTime 1000 and now 1500,
                // the message is dropped and reported as handled.
                if (currentTime >= message.expiredTime && message.expiredTime != 0) {
                    return true;
                }
                if (currentTime >= message.showTime) {
                    showRightNow(context, message);
                    return true;
                }
                // With showTime 5000 and now 2000, the message is displayed after 3000 ms. The raw
                // string is stored so readStore can queue it again after a restart, and the type
                // map then cancels any older pending group of the same msg_type.
                schedule(context, message.showTime - currentTime, message);
                modifyStoreByGroupId(context, message.group_id, messageString);
                updateMessageTypeMapGroupId(context, message.msg_type, message.group_id);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Skips the message entirely when its push id or its group id is already marked as shown.
     */
    private void showRightNow(Context context, PushModel message) throws JSONException {
        // Flags are saved only after posting succeeds. If posting throws, the error is logged and
        // the message does not count as shown.
        if (!isDuplicate(context, message)) {
            try {
                notification(context, message);
                save(context, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void schedule(Context context, long delay, PushModel httpPushMessage) {
        // The DelayMessage carries both the payload and the Context needed when the message fires.
        Message message = handler.obtainMessage();
        DelayMessage delayMessage = new DelayMessage();
        delayMessage.message = httpPushMessage;
        delayMessage.context = context;
        message.obj = delayMessage;
        message.what = httpPushMessage.group_id.hashCode(); // 以group_id的hashCode作为what，便于按组移除延时消息
        // A message queued here lives only in process memory, which is why messageArrived also
        // stores the raw JSON.
        handler.sendMessageDelayed(message, delay);
    }

    private PushModel paresJson(String obj) throws Exception {
        // Null, empty, {} and [] count as no message; the {} and [] checks ignore surrounding
        // whitespace. Anything else must be a JSON array: only its first element is parsed, and a
        // non-array throws.
        if (obj == null || "".equals(obj) || obj.trim().equals("{}") || obj.trim().equals("[]")) {
            return null;
        }
        PushModel httpPushMessage = null;
        httpPushMessage = (PushModel) JsonUtils.parseJson2Obj(new JSONArray(obj).get(0).toString(),
                PushModel.class);

        // Without custom_property, the type and value stay as parsed from the top-level fields.
        if (TextUtils.isEmpty(httpPushMessage.custom_property))
            return httpPushMessage;
        // When present, custom_property is itself JSON text whose type and value override the
        // parsed ones. For example, {"type":2,"value":"88"} yields PUSH_BRAND with value 88. A
        // missing key throws JSONException.
        JSONObject object = new JSONObject(httpPushMessage.custom_property);
        httpPushMessage.setType(object.getInt("type"));
        httpPushMessage.setValue(object.getString("value"));

        return httpPushMessage;
    }

    /**
     * All pending messages live in one JSON object string that maps each group id to its raw push
     * payload. A null srcMessage removes the group's entry, because org.json's put with null
     * deletes the key. A non-null one replaces any earlier message of the same group.
     */
    private void modifyStoreByGroupId(Context context, String group_id, String srcMessage)
            throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        String store = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");

        JSONObject jsonObject = new JSONObject(store);
        jsonObject.put(group_id, srcMessage);

        store = jsonObject.toString();
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PREFERENCES_KEY_STORE_MESSAGE, store);
        edit.commit();
    }

    /**
     * A message counts as seen when either its push id or its group id was saved before, so a new
     * push id in a group already shown is also suppressed. The keys are the ids with push_id_ and
     * group_id_ prefixes, and unseen keys default to false.
     */
    private boolean isDuplicate(Context context, PushModel message) {
        String pushId = message.push_id;
        String groupId = message.group_id;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        boolean pushIdDup = preferences.getBoolean("push_id_" + pushId, false);
        boolean groupIdDup = preferences.getBoolean("group_id_" + groupId, false);

        return pushIdDup || groupIdDup;
    }

    /**
     * Marks both ids as shown. commit writes synchronously, so the flags are stored before the
     * next isDuplicate call.
     */
    private static void save(Context context, PushModel message) {
        String pushId = message.push_id;
        String groupId = message.group_id;

        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("push_id_" + pushId, true);
        edit.putBoolean("group_id_" + groupId, true);
        edit.commit();
    }

    /**
     * 当type相同的消息过来,取消上一条消息
     * 
     * @param messageType
     * @throws JSONException
     */
    private void updateMessageTypeMapGroupId(Context context, int messageType, String newGroupId)
            throws JSONException {
        // The key is the prefix plus the type number, so msg_type 3 reads the key ending in
        // group.id3. When a different group was mapped, its delayed message and stored JSON are
        // dropped before the new group is recorded; the same group is left as it is.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                Context.MODE_PRIVATE);

        String groupId = preferences.getString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID
                + messageType, null);
        if (groupId != null && !groupId.equals(newGroupId)) {
            handler.removeMessages(groupId.hashCode());
            modifyStoreByGroupId(context, groupId, null);
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID + messageType, newGroupId);
        edit.commit();
    }

    public static final String PREFERENCES_KEY_MESSAGE_TYPE_MAP_GROUP_ID = "com.jalsalia.vsma.push.message.type.map.group.id";

    /**
     * Runs on the Looper of the thread that first called getInstance and receives the delayed
     * messages posted by schedule.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                DelayMessage delayMessage = (DelayMessage) msg.obj;
                // The delayed message goes through the same duplicate check. Its stored copy is
                // then removed so readStore will not replay it. Only JSONException is caught here.
                showRightNow(delayMessage.context, delayMessage.message);
                modifyStoreByGroupId(delayMessage.context, delayMessage.message.group_id, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };

    /**
     * Replays stored pending messages through messageArrived, which queues future ones again with
     * a fresh delay and shows or drops the rest. Entries reported as handled are then removed from
     * the store. The loop walks a parsed copy, so store writes made inside messageArrived do not
     * disturb it.
     */
    public void readStore(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME_STRING,
                    Context.MODE_PRIVATE);
            String store = preferences.getString(PREFERENCES_KEY_STORE_MESSAGE, "{}");
            JSONObject jsonObject = new JSONObject(store);

            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String message = (String) jsonObject.get(key);
                if (messageArrived(context, message)) {
                    modifyStoreByGroupId(context, key, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    HashMap<Integer, String> action = new HashMap<Integer, String>();

    public void notification(Context context, PushModel result) throws ClassNotFoundException {
    	NotificationManager systemService = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap target gets its data as extras: type and value choose and feed the destination
        // screen, and push id and group id go into its open report.
        Intent intent = new Intent(context, NotificationActionActivity.class);
        intent.putExtra(NotificationActionActivity.TYPE, result.type);
        intent.putExtra(NotificationActionActivity.VALUE, result.value);
        intent.putExtra(NotificationActionActivity.PUSH_ID, result.push_id);
        intent.putExtra(NotificationActionActivity.GROUP_ID, result.group_id);
        intent.putExtra(NotificationActionActivity.MSG_TYPE, result.msg_type);
        
        // With FLAG_ACTIVITY_CLEAR_TOP, if the dispatcher is already in the task, the activities
        // above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each post takes the next count as its request code, so its PendingIntent keeps its own
        // message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, ++random, intent
                ,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        
        
        // The builder gets the standard title, text and ticker; the custom RemoteViews built below
        // replaces the content view after build.
        builder.setSmallIcon(R.drawable.app_icon).setTicker(result.title).setContentTitle(result.title)
                .setContentText(result.content).setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        
        
        
        
        /*******通知样式*******/
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.new_notification_text);
        
        
        //通知图标
        rv.setImageViewResource(R.id.notification_image, R.drawable.app_icon);
        //通知内容
        rv.setTextViewText(R.id.notification_content, result.content);
        //通知内容颜色
        if(result.content_color != null)
        	rv.setTextColor(R.id.notification_content, Color.parseColor(result.content_color));
        //通知标题颜色
        if(result.title_color != null)
        	rv.setTextColor(R.id.notification_title,  Color.parseColor(result.title_color));
        //通知标题
        if(result.title != null)
        	rv.setTextViewText(R.id.notification_title, result.title);
        //背景颜色
        if(result.bg_color != null)
        	rv.setInt(R.id.notification_root, "setBackgroundColor", Color.parseColor(result.bg_color));

    	
 
        Notification mNotification = builder.build();
        // Assigning contentView after build makes the custom layout, with its optional colors, the
        // displayed body. An invalid color string throws from Color.parseColor above, and
        // showRightNow then does not save the message as shown.
        mNotification.contentView = rv;
        mNotification.contentIntent = contentIntent;
        
        // DEFAULT_ALL turns on the default sound, vibration and lights.
        mNotification.defaults = Notification.DEFAULT_ALL;
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int msgType = result.msg_type;
        // The counter grows on every post and is used as the id, so ids differ within a process.
        // The counter restarts at 0 with the process.
        manager.notify(random, mNotification);
    }

    /**
     * A later call with the same type replaces the stored value.
     */
    public void setAction(int type, String value) {
        action.put(type, value);
    }

    /**
     * Pairs a payload with the Context to use when its delayed Handler message fires.
     */
    public static class DelayMessage {
        public Context context;
        public PushModel message;
    }

}
