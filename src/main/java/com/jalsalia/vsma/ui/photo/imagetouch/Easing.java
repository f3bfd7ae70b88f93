package com.jalsalia.vsma.ui.photo.imagetouch;

/**
 * end is the change to add, not the target value. Every form divides by duration, so a duration of
 * zero yields Infinity or NaN instead of a position.
 */
public interface Easing {

	/**
	 *
	 * easeOut
	 *
	 * @param time
	 *            当前时间
	 * @param start
	 *            起始值
	 * @param end
	 *            变化量, time 等于 duration 时结果为 start + end
	 * @param duration
	 *            动作执行的总时长
	 */
	public double easeOut(double time, double start, double end, double duration);

	/**
	 *
	 * easeIn
	 *
	 * @param time
	 *            当前时间
	 * @param start
	 *            起始值
	 * @param end
	 *            变化量, time 等于 duration 时结果为 start + end
	 * @param duration
	 *            动作执行的总时长
	 */
	public double easeIn(double time, double start, double end, double duration);

	/**
	 *
	 * easeInOut
	 *
	 * @param time
	 *            当前时间
	 * @param start
	 *            起始值
	 * @param end
	 *            变化量, time 等于 duration 时结果为 start + end
	 * @param duration
	 *            动作执行的总时长
	 */
	public double easeInOut(double time, double start, double end, double duration);

}
