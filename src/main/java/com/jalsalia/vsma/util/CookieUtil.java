/*
 * Clears WebView browsing state: every stored cookie, plus saved form and HTTP-auth credentials.
 * It also exposes a fixed list of three cookie names.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;

import java.util.ArrayList;
import java.util.List;

public class CookieUtil {

	/**
	 * Filled with three names once, when the class loads.
	 */
	public  static final List<String> FAVOURABLE_COOKIE_NAMES;

	static {
		FAVOURABLE_COOKIE_NAMES = new ArrayList<String>(3);
		FAVOURABLE_COOKIE_NAMES.add("WAP[favourable_id]");
		FAVOURABLE_COOKIE_NAMES.add("WAP[favourable_money]");
		FAVOURABLE_COOKIE_NAMES.add("coupon");
	}

    // 清除WebView的Cookie及保存的用户名密码
    public static void clearAllCookies(Context  mContext) {
        try {
            // createInstance must run first, because CookieSyncManager.getInstance at the sync
            // step throws if no instance exists.
            CookieSyncManager.createInstance(mContext);
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeExpiredCookie();
            CookieManager.getInstance().removeSessionCookie();
            WebViewDatabase.getInstance(mContext).clearUsernamePassword();
            WebViewDatabase.getInstance(mContext)
                    .clearHttpAuthUsernamePassword();
            // Flushes the removals to storage. Any Exception or Error from the steps above is
            // swallowed, so callers get no failure signal.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        } catch (Error error) {
        }
    }
}
