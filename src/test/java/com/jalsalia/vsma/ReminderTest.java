/*
 * Checks pre-sale reminders without any screen. DateDataManager stores a brand and its sale time
 * and records a start of NotifyService with a subscribe intent. The service, driven by hand
 * through ServiceController because Robolectric only records started services, arms or clears an
 * AlarmManager alarm. Feeding the alarm's saved intent back to the service posts a notification
 * and arms the next sale.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.jalsalia.vsma.manage.db.DateDataManager;
import com.jalsalia.vsma.manage.notification.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Pre-sale reminder: nothing in this version subscribes a brand; DateDataManager and NotifyService from there on. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	@Test
	public void aSubscribedPreSaleArmsTheAlarmAndUnsubscribingCancelsIt() {
		Application app = RuntimeEnvironment.getApplication();
		// One hour ahead, so the sale lies after the current time passed to retrieveNoticeTime.
		long sale = System.currentTimeMillis() + 3600 * 1000L;
		DateDataManager.subscribe(app, 1001, "巴拉巴拉", sale);
		assertEquals(sale, DateDataManager.retrieveNoticeTime(app, System.currentTimeMillis()));

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NotifyService.SUBSCRIBE_SERVICE, start.getAction());
		// The start intent recorded by subscribe is delivered by hand with flags 0 and start id 1.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires exactly at the sale time, and its PendingIntent carries the
		// SUBSCRIBE_NOTIFY action.
		assertEquals(sale, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		assertEquals(NotifyService.SUBSCRIBE_NOTIFY,
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getAction());

		DateDataManager.dis_subscribe(app, 1001, sale);
		// Once the brand is unsubscribed, a notice time of 0 means nothing is pending after now.
		assertEquals(0, DateDataManager.retrieveNoticeTime(app, System.currentTimeMillis()));
		// Unsubscribing records another service start; delivering it with start id 2 leaves no
		// alarm scheduled.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void theAlarmNamesTheBrandOnSaleAndArmsTheNextSale() {
		Application app = RuntimeEnvironment.getApplication();
		// The second sale is one hour after the first, so the alarm peeked next is for the first
		// brand.
		long first = System.currentTimeMillis() + 3600 * 1000L, second = first + 3600 * 1000L;
		DateDataManager.subscribe(app, 1001, "巴拉巴拉", first);
		DateDataManager.subscribe(app, 1003, "贝亲", second);
		// Only the start recorded by the first subscribe is delivered here.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();

		// The fired intent is handed to the running service as it would arrive from the alarm.
		service.withIntent(fired).startCommand(0, 2);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(nm).getNotification(2);
		// The notification's content view is inflated into a throwaway FrameLayout to read its
		// texts; only the brand whose sale came is named.
		String text = AppRunner.texts(reminder.contentView.apply(app, new FrameLayout(app)));
		assertTrue(text, text.contains("巴拉巴拉") && !text.contains("贝亲"));
		// After firing, exactly one alarm remains, set for the second sale.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(second, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
	}
}
