/*
 * Runs two alarm-driven reminders as a started service: a one-shot subscription alarm for the next
 * brand sale time from DateDataManager, and a daily repeating reminder at a chosen hour and
 * minute. Intents arrive in onStart, where the action selects arming, firing or stopping; each
 * alarm fires back into this service with its *_NOTIFY action, which posts a notification. The two
 * PendingIntent fields remember what is armed so it can be cancelled before re-arming, on stop,
 * and in onDestroy. NotifyNetReceiver reads the saved reminder preference and starts the service
 * with REMIND_SERVICE.
 */
package com.jalsalia.vsma.manage.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.jalsalia.vsma.R;
import com.jalsalia.vsma.manage.db.DateDataManager;
import com.jalsalia.vsma.manage.service.ShareManager;
import com.jalsalia.vsma.ui.WelcomeActivity;
import com.jalsalia.vsma.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NotifyService extends Service
{	
	public final static String SUBSCRIBE_SERVICE = "SUBSCRIBE_SERVICE";
	public final static String SUBSCRIBE_NOTIFY = "SUBSCRIBE_NOTIFY";
	public final static String SUBSCRIBE_STOP = "SUBSCRIBE_STOP";
	
	public final static String REMIND_SERVICE = "REMIND_SERVICE";
	public final static String REMIND_NOTIFY = "REMIND_NOTIFY";
	public final static String REMIND_STOP = "REMIND_STOP";
	
	public final static String MINUTEKEY = "MINUTE";
	public final static String HOURKEY = "HOURKEY";
	public final static String TIMEKEY = "TIME";
	/**
	 * Both alarms use request code 0 and differ only by action, which is what keeps their
	 * PendingIntents separate.
	 */
	private PendingIntent mSubscribePendingIntent = null;
	private PendingIntent mRemindPendingIntent = null;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private AlarmManager sAlarm = null;
	/**
	 * Defaults match the extras defaults in onStart: 10:00.
	 */
	private int hour = 10;
	private int minute = 0;
	@Override
	public IBinder onBind(Intent paramIntent)
	{
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		// Hour and minute are overwritten on every intent, so an intent without them resets the
		// reminder time to 10:00 before setRemindAlarm reads it.
		if (!Utils.isNull(intent))
		{
			String actionName = intent.getAction();
			hour = intent.getIntExtra(HOURKEY, 10);
			minute = intent.getIntExtra(MINUTEKEY, 0);
			long time = intent.getLongExtra(TIMEKEY, 0);
			// The subscribe and remind chains are checked separately, but one action string can
			// match at most one branch.
			if (SUBSCRIBE_SERVICE.equals(actionName))
				setSubscribeAlarm(time);
			else if (SUBSCRIBE_NOTIFY.equals(actionName))
				notifySubscribeMsg(time);
			else if (SUBSCRIBE_STOP.equals(actionName))
				stopAlarm(actionName);

			if (REMIND_SERVICE.equals(actionName))
				setRemindAlarm();
			else if (REMIND_NOTIFY.equals(actionName))
				notifyRemindMsg("唯品会商品热售中，迅速围观吧！");
			else if (REMIND_STOP.equals(actionName))
				stopAlarm(actionName);
		}
	}

	private void setSubscribeAlarm(long time) {
		// The old alarm is always cancelled first, so a time of 0 leaves nothing armed.
		if(mSubscribePendingIntent!=null)
			sAlarm.cancel(mSubscribePendingIntent);
		if (time != 0)
			mSubscribePendingIntent = setSubscribeAlarm(SUBSCRIBE_NOTIFY, time);
	}

	private void setRemindAlarm() {
		if (mRemindPendingIntent != null)
			sAlarm.cancel(mRemindPendingIntent);
		// The hour and minute fields set in onStart are passed here, so this must run after they
		// are read.
		mRemindPendingIntent = setReminAlarm(REMIND_NOTIFY, hour, minute);
	}

	/**
	 * Names the brand whose sale starts at this time, then arms the alarm for the next subscribed
	 * sale (none left cancels it).
	 */
	private void notifySubscribeMsg(long time) {
		List<String> names = DateDataManager.getNotifyMsg(this, time);
		// Only the first name is shown; the query returns at most one anyway.
		if (!names.isEmpty())
			notifySubscribeAlarm("《预售提醒》", names.get(0) + " 开售了，迅速围观吧！");
		// Searching strictly after the fired time skips the row just notified, and a result of 0
		// leaves the alarm cancelled.
		setSubscribeAlarm(DateDataManager.retrieveNoticeTime(this, time));
	}

	private void notifyRemindMsg(String msg) {
		notifyReminAlarm("《预售提醒》", msg);
	}

	/**
	 * 定时器 订阅通知点
	 * 
	 * @param action
	 * @param time
	 * @return
	 * 
	 */
	private PendingIntent setSubscribeAlarm(String action, long time) {
		Intent intent = new Intent(this, NotifyService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		intent.putExtra(NotifyService.TIMEKEY, time);
		// FLAG_UPDATE_CURRENT replaces the TIMEKEY extra on a matching existing PendingIntent, so
		// the firing intent always carries the newest time.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP takes the wall-clock millisecond value and wakes the device when it arrives.
		sAlarm.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		return pendingIntent;
	}

	/**
	 * 定时器 提醒通知点
	 * 
	 * @param action
	 * @param hourOfDay
	 * @param minute
	 * @return
	 */
	private PendingIntent setReminAlarm(String action, int hourOfDay, int minute) {
		// A local AlarmManager shadows the sAlarm field here.
		AlarmManager sAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 设置闹钟
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(this, NotifyService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long time = calendar.getTimeInMillis();
		// Example: asking for 10:00 at 11:00 gives a time already past, so the first firing moves
		// to 10:00 tomorrow and then repeats daily.
		if (time > Calendar.getInstance().getTimeInMillis())
			sAlarm.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
		else
			sAlarm.setRepeating(AlarmManager.RTC_WAKEUP, time + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pendingIntent);

		return pendingIntent;
	}

	private void notifyReminAlarm(String tickerText, String msg) {
		NotificationManager mNotificationMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification();
		// 设置属性值
		mNotification.icon = R.drawable.app_icon;
		mNotification.tickerText = tickerText;
		mNotification.defaults = Notification.DEFAULT_SOUND;//只有声音
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Intent
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("from_push", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// pendingIntent
		mNotification.setLatestEventInfo(this, mNotification.tickerText, msg, contentIntent);
		// Uses id 2, the same as notifySubscribeAlarm, so each notification replaces whichever of
		// the two was posted last.
		mNotificationMgr.notify(2, mNotification);
	}


	
	/**
	 * 设置notification，并显示
	 * 
	 * @param tickerText
	 * @param msg
	 */
	private void notifySubscribeAlarm(String tickerText, String msg) {
		NotificationManager mNotificationMgr = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification();
		// 设置属性值
		mNotification.icon = R.drawable.app_icon;
		mNotification.tickerText = tickerText;
		mNotification.defaults = Notification.DEFAULT_SOUND;//只有声音
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// RemoteViews
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_text);
		rv.setImageViewResource(R.id.notification_image, R.drawable.app_icon);
		rv.setTextViewText(R.id.notification_txt, msg);
		mNotification.contentView = rv;
		// Intent
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from_push", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// pendingIntent
		mNotification.contentIntent = contentIntent;
		mNotificationMgr.notify(2, mNotification);
	}

	public void stopAlarm(String action) {
		if (REMIND_STOP.equals(action)) {
			// After the service is recreated the field is null, so the alarm is looked up by its
			// REMIND_NOTIFY action; FLAG_NO_CREATE returns null rather than creating one if none
			// exists.
			if (mRemindPendingIntent == null)
				mRemindPendingIntent = PendingIntent.getService(this, 0, new Intent(this, NotifyService.class).setAction(REMIND_NOTIFY), PendingIntent.FLAG_NO_CREATE);
			if (mRemindPendingIntent != null && sAlarm != null) {
				sAlarm.cancel(mRemindPendingIntent);
				mRemindPendingIntent = null;
			}
		}
		else if (SUBSCRIBE_STOP.equals(action)) {
			if (mSubscribePendingIntent != null && sAlarm != null) {
				sAlarm.cancel(mSubscribePendingIntent);
				mSubscribePendingIntent = null;
			}
		}
		// The service stops itself only once neither alarm is held.
		if (mRemindPendingIntent == null && mSubscribePendingIntent == null) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling here means stopping the service also drops any armed alarm it tracks.
		if (mSubscribePendingIntent != null && sAlarm != null) {
			sAlarm.cancel(mSubscribePendingIntent);
			mSubscribePendingIntent = null;
		}
		if (mRemindPendingIntent != null && sAlarm != null) {
			sAlarm.cancel(mRemindPendingIntent);
			mRemindPendingIntent = null;
		}
		super.onDestroy();
	}



	public static class NotifyNetReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A stored 0 under myRemindKey turns the reminder off, so nothing is started.
			if (ShareManager.getInt(context, "myRemindKey", 0) == 0)
				return;
			int remindInt = ShareManager.getInt(context, "myRemindTimeKey", -1);
			if (remindInt != -1)// 不应该为－1
			{
				int hour = 10, minute = 0;
				int time = remindInt;
				// Maps the stored minutes: 0 gives 9:00, 60 gives 10:00, and any other value is
				// taken as minutes past 9, so 30 gives 9:30.
				if (time == 0) {
					hour = 9;
					minute = 0;
				} else if (time == 60) {
					hour = 10;
					minute = 0;
				} else {
					hour = 9;
					minute = time;
				}
				Intent service_intent = new Intent(context, NotifyService.class);
				service_intent.setAction(REMIND_SERVICE);
				service_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service_intent.putExtra(HOURKEY, hour);
				service_intent.putExtra(MINUTEKEY, minute);
				context.startService(service_intent);
			}
		}
	}
}
