// Stand-in for WebRTC (libjingle, 2015): org.webrtc.RendererCommon, only its ScalingType.
package org.webrtc;

public class RendererCommon {
	public enum ScalingType {
		SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
	}
}
