package com.synerel.sdk.warehouse.ui.sortlistview;

import java.util.Comparator;

import com.jalsalia.vsma.data.model.HouseResult;

/**
 * Orders provinces by area (area sort, then area name) and, within an area, by the pinyin of the
 * short name, so that the list's area sections are contiguous.
 */
public class PinyinComparator implements Comparator<HouseResult> {

	private final CharacterParser mParser = CharacterParser.getInstance();

	@Override
	public int compare(HouseResult o1, HouseResult o2) {
		int c = compareSort(String.valueOf(o1.getArea_sort()), String.valueOf(o2.getArea_sort()));
		if (c != 0) {
			return c;
		}
		c = String.valueOf(o1.getArea_name()).compareTo(String.valueOf(o2.getArea_name()));
		if (c != 0) {
			return c;
		}
		return mParser.getSelling(o1.getShort_name()).compareTo(mParser.getSelling(o2.getShort_name()));
	}

	private static int compareSort(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}
}
