package com.jalsalia.vsma.ui.mmforum;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits the query of a URL into its key/value pairs. Values are returned as they stand in the URL
 * (still encoded, case kept); callers decode them.
 */
public class UrlParser {

	private static String truncateUrlPage(String strURL) {
		String strAllParam = null;
		String s = strURL.trim();
		int index = s.indexOf('?');
		if (index != -1 && index < s.length() - 1) {
			strAllParam = s.substring(index + 1);
		}
		return strAllParam;
	}

	public static Map<String, String> URLRequest(String URL) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (URL == null) {
			return mapRequest;
		}
		String strUrlParam = truncateUrlPage(URL);
		if (strUrlParam == null) {
			return mapRequest;
		}
		String[] arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			int eq = strSplit.indexOf('=');
			if (eq > 0) {
				mapRequest.put(strSplit.substring(0, eq), strSplit.substring(eq + 1));
			} else if (eq == -1 && !"".equals(strSplit)) {
				mapRequest.put(strSplit, "");
			}
		}
		return mapRequest;
	}

}
