package com.jalsalia.vsma.ui.mmforum;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures queued for a forum post (file paths), shared by DetailActivity, TestPicActivity and
 * PublishedActivity. At most MAX are held.
 */
public class Bimp {

	public static final int MAX = 9;

	public static List<String> drr = new ArrayList<String>();

}
