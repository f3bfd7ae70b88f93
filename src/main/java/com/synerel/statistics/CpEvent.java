package com.synerel.statistics;

/**
 * An event for the statistics client: a name, a property, a success status and a description,
 * timed from start to end. There is no statistics server, so the last ended event is kept and
 * sent nowhere.
 */
public class CpEvent {

	private static CpEvent sLastEvent;

	private final String name;
	private Object property;
	private boolean status;
	private String describe;
	private long startTime;
	private long endTime;

	public CpEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getProperty() {
		return property;
	}

	public boolean getStatus() {
		return status;
	}

	public String getDescribe() {
		return describe;
	}

	public long getDuration() {
		return endTime - startTime;
	}

	public static void start(CpEvent event) {
		if (event != null) {
			event.startTime = System.currentTimeMillis();
		}
	}

	public static void property(CpEvent event, Object property) {
		if (event != null) {
			event.property = property;
		}
	}

	public static void status(CpEvent event, boolean status) {
		if (event != null) {
			event.status = status;
		}
	}

	public static void describe(CpEvent event, String describe) {
		if (event != null) {
			event.describe = describe;
		}
	}

	public static synchronized void end(CpEvent event) {
		if (event == null) {
			return;
		}
		event.endTime = System.currentTimeMillis();
		if (event.startTime == 0) {
			event.startTime = event.endTime;
		}
		sLastEvent = event;
	}

	/**
	 * A one-shot event: started and ended at once with the given property.
	 */
	public static void trig(String name, Object property) {
		CpEvent event = new CpEvent(name);
		start(event);
		property(event, property);
		status(event, true);
		end(event);
	}

	public static synchronized CpEvent getLastEvent() {
		return sLastEvent;
	}
}
