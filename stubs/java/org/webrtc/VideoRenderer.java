// Stand-in for WebRTC (libjingle, 2015): org.webrtc.VideoRenderer, only its Callbacks. The call
// here is audio only; nothing is drawn.
package org.webrtc;

public class VideoRenderer {
	public interface Callbacks {
	}
}
