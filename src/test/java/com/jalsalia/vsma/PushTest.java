/*
 * Follows push messages end to end. MainActivity starts the push services, the device registers
 * with the server, an MQTT message becomes a notification, and tapping it runs
 * NotificationActionActivity. That activity starts the screen the message type names and reports
 * the open. Each test runs in a fresh process through CoreRunner, so services, singletons and
 * notifications do not carry from one test into the next. route builds a tap for a type and value
 * and returns the intent it started, or null if it started none.
 */
package com.jalsalia.vsma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalsalia.vsma.data.push.NotificationActionActivity;
import com.jalsalia.vsma.data.push.PushNotificationManager;
import com.jalsalia.vsma.data.push.PushService;
import com.jalsalia.vsma.data.push.mqtt.Constants;
import com.jalsalia.vsma.data.push.mqtt.MQTTService;
import com.jalsalia.vsma.ui.MainActivity;
import com.jalsalia.vsma.ui.mmforum.DetailActivity;
import com.jalsalia.vsma.ui.product.BrandDetailActivity;
import com.jalsalia.vsma.ui.product.ProductDetailActivity;
import com.jalsalia.vsma.ui.special.SpecialWebViewActivity;
import com.jalsalia.vsma.util.PreferenceHelper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Runs both before and after each test.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		CoreRunner.newProcess();
	}

	static Intent route(int type, String value) {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActionActivity.class)
				.putExtra(NotificationActionActivity.TYPE, type).putExtra(NotificationActionActivity.VALUE, value)
				.putExtra(NotificationActionActivity.PUSH_ID, "r" + type);
		Activity action = Robolectric.buildActivity(NotificationActionActivity.class, tap).setup().get();
		// The action activity finishes during setup, having only started the target.
		assertTrue(action.isFinishing());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registeredDeviceGetsABrandMessageAndPushCanBeSwitchedOff() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		MainActivity main = CoreRunner.startMain();
		CoreRunner.nextService(PushService.class);
		final MQTTService mqtt = CoreRunner.nextService(MQTTService.class);
		// The device's token is its topic on the broker, and it must be in the server's list of
		// registered devices.
		final String device = Constants.getPullToken(app, "woshimami_android");
		assertTrue(CoreRunner.serverState().getJSONArray("push_devices").toString().contains(device));

		// A separate client on the test broker plays the push server.
		final MqttClient sender = new MqttClient("tcp://mqtt.push.example:18080", "test-sender", new MemoryPersistence());
		sender.connect();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final String message = "[{\"type\":2,\"value\":\"1001\",\"push_id\":\"p1\",\"group_id\":\"g1\",\"msg_type\":1,"
				+ "\"title\":\"品牌特卖\",\"content\":\"今晚十点开抢\",\"showTime\":0,\"expiredTime\":0}]";
		assertTrue("notification posted", AppRunner.waitFor(new Callable<Boolean>() {
			long sent;

			public Boolean call() throws Exception {
				// Under MQTT, a non-retained message published before the service has subscribed
				// is lost. The message is therefore sent again at most every 500 ms until a
				// notification shows; sent starts at 0, so the first call publishes at once.
				if (System.currentTimeMillis() - sent > 500) {
					sender.publish(device, message.getBytes("UTF-8"), 1, false);
					sent = System.currentTimeMillis();
				}
				return shadowOf(nm).getAllNotifications().size() > 0;
			}
		}));
		sender.disconnect();
		// Repeats of the same push id must still leave only one notification.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The PendingIntent's saved intent is what a tap would deliver.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Robolectric.buildActivity(NotificationActionActivity.class, tap).setup();
		Intent target = shadowOf(app).getNextStartedActivity();
		// Type 2 with value 1001 opens the brand screen.
		assertEquals(BrandDetailActivity.class.getName(), target.getComponent().getClassName());
		assertTrue("open reported", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return CoreRunner.serverState().getJSONArray("push_opens").toString().contains("\"p1\"");
			}
		}));

		// Turning the push switch off must make MQTTService stop itself.
		Activity settings = SettingsTest.openSettingsFrom(main);
		settings.findViewById(R.id.pushswitch).performClick();
		assertTrue("push stopped", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(mqtt).isStoppedBySelf();
			}
		}));
		// Robolectric only records stopSelf, so onDestroy is called by hand to complete the stop.
		mqtt.onDestroy();
		// The switch state is saved as "0", and the main screen stays open.
		assertEquals("0", PreferenceHelper.getData(app, "push_switch"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aTapRoutesByType() throws Exception {
		CoreRunner.startMain();
		assertEquals(MainActivity.class.getName(), route(PushNotificationManager.PUSH_HOME, null).getComponent().getClassName());
		Intent product = route(PushNotificationManager.PUSH_PRODUCT_NOW, "2001");
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("2001", product.getStringExtra("INTENT_PRODUCT_ID"));
		Intent post = route(PushNotificationManager.PUSH_TOPIC, "77");
		assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
		// The topic id is appended to the thread link that DetailActivity receives.
		assertTrue(post.getStringExtra("dumpUrl").endsWith("&_tid=77"));
		Intent web = route(PushNotificationManager.PUSH_TO_ACTIVITY, "abc");
		assertEquals(SpecialWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The value is appended to a fixed short-link prefix.
		assertEquals("http://dwz.cn/abc", web.getStringExtra(SpecialWebViewActivity.URL));
		// A PUSH_URL tap with this value starts nothing.
		assertEquals(null, route(PushNotificationManager.PUSH_URL, "http://x"));
	}

	@Test
	public void eachNotificationOpensItsOwnMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CoreRunner.startMain();
		PushNotificationManager push = PushNotificationManager.getInstance(app);
		String message = "[{\"type\":%d,\"value\":\"%s\",\"push_id\":\"%s\",\"group_id\":\"%s\",\"msg_type\":%d,"
				+ "\"title\":\"%s\",\"content\":\"c\",\"showTime\":0,\"expiredTime\":0}]";
		// msg_type 2 and then msg_type 1: the second must not take the first one's place.
		push.messageArrived(app, String.format(message, PushNotificationManager.PUSH_PRODUCT_NOW, "2001", "p2", "g2", 2, "单品"));
		push.messageArrived(app, String.format(message, PushNotificationManager.PUSH_BRAND, "1001", "p3", "g3", 1, "品牌"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("both notifications still shown", 2, shadowOf(nm).getAllNotifications().size());
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			Robolectric.buildActivity(NotificationActionActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
			// The ticker text comes from each message's title and tells which screen the tap must
			// open.
			Class<?> target = "单品".equals(n.tickerText.toString()) ? ProductDetailActivity.class : BrandDetailActivity.class;
			assertEquals(target.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
