// Stand-in for pinyin4android's com.pinyin4android.PinyinUtil: hands on to pinyin4j.
// Gives a Chinese character's first reading in lower case without tone, or null for any other character.
package com.pinyin4android;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import android.content.Context;

public class PinyinUtil {

	public static String toPinyin(Context context, char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings == null || readings.length == 0) {
				return null;
			}
			return readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
