// Stand-in for WebRTC (libjingle, 2015): org.webrtc.VideoRendererGui, the GL renderer. The call
// here is audio only: there is no GL context and nothing is drawn.
package org.webrtc;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLContext;

public class VideoRendererGui {

	public static EGLContext getEGLContext() {
		return null;
	}

	public static void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
		if (eglContextReadyCallback != null) {
			eglContextReadyCallback.run();
		}
	}

	public static VideoRenderer.Callbacks create(int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
		return new VideoRenderer.Callbacks() {
		};
	}

	public static void update(VideoRenderer.Callbacks renderer, int x, int y, int width, int height,
			RendererCommon.ScalingType scalingType, boolean mirror) {
	}
}
