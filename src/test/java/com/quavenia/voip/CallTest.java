/*
 * Drives CallActivity under Robolectric against the SIP peer's lines and checks the texts the
 * call_tips view takes over time. logIn stores a fixed user and registers the listener before each
 * test. tearDown removes the listener and resets the speed-test link, so a slowed link does not
 * carry into the next test. start attaches a watcher that records every call_tips text into shown,
 * so waitShown and indexOf can check both that a text appeared and in what order. The listener
 * adds to states and waitState polls it, and both do so under the states lock.
 */
package com.quavenia.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.vsma.AppRunner;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.AccountHelper;
import com.jalsalia.vsma.ui.usercenter.CallActivity;
import com.synerel.session.entity.UserEntity;
import com.synerel.session.utils.UserEntityKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The call to customer service, through the SIP peer and the account stand-ins. */
@RunWith(SipTestRunner.class)
public class CallTest {
	/** the SIP peer's customer-service line (stubs/server/data_voip.json); 4000000001 has no free agent */
	static final String LINE = "4000000000";
	static final String BUSY_LINE = "4000000001";

	/**
	 * Every text call_tips takes after start attaches its watcher, in order and with duplicates
	 * kept.
	 */
	final List<String> shown = new ArrayList<String>();
	/**
	 * Only ever read through contains, so the order of states is not checked.
	 */
	final List<Integer> states = new ArrayList<Integer>();
	final CallListener calls = new CallListener() {
		public void onStateChanged(int state) {
			synchronized (states) {
				states.add(state);
			}
		}

		public void onError(int error) {
		}
	};

	@Before
	public void logIn() {
		Context context = RuntimeEnvironment.getApplication();
		// logged out first: AccountHelper made with a stored user starts requests that can make a
		// second, blank AccountHelper (its getInstance is not thread-safe)
		AccountHelper.getInstance().logout(context);
		UserEntity user = new UserEntity();
		user.setUserId("70001");
		user.setUserName("13800000000");
		user.setUserToken("call-test-token");
		user.setUserSecret("secret");
		UserEntityKeeper.writeAccessToken(context, user);
		AccountHelper.getInstance().checkLogin(context, new AccountHelper.AccountCallback() {
			public void UserInfo(boolean isLogin, AccountHelper.UserInfo userInfo) {
			}
		});
		// Removed again in tearDown, so each test's listener sees only that test's calls.
		CallApi.addListener(calls);
	}

	@After
	public void tearDown() throws Exception {
		CallApi.removeListener(calls);
		// Resets the link to full speed, or the 5 KB/s set by busyLineAndSlowNetwork would still
		// hold for later tests.
		link(0);
	}

	/** Rings, connects with the call time, sends keys, turns the speaker on, hangs up with a BYE. */
	@Test
	public void callsCustomerService() {
		final CallActivity call = start(LINE);
		final TextView tips = (TextView) call.findViewById(R.id.call_tips);
		assertTrue("ringing", waitShown(call, "响铃中"));
		// This is a prefix match, because indexOf uses startsWith: any call time from 00:00:00 to
		// 00:00:09 satisfies it.
		assertTrue("call time", waitShown(call, "00:00:0"));
		// Ringing must come first, e.g. shown [响铃中, 00:00:01] gives indexes 0 < 1.
		assertTrue(indexOf("响铃中") < indexOf("00:00:0"));

		call.findViewById(R.id.num_1).performClick();
		call.findViewById(R.id.num_0).performClick();
		call.findViewById(R.id.num_right).performClick();
		// Keys 1, 0 and num_right are appended in click order, giving 10#.
		assertEquals("10#", ((TextView) call.findViewById(R.id.input_num)).getText().toString());
		call.findViewById(R.id.speaker).performClick();
		final AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
		// Polled rather than asserted at once, so the speaker may be switched on after the click
		// returns.
		assertTrue("speaker on", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return audio.isSpeakerphoneOn();
			}
		}));
		// The whole text must match, e.g. 00:00:03, so the call is still timed after the keys and
		// the speaker.
		assertTrue(tips.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		call.findViewById(R.id.cancel_call).performClick();
		assertTrue(call.isFinishing());
		assertTrue("BYE answered, call ended", waitState(5));
		assertFalse(CallApi.isCalling());
	}

	/** A busy line shows 线路繁忙 and closes; a slow network offers the 400 number instead of calling. */
	@Test
	public void busyLineAndSlowNetwork() throws Exception {
		CallActivity busy = start(BUSY_LINE);
		assertTrue("busy", waitShown(busy, "线路繁忙"));
		assertTrue(busy.isFinishing());
		assertTrue("session ended", waitState(5));
		assertFalse(CallApi.isCalling());

		// Slows the link to 5 KB/s; the second call is then expected to show the dialog and never
		// reach ringing.
		link(5);
		// Cleared so that texts recorded during the busy call do not count toward the checks
		// below.
		shown.clear();
		final CallActivity slow = start(LINE);
		assertTrue("dialog", AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getLatestDialog is null until some dialog exists, so it is checked before
				// isShowing.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("请您拨打400电话联系客服"));
		assertFalse(shown.contains("响铃中"));
		withText(dialog.getWindow().getDecorView(), "确定").performClick();
		assertTrue(slow.isFinishing());
	}

	private CallActivity start(String number) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class);
		intent.putExtra("number", number);
		// setup() takes the activity through create, start, resume and visible before the watcher
		// is attached, so texts set during creation are not recorded.
		CallActivity call = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
		((TextView) call.findViewById(R.id.call_tips)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// afterTextChanged gives the full new text, which indexOf then matches by prefix.
				shown.add(s.toString());
			}
		});
		return call;
	}

	private boolean waitShown(Activity screen, final String text) {
		return AppRunner.waitFor(screen, new Callable<Boolean>() {
			public Boolean call() {
				return indexOf(text) >= 0;
			}
		});
	}

	/**
	 * The earliest entry wins, e.g. [a, 00:00:01, 00:00:02] with prefix 00:00:0 gives 1; no match
	 * gives -1.
	 */
	private int indexOf(String text) {
		for (int i = 0; i < shown.size(); i++) {
			if (shown.get(i).startsWith(text)) {
				return i;
			}
		}
		return -1;
	}

	private boolean waitState(final int state) {
		return AppRunner.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (states) {
					return states.contains(state);
				}
			}
		});
	}

	/**
	 * Searches depth first, taking children in order, and returns the first TextView whose whole
	 * text equals the label (Buttons count, since they extend TextView), or null.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sets the speed-test link's rate on the stand-in (KB/s; 0 = as fast as this machine). */
	private static void link(int kbps) throws Exception {
		// Only the request matters: the body is never read and the stream is closed at once. An
		// I/O failure propagates and fails the test or teardown that called this.
		InputStream in = new URL("http://speedtest.example/_stub/voip/link?kbps=" + kbps).openStream();
		in.close();
	}
}
