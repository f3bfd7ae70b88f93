/*
 * Circular easing curves that move a value from start to start + end, with time taken as a
 * fraction of duration.
 */
package com.jalsalia.vsma.ui.photo.imagetouch;

public class Circ implements Easing {

	@Override
	public double easeOut(double time, double start, double end, double duration) {
		// Time becomes t/duration - 1, which runs from -1 to 0. At half the duration this is
		// sqrt(0.75), so the result is about start + 0.87 × end.
		return end * Math.sqrt(1 - (time = time / duration - 1) * time) + start;
	}

	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return -end * (Math.sqrt(1 - (time /= duration) * time) - 1) + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		if ((time /= duration / 2) < 1) {
			return -end / 2 * (Math.sqrt(1 - time * time) - 1) + start;
		} else {
			return end / 2 * (Math.sqrt(1 - (time -= 2) * time) + 1) + start;
		}
	}
}
