/*
 * Static helpers that build, send and read local-broadcast intents for API outcomes. The type,
 * code and message sit in extras whose keys share the ReturnActionConstants name prefix.
 */
package com.jalsalia.cart.control;

import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.synerel.base.LocalBroadcasts;

public class VipAPIActionUtil {

	private VipAPIActionUtil() {
	}

	/**
	 * Uses ReturnActionConstants' class name, so extra keys look like "<that class>.TYPE" rather
	 * than carrying this class's name.
	 */
	private static final String PREFIX = ReturnActionConstants.class.getName() + ".";

	public static final String TYPE = PREFIX + "TYPE";
	public static final String CODE = PREFIX + "CODE";
	public static final String MESSAGE = PREFIX + "MESSAGE";

	public static final int TYPE_EXC = -1; // 执行异常
	public static final int TYPE_SUCCESS = 1; // 成功

	/**
	 * 依次传入所有 action，创建一个新 action 数组
	 */
	public static String[] appendActions(String[] actions, String... more) {
		// If actions is null or empty, more is returned as given and may itself be null. If more
		// is null or empty, actions is returned unchanged. Otherwise a new array holds both: {"a"}
		// plus "b","c" gives {"a","b","c"}.
		String[] news;
        int length1;
        int length2;
        if (actions == null || actions.length == 0) {
            news = more;
        } else {
            news = actions;
            length1 = actions.length;
            length2 = more == null ? 0 : more.length;
            if (length2 > 0) {
                news = new String[length1 + length2];
                System.arraycopy(actions, 0, news, 0, length1);
                System.arraycopy(more, 0, news, length1, length2);
            }
        }
		return news;
	}

	/**
	 * 发送成功广播
	 */
	public static void sendSuccessBroadcast(String action) {
		LocalBroadcasts.sendLocalBroadcast(createSuccessIntent(action));
	}

	/**
	 * 发送失败广播
	 */
	public static void sendFailedBroadcast(String action, AjaxStatus status) {
		LocalBroadcasts.sendLocalBroadcast(createFailedIntent(action, status));
	}

	/**
	 * 是否为成功的 Intent
	 */
	public static boolean isSuccess(Intent intent) {
		return getType(intent) == TYPE_SUCCESS;
	}

	/**
	 * 获取 TYPE
	 */
	public static int getType(Intent intent) {
		// An intent with no TYPE extra reads as TYPE_EXC, so isSuccess is true only when
		// TYPE_SUCCESS was set explicitly.
		return intent.getIntExtra(VipAPIActionUtil.TYPE, VipAPIActionUtil.TYPE_EXC);
	}

	/**
	 * 获取 CODE
	 */
	public static int getCode(Intent intent) {
		// Success intents carry no CODE, so this returns 0 for them.
		return intent.getIntExtra(VipAPIActionUtil.CODE, 0);
	}

	/**
	 * 获取 MESSAGE
	 */
	public static String getMessage(Intent intent) {
		return intent.getStringExtra(VipAPIActionUtil.MESSAGE);
	}

	/**
	 * 创建成功的 Intent 
	 */
	public static Intent createSuccessIntent(String action) {
		return new Intent(action)
		.putExtra(VipAPIActionUtil.TYPE, VipAPIActionUtil.TYPE_SUCCESS);
	}

	/**
	 * 创建失败的 Intent 
	 */
	public static Intent createFailedIntent(String action, AjaxStatus status) {
		// The status must be non-null, since its code and message are read directly.
		return new Intent(action)
		.putExtra(VipAPIActionUtil.TYPE, VipAPIActionUtil.TYPE_EXC)
		.putExtra(VipAPIActionUtil.CODE, status.getCode())
		.putExtra(VipAPIActionUtil.MESSAGE, status.getMessage());
	}

}
