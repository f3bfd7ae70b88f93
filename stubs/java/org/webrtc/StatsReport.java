// Stand-in for WebRTC (libjingle, 2015): org.webrtc.StatsReport. The stand-in engine carries no
// media, so it makes no reports.
package org.webrtc;

public class StatsReport {
	public final String id;
	public final String type;
	public final double timestamp;

	public StatsReport(String id, String type, double timestamp) {
		this.id = id;
		this.type = type;
		this.timestamp = timestamp;
	}
}
