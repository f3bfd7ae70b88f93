// Stand-in for WebRTC (libjingle, 2015): org.webrtc.PeerConnection, only its IceServer.
package org.webrtc;

public class PeerConnection {
	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}
}
