/*
 * Tracks the difference between server time and device time in seconds, so corrected time is the
 * device clock plus that offset.
 */
package com.jalsalia.vsma.util;

public class TimeUtils
{
    static long timeOffset;

    /**
     * @return 返回经过校正的系统时间，这个值的精度是精确到秒（单位：秒）
     */
    public static long getSystemTimeFixed()
    {
        return System.currentTimeMillis() / 1000 + timeOffset;
    }

    public static void setServerTime(long serverTime)
    {
        long cur = System.currentTimeMillis() / 1000;
        // For example, a server time of 1000 with a device time of 990 gives an offset of 10.
        timeOffset = serverTime - cur;

    }

}
