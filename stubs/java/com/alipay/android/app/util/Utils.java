// Stand-in for Alipay's SDK helper com.alipay.android.app.util.Utils.
// Asks the package manager whether the Alipay wallet app or the Alipay secure payment plugin is installed.
package com.alipay.android.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	private static final String ALIPAY_CLIENT_PACKAGE = "com.eg.android.AlipayGphone";
	private static final String ALIPAY_MSP_PACKAGE = "com.alipay.android.app";

	public static boolean isExistClient(Context context) {
		return isInstalled(context, ALIPAY_CLIENT_PACKAGE);
	}

	public static boolean isExistMsp(Context context) {
		return isInstalled(context, ALIPAY_MSP_PACKAGE);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
