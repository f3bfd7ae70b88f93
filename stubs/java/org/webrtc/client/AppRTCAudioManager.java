// Stand-in for WebRTC's AppRTCDemo sample class org.webrtc.client.AppRTCAudioManager: routes call
// audio through Android's AudioManager (communication mode, speaker or earpiece) and restores the
// earlier settings on close. It plays no sound itself.
package org.webrtc.client;

import android.content.Context;
import android.media.AudioManager;

public class AppRTCAudioManager {

	public enum AudioDevice {
		SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
	}

	private final AudioManager audioManager;
	private final Runnable onStateChangeListener;
	private boolean initialized;
	private int savedAudioMode;
	private boolean savedIsSpeakerPhoneOn;
	private AudioDevice selectedAudioDevice;

	public static AppRTCAudioManager create(Context context, Runnable deviceStateChangeListener) {
		return new AppRTCAudioManager(context, deviceStateChangeListener);
	}

	private AppRTCAudioManager(Context context, Runnable deviceStateChangeListener) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		onStateChangeListener = deviceStateChangeListener;
	}

	/**
	 * This stub requests no audio focus and registers no headset-plug receiver, unlike
	 * AppRTCDemo's class, so the device is chosen only once, from isWiredHeadsetOn.
	 */
	public void init() {
		if (initialized) {
			return;
		}
		savedAudioMode = audioManager.getMode();
		savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		initialized = true;
		setAudioDevice(audioManager.isWiredHeadsetOn() ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
	}

	public void close() {
		if (!initialized) {
			return;
		}
		audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
		audioManager.setMode(savedAudioMode);
		initialized = false;
	}

	public void setAudioDevice(AudioDevice device) {
		audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
		selectedAudioDevice = device;
		if (onStateChangeListener != null) {
			onStateChangeListener.run();
		}
	}

	public AudioDevice getSelectedAudioDevice() {
		return selectedAudioDevice;
	}
}
