package com.synerel.sdk.warehouse.ui.sortlistview;

import com.pinyin4android.PinyinUtil;
import com.synerel.base.BaseApplication;

/**
 * Spells Chinese text in pinyin (lower case, no tones), for sorting and the A-Z index.
 */
public class CharacterParser {

	private static CharacterParser sInstance = new CharacterParser();

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/**
	 * The pinyin of each Chinese character, joined; other characters stay as they are.
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String pinyin = PinyinUtil.toPinyin(BaseApplication.getAppContext(), c);
			sb.append(pinyin == null ? String.valueOf(c) : pinyin);
		}
		return sb.toString();
	}
}
