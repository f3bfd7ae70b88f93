/*
 * Moves a PicProgressBar through three phases of fractional percent. First a timed ramp runs from
 * 0 to beforeFakePercent. Next a band of width duringFakePercent is filled from real byte counts.
 * Last a timed ramp runs up to 1. Callers call onTimeBeforeProgress, then setDuringProgress, then
 * onTimeArfterProgress; either later call stops the first ramp if it is still running. The
 * isBefore and isArfter flags stop stale timer ticks from writing to the bar. When the last ramp
 * ends, the IArfterProgressListener is notified through mHandler. cancel stops both timers and
 * drops them.
 */
package com.jalsalia.vsma.ui.photo.View;

import android.content.Context;
import android.os.Handler;

import com.jalsalia.vsma.ui.photo.utils.TimerManager;
import com.jalsalia.vsma.util.NetworkHelper;

import java.math.BigDecimal;

public class FakeProgressManager{
    protected static final String LOG_TAG = "PhotoBaseAdapter";
    /**
     * Defaults: 20% comes from a ramp over 3000 ms, 60% from real progress, and the last 20% from
     * a 100 ms ramp, with a timer tick every 100 ms.
     */
    private float beforeFakePercent = 0.2f;
    private int beforeFakeMs = 3000;
    private float duringFakePercent = 0.6f;
    private int arfterFakeMs = 100;
    private int incrementFakeMs = 100;

    private PicProgressBar progressBar;
    private TimerManager beforeTimerManager=new TimerManager();
    private TimerManager arfterTimerManager=new TimerManager();
    private boolean isBefore = false;
    private boolean isArfter = false;

    private Handler mHandler =null;
    public FakeProgressManager(PicProgressBar progressBar)
    {
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // so construct it on a thread that has one, such as the main thread.
        mHandler =new Handler();
        this.progressBar = progressBar;
    }
    /**
     * Moves most of the bar to the timed ramp: 80% over 15 s on a fast mobile network or 30 s
     * otherwise, 10% for real progress and 10% at the end, with 500 ms ticks. Call it before
     * onTimeBeforeProgress, because the ramp step is computed when that method starts.
     */
    public void configWholeFakeProgressManager(Context context)
    {
        beforeFakePercent = 0.8f;
        if(NetworkHelper.isFastMobileNetwork(context))
            beforeFakeMs =15000;
        else
            beforeFakeMs=30000;
        duringFakePercent =0.1f;
        incrementFakeMs =500;
        arfterFakeMs =100;
    }

    public void onTimeBeforeProgress()
    {
        if( beforeFakeMs != 0 &&  beforeTimerManager != null) {
            progressBar.setMax(100);
            // Step per tick. With the defaults it is 0.2 / 3000 * 100 ≈ 0.0067, so 0.2 is reached
            // after 30 ticks. With the whole config on a fast network it is 0.8 / 15000 * 500 ≈
            // 0.027, also 30 ticks.
            final float incrementPrecent = beforeFakePercent / beforeFakeMs * incrementFakeMs;
            beforeTimerManager.setmTimerListener(new TimerManager.TimerListener() {
                int count = 0;

                @Override
                public void onTimeRun() {
                    if (isBefore) {
                        if (progressBar.getPercent() >= beforeFakePercent) {
                            overBeforeProgress();
                        } else {
                            // The percent is recomputed from the tick count rather than added to
                            // the bar's current value, so any other write to the bar is
                            // overwritten on the next tick.
                            float percent = incrementPrecent * ++count;
                            progressBar.setPercent(percent);
                        }
                    }
                }
            });

            beforeTimerManager.setmDelayMilliseconds(0);
            beforeTimerManager.setmPeriodMilliseconds(incrementFakeMs);
            beforeTimerManager.startTimer();
            // The flag is set after the zero-delay timer starts; any tick that arrives while it is
            // still false is simply ignored.
            isBefore = true;
        }else
        {
            // A zero duration or a cancelled manager starts no ramp; only a stack trace is
            // printed.
            try {
                throw new Exception();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void overBeforeProgress()
    {
        if(beforeTimerManager != null) {
            beforeTimerManager.cancel();
            // Snaps the bar to exactly beforeFakePercent, even if the ramp had not reached it, so
            // the during band starts from a fixed base.
            progressBar.setPercent(beforeFakePercent);
            isBefore = false;
        }
    }


    /**
     * Last ratio applied. Repeated reports with the same rounded ratio leave the bar alone, and
     * since the field starts at 0, a ratio of 0 is never applied.
     */
    float tempScale=0;
    public void setDuringProgress(int all, int alreadyRead)
    {
        // A non-positive total only prints a trace and leaves the bar unchanged, which also keeps
        // div from dividing by zero.
        if(all <= 0)
        {
            try {
                throw new Exception();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else
        {
            if(isBefore)
            {
                overBeforeProgress();
            }
            float scale = div(alreadyRead, all);
            if (tempScale != scale)
            {
                tempScale = scale;

                // Example: 512 of 1024 gives a scale of 0.5. With the defaults that is 0.5 * 0.6 +
                // 0.2 = 0.5; with the whole config it is 0.5 * 0.1 + 0.8 = 0.85.
                float duringPercent = scale * duringFakePercent + beforeFakePercent;
                progressBar.setPercent(duringPercent);
            }
        }

    }
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到
     * 小数点以后3位，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @return 两个参数的商
     */
    float div(int v1, int v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Rounded half-up to three decimals, so 1 of 3 gives 0.333.
        return b1.divide(b2, 3,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public void onTimeArfterProgress()
    {
        if(arfterFakeMs != 0 && arfterTimerManager != null) {
            if(isBefore)
            {
                overBeforeProgress();
            }
            // The last ramp covers whatever the first two phases leave. With the whole config, 1 -
            // 0.8 - 0.1 = 0.1, and 0.1 / 100 * 500 gives 0.5 per tick. The first tick therefore
            // computes 1.4 and finishes at once.
            final float arfterFakePercent = 1 - beforeFakePercent - duringFakePercent;
            final float incrementPrecent = arfterFakePercent / arfterFakeMs * incrementFakeMs;
            arfterTimerManager.setmTimerListener(new TimerManager.TimerListener() {
                int count = 0;

                @Override
                public void onTimeRun() {
                    if (isArfter) {
                        float percent = beforeFakePercent + duringFakePercent + incrementPrecent * ++count;
                        // Values of 1 or more are never shown directly; overArfterProgress sets
                        // exactly 1 instead.
                        if (percent < 1) {
                            progressBar.setPercent(percent);
                        } else {
                            overArfterProgress();
                            if (mArfterListener != null) {
                                // The listener runs through mHandler, so it is called on the
                                // thread that built this manager, not inside the timer callback.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mArfterListener.onNormalTerminatedArfterProgress();
                                    }
                                });
                            }
                        }
                    }
                }
            });
            arfterTimerManager.setmDelayMilliseconds(0);
            arfterTimerManager.setmPeriodMilliseconds(incrementFakeMs);
            arfterTimerManager.startTimer();
            isArfter = true;
        }else
        {
            try {
                throw new Exception();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public interface IArfterProgressListener
    {
        void onNormalTerminatedArfterProgress();
    }
    IArfterProgressListener mArfterListener;
    public void setArfterProgressListener(IArfterProgressListener listener)
    {
        mArfterListener = listener;
    }
    public interface IBeforeProgressListener
    {
        void onTerminatedBeforeProgress();
    }
    IBeforeProgressListener mBeforeProgressListener;
    public void setBeforeProgressListener(IBeforeProgressListener mBeforeProgressListener)
    {
        this.mBeforeProgressListener = mBeforeProgressListener;
    }

    private void overArfterProgress()
    {
        if(isArfter && arfterTimerManager != null) {
            arfterTimerManager.cancel();
            progressBar.setPercent(1);
            isArfter = false;
        }
    }

    /**
     * Setting both timers to null is permanent: later calls to the phase methods take their error
     * branches, and overBeforeProgress does nothing.
     */
    public void cancel() {
        if (arfterTimerManager != null) {
            arfterTimerManager.cancel();
            arfterTimerManager = null;
        }
        if (beforeTimerManager != null) {
            beforeTimerManager.cancel();
            beforeTimerManager = null;
        }

    }
    public float getBeforeFakePercent() {
        return beforeFakePercent;
    }

    /**
     * These setters only change a ramp that has not started yet, because each ramp captures its
     * step at start. setDuringProgress and the last ramp read the current percents when they run.
     */
    public void setBeforeFakePercent(final float beforeFakePercent) {
        this.beforeFakePercent = beforeFakePercent;
    }

    public float getDuringFakePercent() {
        return duringFakePercent;
    }

    public void setDuringFakePercent(float duringFakePercent) {
        this.duringFakePercent = duringFakePercent;
    }

    public int getBeforeFakeMs() {
        return beforeFakeMs;
    }

    public void setBeforeFakeMs(int beforeFakeMs) {
        this.beforeFakeMs = beforeFakeMs;
    }

    public int getArfterFakeMs() {
        return arfterFakeMs;
    }

    public void setArfterFakeMs(int arfterFakeMs) {
        this.arfterFakeMs = arfterFakeMs;
    }

    public int getIncrementFakeMs() {
        return incrementFakeMs;
    }

    public void setIncrementFakeMs(int incrementFakeMs) {
        this.incrementFakeMs = incrementFakeMs;
    }
}
