// Stand-in for WebRTC's AppRTCDemo sample class org.webrtc.client.PeerConnectionClient (the
// peer connection over libjingle's native media engine, which cannot run here). It answers the
// calls the way the engine does: a local SDP offer or answer built from the PCParameters (audio,
// and video when asked, codecs, bit rates, RTP/AVP when encryption is off) with a host candidate
// on a UDP port it holds open, handed on after ICE gathering completes; a remote answer connects.
// It carries no media: it plays no sound, sends no DTMF tones and makes no stats.
package org.webrtc.client;

import android.content.Context;
import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoRenderer;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

public class PeerConnectionClient {
	private static final String TAG = "PCRTCClient";
	private static final PeerConnectionClient instance = new PeerConnectionClient();

	private final LooperExecutor executor = new LooperExecutor();
	private PCParameters params;
	private PeerConnectionEvents events;
	private DatagramSocket mediaSocket;
	private SessionDescription localSdp;
	private SessionDescription remoteSdp;

	public interface PeerConnectionEvents {
		void onLocalDescription(final SessionDescription sdp);

		void onIceCandidate(final IceCandidate candidate);

		void onIceComplete();

		void onIceConnected();

		void onIceDisconnected();

		void onPeerConnectionClosed();

		void onPeerConnectionStatsReady(final StatsReport[] reports);

		void onPeerConnectionError(final String description);
	}

	public static class PCParameters {
		public final boolean videoCallEnabled;
		public final int videoWidth;
		public final int videoHeight;
		public final int videoFps;
		public final int videoStartBitrate;
		public final String videoCodec;
		public final boolean videoCodecHwAcceleration;
		public final int audioStartBitrate;
		public final String audioCodec;
		public final boolean disableEncryption;
		public final boolean receiveOnly;
		public final boolean cpuOveruseDetection;

		public PCParameters(boolean videoCallEnabled, int videoWidth, int videoHeight, int videoFps,
				int videoStartBitrate, String videoCodec, boolean videoCodecHwAcceleration,
				int audioStartBitrate, String audioCodec, boolean disableEncryption, boolean receiveOnly,
				boolean cpuOveruseDetection) {
			this.videoCallEnabled = videoCallEnabled;
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			this.videoFps = videoFps;
			this.videoStartBitrate = videoStartBitrate;
			this.videoCodec = videoCodec;
			this.videoCodecHwAcceleration = videoCodecHwAcceleration;
			this.audioStartBitrate = audioStartBitrate;
			this.audioCodec = audioCodec;
			this.disableEncryption = disableEncryption;
			this.receiveOnly = receiveOnly;
			this.cpuOveruseDetection = cpuOveruseDetection;
		}
	}

	public static PeerConnectionClient getInstance() {
		return instance;
	}

	private PeerConnectionClient() {
		executor.requestStart();
	}

	/**
	 * Only the parameters and events are stored here; the context and GL context are ignored,
	 * whereas the real client builds libjingle's native factory from them.
	 */
	public void createPeerConnectionFactory(Context context, EGLContext renderEGLContext,
			PCParameters peerConnectionParameters, PeerConnectionEvents events) {
		this.params = peerConnectionParameters;
		this.events = events;
	}

	public void createPeerConnection(EGLContext renderEGLContext, VideoRenderer.Callbacks localRender,
			VideoRenderer.Callbacks remoteRender, List<PeerConnection.IceServer> iceServers) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				localSdp = null;
				remoteSdp = null;
				try {
					mediaSocket = new DatagramSocket(0);
				} catch (SocketException e) {
					events.onPeerConnectionError("Failed to open a media port: " + e.getMessage());
				}
			}
		});
	}

	public void createOffer() {
		createDescription(SessionDescription.Type.OFFER);
	}

	public void createAnswer() {
		createDescription(SessionDescription.Type.ANSWER);
	}

	/** Gathers the one host candidate, then hands on the description (the ICE-complete order). */
	private void createDescription(final SessionDescription.Type type) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (mediaSocket == null) {
					return;
				}
				String ip = hostAddress();
				int port = mediaSocket.getLocalPort();
				events.onIceCandidate(new IceCandidate("audio", 0,
						"candidate:1 1 udp 2122260223 " + ip + " " + port + " typ host"));
				events.onIceComplete();
				localSdp = new SessionDescription(type, buildSdp(ip, port));
				events.onLocalDescription(localSdp);
				connectIfComplete();
			}
		});
	}

	public void setRemoteDescription(final SessionDescription sdp) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// This stub rejects an SDP with no live audio line itself; in the real client,
				// remote-description errors come from the native engine's set failure.
				if (sdp.description == null || !sdp.description.contains("m=audio ")
						|| sdp.description.contains("m=audio 0 ")) {
					events.onPeerConnectionError("setRemoteDescription: no audio in the remote SDP");
					return;
				}
				remoteSdp = sdp;
				connectIfComplete();
			}
		});
	}

	/**
	 * The connection counts as up as soon as both descriptions are set; libjingle reports
	 * onIceConnected only after its ICE connectivity checks succeed.
	 */
	private void connectIfComplete() {
		if (localSdp != null && remoteSdp != null) {
			events.onIceConnected();
		}
	}

	/**
	 * This stub ignores the candidate, while the real client adds it to the peer connection or
	 * queues it until the remote description is set.
	 */
	public void addRemoteIceCandidate(IceCandidate candidate) {
	}

	public void sendDTMF(String tone) {
		Log.d(TAG, "DTMF " + tone + " (no media here)");
	}

	public void enableStatsEvents(boolean enable, int periodMs) {
	}

	public void stopVideoSource() {
	}

	public void startVideoSource() {
	}

	public void switchCamera() {
	}

	public void close() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Closed is reported only when a media port was open; the real client reports it
				// after every close.
				if (mediaSocket != null) {
					mediaSocket.close();
					mediaSocket = null;
					localSdp = null;
					remoteSdp = null;
					if (events != null) {
						events.onPeerConnectionClosed();
					}
				}
			}
		});
	}

	private String buildSdp(String ip, int port) {
		String profile = params.disableEncryption ? "RTP/AVP" : "RTP/SAVPF";
		String direction = params.receiveOnly ? "recvonly" : "sendrecv";
		StringBuilder sdp = new StringBuilder();
		sdp.append("v=0\r\n");
		sdp.append("o=- ").append(System.currentTimeMillis()).append(" 2 IN IP4 ").append(ip).append("\r\n");
		sdp.append("s=-\r\n");
		sdp.append("t=0 0\r\n");
		sdp.append("m=audio ").append(port).append(" ").append(profile).append(" 102 126\r\n");
		sdp.append("c=IN IP4 ").append(ip).append("\r\n");
		sdp.append("b=AS:").append(params.audioStartBitrate).append("\r\n");
		sdp.append("a=rtpmap:102 ").append(params.audioCodec).append("/8000\r\n");
		sdp.append("a=rtpmap:126 telephone-event/8000\r\n");
		sdp.append("a=").append(direction).append("\r\n");
		if (params.videoCallEnabled) {
			sdp.append("m=video ").append(port + 2).append(" ").append(profile).append(" 100\r\n");
			sdp.append("c=IN IP4 ").append(ip).append("\r\n");
			sdp.append("b=AS:").append(params.videoStartBitrate).append("\r\n");
			sdp.append("a=rtpmap:100 ").append(params.videoCodec).append("/90000\r\n");
			sdp.append("a=imageattr:100 send [x=").append(params.videoWidth).append(",y=")
					.append(params.videoHeight).append("] recv *\r\n");
			sdp.append("a=framerate:").append(params.videoFps).append("\r\n");
			sdp.append("a=").append(direction).append("\r\n");
		}
		return sdp.toString();
	}

	/** The first IPv4 address of an interface that is up, the loopback when there is no other. */
	private static String hostAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp() || nif.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.w(TAG, e);
		}
		return "127.0.0.1";
	}
}
