/*
 * Holds mutable media settings for a call. CallManager reads the layout fields to place its local
 * and remote renderers, the stats period, and the ICE server list. newMediaParams packs the codec,
 * resolution and bitrate fields into PeerConnectionClient parameters. The setters change the
 * layout rectangles before or between calls.
 */
package com.quavenia.voip.core;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.client.PeerConnectionClient;

public class MediaPreferences {

	public boolean disableLocalView = false;

	public RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;

	/** Time interval for collecting Stat. */
	public int stat_callback_period = 1000;

	/**
	 * While connecting, the local preview covers the same full rectangle (0, 0, 100, 100) as the
	 * remote view.
	 */
	public int LOCAL_X_CONNECTING = 0;
	public int LOCAL_Y_CONNECTING = 0;
	public int LOCAL_WIDTH_CONNECTING = 100;
	public int LOCAL_HEIGHT_CONNECTING = 100;

	/**
	 * After ICE connects, the local preview shrinks to a 25 by 25 inset starting at 72, 72.
	 */
	public int LOCAL_X_CONNECTED = 72;
	public int LOCAL_Y_CONNECTED = 72;
	public int LOCAL_WIDTH_CONNECTED = 25;
	public int LOCAL_HEIGHT_CONNECTED = 25;

	public int REMOTE_X = 0;
	public int REMOTE_Y = 0;
	public int REMOTE_WIDTH = 100;
	public int REMOTE_HEIGHT = 100;

	public int videoWidth = 320;
	public int videoHeight = 240;

	public int videoFps = 15;

	public int videoMaxBitrate = 128;

	public int audioMaxBitrate = 32;

	public String videoCodec = "VP8";

	public String audioCodec = "ILBC";

	public boolean cpuOveruseDetection = false;

	public boolean videoCodecHwAcceleration = false;

	public boolean nodtls = true;

	public boolean recvOnly = false;

	/**
	 * Empty by default and passed as is to createPeerConnection.
	 */
	public List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();

	public MediaPreferences() {
	}

	public void setLocalConnecting(int x, int y, int width, int height) {
		LOCAL_X_CONNECTING = x;
		LOCAL_Y_CONNECTING = y;
		LOCAL_WIDTH_CONNECTING = width;
		LOCAL_HEIGHT_CONNECTING = height;
	}

	public void setLocalConnected(int x, int y, int width, int height) {
		LOCAL_X_CONNECTED = x;
		LOCAL_Y_CONNECTED = y;
		LOCAL_WIDTH_CONNECTED = width;
		LOCAL_HEIGHT_CONNECTED = height;
	}

	public void setRemoteConnected(int x, int y, int width, int height) {
		REMOTE_X = x;
		REMOTE_Y = y;
		REMOTE_WIDTH = width;
		REMOTE_HEIGHT = height;
	}

	/**
	 * Fields are passed by position in the order the PCParameters constructor expects, with a
	 * constant true as the last argument.
	 */
	public PeerConnectionClient.PCParameters newMediaParams(boolean enableVideo, boolean disableEncryption) {
		return new PeerConnectionClient.PCParameters(enableVideo,videoWidth, videoHeight, videoFps, videoMaxBitrate, videoCodec, videoCodecHwAcceleration, audioMaxBitrate, audioCodec,
				disableEncryption,recvOnly, true);
	}

	/**
	 * Callback that receives a MediaPreferences to fill in its settings.
	 */
	public interface MediaConfigurationLoader {
		void loadConfig(MediaPreferences pref);
	}
}
