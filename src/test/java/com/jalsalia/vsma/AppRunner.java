package com.jalsalia.vsma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Drives the app as a person would: starts activities the app starts, waits for its background work. */
public class AppRunner {

	/** Runs the main looper (with its clock) until done is true or ten seconds of real time pass. */
	public static boolean waitFor(Callable<Boolean> done) {
		return waitFor(null, done);
	}

	/** Runs the main looper until done is true or millis of real time pass. */
	public static boolean waitFor(Callable<Boolean> done, long millis) {
		return waitFor(null, done, millis);
	}

	public static boolean waitFor(Activity screen, Callable<Boolean> done) {
		return waitFor(screen, done, 30000);
	}

	/** The same, drawing screen's window on every step as a display would, so that drawn animations run. */
	public static boolean waitFor(Activity screen, Callable<Boolean> done, long millis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		long end = System.currentTimeMillis() + millis;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				if (screen != null && !screen.isFinishing()) {
					frame(screen.getWindow().getDecorView(), canvas);
				}
				if (done.call()) {
					return true;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	/** Draws one frame at the (virtual) time now, as the display's frame loop does. */
	private static void frame(View root, Canvas canvas) throws Exception {
		Field attachInfo = View.class.getDeclaredField("mAttachInfo");
		attachInfo.setAccessible(true);
		Object info = attachInfo.get(root);
		if (info != null) {
			Field time = info.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(info, SystemClock.uptimeMillis());
		}
		root.draw(canvas);
	}

	/** The activity that from started next, built and resumed with the intent it was given. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(from, new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (started[0] == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts that the views under root show, in order. */
	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
