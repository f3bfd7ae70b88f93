/*
 * Cubic easing curves that move a value from start to start + end over duration; the in-out
 * variant splits the time into two halves.
 */
package com.jalsalia.vsma.ui.photo.imagetouch;

public class Cubic implements Easing {

	@Override
	public double easeOut(double time, double start, double end, double duration) {
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	@Override
	public double easeIn(double time, double start, double end, double duration) {
		return end * (time /= duration) * time * time + start;
	}

	@Override
	public double easeInOut(double time, double start, double end, double duration) {
		// Time is rescaled to the range 0 to 2. Below 1, the ease-in cubic reaches start + end/2.
		// Otherwise time is shifted by 2 for the ease-out half, so at t = duration it ends at
		// start + end.
		if ((time /= duration / 2) < 1) {
			return end / 2 * time * time * time + start;
		} else {
			return end / 2 * ((time -= 2) * time * time + 2) + start;
		}
	}
}
