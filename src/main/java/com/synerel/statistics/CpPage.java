package com.synerel.statistics;

/**
 * A page view for the statistics client: its name, property and origin (JSON strings) and when it
 * was entered. There is no statistics server, so a page is kept as the current page and sent
 * nowhere.
 */
public class CpPage {

	private static CpPage sCurrentPage;
	private static CpPage sPreviousPage;

	private final String name;
	private Object property;
	private String origin;
	private long enterTime;

	public CpPage(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getProperty() {
		return property;
	}

	public String getOrigin() {
		return origin;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public static void property(CpPage page, Object property) {
		if (page != null) {
			page.property = property;
		}
	}

	public static void setOrigin(String origin, CpPage page) {
		if (page != null) {
			page.origin = origin;
		}
	}

	public static synchronized void enter(CpPage page) {
		if (page == null) {
			return;
		}
		page.enterTime = System.currentTimeMillis();
		sPreviousPage = sCurrentPage;
		sCurrentPage = page;
	}

	public static synchronized CpPage getCurrentPage() {
		return sCurrentPage;
	}

	public static synchronized CpPage getPreviousPage() {
		return sPreviousPage;
	}
}
