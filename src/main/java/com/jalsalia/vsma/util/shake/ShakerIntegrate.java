/*
 * Detects shakes from the accelerometer and calls the controler's onShaked. register and
 * unRegister attach and detach the sensor listener, switchForeBack picks between them, and destory
 * also drops the controler so later events are ignored.
 */
package com.jalsalia.vsma.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，摇动时回调 IShakeControler.onShaked
 */
public class ShakerIntegrate implements SensorEventListener {
	/**
	 * Net acceleration beyond gravity, in m/s², that counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD = 15f;
	/**
	 * Minimum gap in milliseconds between two reported shakes.
	 */
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private IShakeControler controler;
	private boolean registered;
	private long lastShake;

	public interface IShakeControler {
		void toRegister();

		void initSensor();

		void onShaked();

		void unRegister();

		void destory();

		void switchState(boolean fore);
	}

	public ShakerIntegrate(Context context, IShakeControler controler) {
		this.controler = controler;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void register() {
		if (!registered && sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// registered follows the result, so a failed registration can be retried by a
				// later register call.
				registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	public void unRegister() {
		if (registered) {
			sensorManager.unregisterListener(this);
			registered = false;
		}
	}

	public void switchForeBack(boolean fore) {
		if (fore) {
			register();
		} else {
			unRegister();
		}
	}

	public void destory() {
		unRegister();
		controler = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Subtracting gravity makes a still phone read about 0; the magnitude is never negative,
		// so only a magnitude above roughly 24.8 passes the threshold.
		double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (Math.abs(g) > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL && controler != null) {
			lastShake = now;
			controler.onShaked();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
