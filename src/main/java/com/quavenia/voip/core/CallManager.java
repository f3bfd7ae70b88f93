/*
 * Singleton that joins a CallSession's SIP signalling to the WebRTC PeerConnectionClient and the
 * audio manager. startCall and acceptCall both go through prepareCall, which stores the context,
 * opens the audio manager and starts the peer connection. For video calls this start waits until
 * the GL view is ready. The caller's side creates an offer and the callee's side applies the
 * remote offer and creates an answer. The resulting local SDP comes back through
 * onLocalDescription and is handed to currentSession to send, and setRemoteAnswer applies the
 * peer's reply. Work from peer-connection callbacks runs on the LooperExecutor. close clears the
 * session, audio and renderers before closing the client.
 */
package com.quavenia.voip.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.client.AppRTCAudioManager;
import org.webrtc.client.LooperExecutor;
import org.webrtc.client.PeerConnectionClient;

public class CallManager implements PeerConnectionClient.PeerConnectionEvents {
	
	public static String TAG = "CallManager";

	/**
	 * When true, the local SDP is fed back as the remote answer and local ICE candidates are added
	 * back as remote ones, so no SIP request is sent.
	 */
	public static boolean loopback = false;

	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static CallManager _instance = null;

	private VideoRenderer.Callbacks localRender;
	private VideoRenderer.Callbacks remoteRender;

	private AppRTCAudioManager audioManager;

	private PeerConnectionClient pcClient;
	private LooperExecutor executor;

	private Context uiContext;

	public CallSession currentSession = null;

	private final MediaPreferences mediaPref = new MediaPreferences();

	/**
	 * sip client call event listener
	 */
	public CallEventListener listener = null;

	public interface CallEventListener {
		void onICEConnected();

		void onICEDisconnected();

		void onClientDisconnected();

		void onStatsReady(final StatsReport[] reports);

		void onClientError();
	}

	final List<IceCandidate> candidateList = new LinkedList<IceCandidate>();

	public static CallManager getInstance() {
		if (_instance == null) {
			_instance = new CallManager();
		}

		return _instance;
	}

	/**
	 * The executor is started here so that the Runnables posted by the callbacks below run on its
	 * thread.
	 */
	private CallManager() {
		pcClient = PeerConnectionClient.getInstance();

		executor = new LooperExecutor();
		executor.requestStart();
	}

	/**
	 * Needs currentSession set and uiContext stored, so it is only reached through prepareCall.
	 * Media parameters are built with the disable-encryption flag set to true. A callee's remote
	 * description comes from currentSession.getRemoteOffer.
	 */
	private void startClient(boolean enableVideo) {
		final PeerConnectionClient.PCParameters params = mediaPref.newMediaParams(enableVideo, true);
		pcClient.createPeerConnectionFactory(uiContext, VideoRendererGui.getEGLContext(), params, this);

		pcClient.createPeerConnection(VideoRendererGui.getEGLContext(), localRender, remoteRender, mediaPref.iceServers);

		if (currentSession.isInitiator()) {
			pcClient.createOffer();
		} else {
			SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, currentSession.getRemoteOffer());
			pcClient.setRemoteDescription(sessionDescription);
			pcClient.createAnswer();
		}
	}

	/**
	 * The peer connection is started from the setView callback, which lets the GL view finish
	 * setting up first. Both renderers start in the connecting layout from mediaPref. A null view
	 * drops both renderers.
	 */
	private void setVideoView(final GLSurfaceView videoView) {
		if (videoView != null) {
			VideoRendererGui.setView(videoView, new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "set view done, creating pc factory...");
					startClient(true);
				}
			});

			remoteRender = VideoRendererGui.create(mediaPref.REMOTE_X, mediaPref.REMOTE_Y, mediaPref.REMOTE_WIDTH, mediaPref.REMOTE_HEIGHT, mediaPref.scalingType,
					false);
			localRender = VideoRendererGui.create(mediaPref.LOCAL_X_CONNECTING, mediaPref.LOCAL_Y_CONNECTING, mediaPref.LOCAL_WIDTH_CONNECTING,
					mediaPref.LOCAL_HEIGHT_CONNECTING, mediaPref.scalingType, true);
		} else {
			remoteRender = null;
			localRender = null;
		}
	}

	/**
	 * Allows a change only when clearing the context (null) or when none is stored yet. Setting
	 * context B while context A is held returns false and leaves everything unchanged. Clearing
	 * also closes and drops the audio manager.
	 */
	private boolean setContext(Context context) {
		boolean ret = true;

		if (context == null || uiContext == null) {
			uiContext = context;

			if (context == null && audioManager != null) {
				audioManager.close();
				audioManager = null;
			}

			if (context != null && audioManager == null) {
				// Create and audio manager that will take care of audio routing,
				// audio modes, audio device enumeration etc.
				audioManager = AppRTCAudioManager.create(context, null);
				// Store existing audio settings and change audio mode to
				// MODE_IN_COMMUNICATION for best possible VoIP performance.
				audioManager.init();
			}
		} else {
			Log.e(TAG, "set context without unprepare...");
			ret = false;
		}

		return ret;
	}

	/**
	 * Fails when setContext refuses or when there is no currentSession; a context stored by
	 * setContext then stays stored. Video is used only when mediaName is exactly "video"; any
	 * other value starts an audio-only client at once.
	 */
	private boolean prepareCall(Context context, GLSurfaceView videoView) {
		boolean ret = true;

		ret = setContext(context);

		if (ret && currentSession != null) {
			boolean enableVideo = "video".equals(currentSession.mediaName);

			if (enableVideo) {
				setVideoView(videoView);
			} else {
				startClient(enableVideo);
			}
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * startCall and acceptCall share one path; whether an offer or an answer is created depends on
	 * currentSession.isInitiator.
	 */
	public boolean startCall(Context context, GLSurfaceView videoView) {
		return prepareCall(context, videoView);
	}

	public boolean acceptCall(Context context, GLSurfaceView videoView) {
		return prepareCall(context, videoView);
	}

	/**
	 * The given SDP is applied as the remote ANSWER on the executor thread.
	 */
	public void setRemoteAnswer(final String offerSdp) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, offerSdp);
				pcClient.setRemoteDescription(remoteSdp);
			}
		});
	}

	/**
	 * The session is cleared first, so a local description arriving later is not sent. The audio
	 * manager and renderers are released before the peer connection closes. It always returns
	 * true.
	 */
	public boolean close() {
		currentSession = null;

		setContext(null);
		setVideoView(null);

		pcClient.close();

		return true;
	}

	public void stopVideo() {
		pcClient.stopVideoSource();
	}

	public void startVideo() {
		pcClient.startVideoSource();
	}

	public void switchCamera() {
		pcClient.switchCamera();
	}

	public void sendDTMF(String tone) {
		pcClient.sendDTMF(tone);
	}

	/**
	 * Does nothing when there is no audio manager or when a wired headset is the selected device,
	 * so a headset is never switched away.
	 */
	public void enableSpeaker(boolean enabled) {
		if (audioManager != null) {
			boolean flag = (audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
			if (!flag) {
				if (enabled) {
					audioManager.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
				} else {
					audioManager.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
				}
			}
		}
	}

	/**
	 * Moves the renderers into the connected layout once ICE connects. With disableLocalView the
	 * local renderer shrinks to a 1 by 1 box at the origin.
	 */
	private void updateVideoView() {
		if (remoteRender != null || localRender != null) {
			VideoRendererGui.update(remoteRender, mediaPref.REMOTE_X, mediaPref.REMOTE_Y, mediaPref.REMOTE_WIDTH, mediaPref.REMOTE_HEIGHT, mediaPref.scalingType, false);
			if (mediaPref.disableLocalView) {
				VideoRendererGui.update(localRender, 0, 0, 1, 1, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
			} else {
				VideoRendererGui.update(localRender, mediaPref.LOCAL_X_CONNECTED, mediaPref.LOCAL_Y_CONNECTED, mediaPref.LOCAL_WIDTH_CONNECTED, mediaPref.LOCAL_HEIGHT_CONNECTED,
						RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
			}
		}
	}

	// ---------------------PeerConnectionEvents----------------------------
	@Override
	public void onLocalDescription(final SessionDescription sdp) {
		// Runs the reaction on the executor thread. An OFFER (caller) goes out as a SIP INVITE and
		// any other type (answer) goes to acceptRequest. Outside loopback it is dropped when no
		// session is set.
		Log.d(TAG, "Get sdp: " + sdp.type);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (loopback) {
					final SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp.description);
					pcClient.setRemoteDescription(remoteSdp);
				} else if (currentSession != null) {
					if (sdp.type == SessionDescription.Type.OFFER) {
						currentSession.sendInvite(sdp.description);
					} else {
						currentSession.acceptRequest(sdp.description);
					}
				}
			}
		});
	}

	/**
	 * Outside loopback, local candidates are only logged here.
	 */
	@Override
	public void onIceCandidate(final IceCandidate candidate) {
		Log.d(TAG, "Get ice candidate: " + candidate.toString());

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (loopback) {
					pcClient.addRemoteIceCandidate(candidate);
				}
			}
		});
	}
	
	@Override
	public void onIceComplete() {
		Log.d(TAG, "ICE done");
	}

	/**
	 * Turns on stats reports every stat_callback_period milliseconds (1000 by default) and
	 * switches to the connected video layout.
	 */
	@Override
	public void onIceConnected() {
		Log.d(TAG, "ICE connected");

		executor.execute(new Runnable() {
			@Override
			public void run() {
				pcClient.enableStatsEvents(true, mediaPref.stat_callback_period);
				updateVideoView();
			}
		});
	}

	@Override
	public void onIceDisconnected() {
		Log.d(TAG, "ICE disconnected");
	}

	@Override
	public void onPeerConnectionClosed() {
		Log.d(TAG, "Peer connection closed");
	}

	/**
	 * Reports are passed to the listener on the executor thread, and only if a listener is set.
	 */
	@Override
	public void onPeerConnectionStatsReady(final StatsReport[] reports) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStatsReady(reports);
				}
			}
		});
	}

	/**
	 * The description is only logged; the listener's onClientError callback receives no details.
	 */
	@Override
	public void onPeerConnectionError(final String description) {
		Log.e(TAG, description);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onClientError();
				}
			}
		});
	}
}
