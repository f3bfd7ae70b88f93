/*
 * Runs an outgoing VoIP call screen. onCreate registers a CallListener, then starts one background
 * task that registers the user's phone, checks the network through CallApi, and then either dials
 * the number from the intent extra "number" or shows a notice dialog. State callbacks run on the
 * UI thread, where they update the tips text, set isConnected, start a per-second call timer, or
 * end the call and close the screen. The keypad and speaker buttons only act once isConnected is
 * true, and the proximity sensor drives a wake lock. onDestroy undoes the listener, timer, wake
 * lock and sensor registration.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.quavenia.voip.CallApi;
import com.quavenia.voip.CallException;
import com.quavenia.voip.CallListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.data.api.UserInfoAPI;
import com.jalsalia.vsma.ui.common.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallActivity extends BaseActivity implements OnClickListener,SensorEventListener {
    CallListener mCallListener = null;
    /**
     * Written by the background task from the network check result; dialing happens only when it
     * ends up true.
     */
    private boolean isCallFromVoip = false;
    /**
     * Set on the UI thread by state callbacks; it gates every keypad and speaker action in
     * onClick.
     */
    boolean isConnected = false;
    TextView input;
    ImageView speaker;
    private TextView tips;
    SensorManager mManager;
    PowerManager pm;
    PowerManager.WakeLock mWakeLock;
    /**
     * Wake lock level passed to newWakeLock; it keeps this initial value when the reflective
     * lookup in onCreate throws.
     */
    private int field = 0x00000020;
    /**
     * Timer state: mTicker reschedules itself on stepTimeHandler, and startTime is the wall-clock
     * start used for the elapsed display.
     */
    Runnable mTicker;
    long startTime;
    Handler stepTimeHandler;
    /**
     * Current speaker state, toggled in onClick and passed to CallApi.enableSpeaker.
     */
    boolean isSpeaker;
    NiftyDialogBuilder dialogBuilder;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        initView();

        // Any Throwable from the reflective lookup is swallowed, so field keeps its default.
        try {
            field = PowerManager.class.getClass().getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {}

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Tagged with the class name; the lock is acquired in onSensorChanged and released there
        // or in onDestroy.
        mWakeLock = pm.newWakeLock(field, getLocalClassName());

        mCallListener = new CallListener() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onStateChanged(final int state) {
                // All view and field updates run on the UI thread, so the Handler created in
                // startCountTime binds to the main looper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // States 5 and 3 both terminate the call and close the screen; 4 marks the
                        // call connected and starts the timer; 0 and 2 only change the tips text;
                        // other values do nothing.
                        switch (state){
                            case 5:
                            	try {
									CallApi.terminateCall();
								} catch (CallException e) {
									e.printStackTrace();
								}
                                tips.setText("已挂断");
                                isConnected = false;
                                finish();
                                break;
                            case 0:
                                tips.setText("拨号中");
                                break;
                            case 2:
                                tips.setText("响铃中");
                                break;
                            case 4:
                                isConnected = true;
                                startCountTime();
                                break;
                            case 3:
                                tips.setText("线路繁忙");
                                isConnected = false;
                                try {
									CallApi.terminateCall();
								} catch (CallException e) {
									e.printStackTrace();
								}
                                finish();
                                break;
                        }
                    }
                });
            }
        };
        // Registered before the background task can call makeCall; removed again in onDestroy.
        CallApi.addListener(mCallListener);

        // Built once here and shown only from the background task via tips.post; its single button
        // ends the call and closes the screen.
        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder.withTitle(null)
                .withTitleColor(getResources().getColor(R.color.main_color))
                .withDividerColor("#11000000")
                .withMessage("当前网速过低，无法使用网络电话。\n请您拨打400电话联系客服")
                .withMessageColor(getResources().getColor(R.color.black))
                .withDialogColor(getResources().getColor(R.color.main_bg_color))
                .withIcon(getResources().getDrawable(R.drawable.new_area_tip))
                .withDuration(1000)
                .withButton1Text("确定") 
                .withButtonDrawable(R.color.main_color)
                .withEffect(Effectstype.Shake)
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	NBSEventTrace.onClickEvent(v);
                    	try {
							CallApi.terminateCall();
						} catch (CallException e) {
							e.printStackTrace();
						}         
                    	finish();
                    }
                });
        findViewById(R.id.cancel_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTrace.onClickEvent(v);
            	try {
					CallApi.terminateCall();
				} catch (CallException e) {
					e.printStackTrace();
				}					
            	// The ticker only exists after a connected state started the timer, hence the null
            	// checks before stopping it.
            	if(stepTimeHandler != null && mTicker != null)
            		stepTimeHandler.removeCallbacks(mTicker);
            	finish();
            }
        });
        // Phone registration and the network check run off the main thread; shutdown below lets
        // this single task finish and then lets the thread end.
        ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean isReg = false;
                try {
                    // A failed registration is only logged and leaves isReg false, which later
                    // sends the flow to the dialog branch.
                    isReg = new UserInfoAPI(getActivity()).regedistUserPhone();
                    Log.d("regedist phone","regedist==="+isReg);
                } catch (Exception e) {
                	Log.d("regedist phone","error==="+e.getMessage());
                }
            	int res = CallApi.detectNetwork();
                Log.d("callListener", "phone state===" + res);
                // Results 1 and 2 allow a VoIP call, while 3 and 4 show the dialog here; any other
                // value leaves isCallFromVoip false.
                switch (res){
                    case 1:
                        isCallFromVoip = true;
                        break;
                    case 2:
                        isCallFromVoip = true;
                        break;
                    case 3:
                        isCallFromVoip = false;
                        // The dialog is posted through the tips view so that it is shown on the UI
                        // thread.
                        tips.post(new Runnable() {
                            @Override
                            public void run() {

                                dialogBuilder.show();
                            }
                        });

                        break;
                    case 4:
                        isCallFromVoip = false;
                        tips.post(new Runnable() {
                            @Override
                            public void run() {

                                dialogBuilder.show();
                            }
                        });
                        break;
                }

                // Dialing needs both a usable network result and a successful registration;
                // otherwise the dialog is shown.
                if(isCallFromVoip && isReg){
                    try {
                        Log.d("out call", "outcalling=====" + getIntent().getStringExtra("number"));
                        // A CallException from dialing goes to processCallException, which closes
                        // the screen.
                        CallApi.makeCall(getIntent().getStringExtra("number"));
                    } catch (CallException e) {
                        e.printStackTrace();
                        processCallException(e);
                    }
                }else {
                    tips.post(new Runnable() {
                        @Override
                        public void run() {

                            dialogBuilder.show();
                        }
                    });
                }

            }
        });
		singleThreadPool.shutdown();
    }

    private void initView(){
        tips = (TextView) findViewById(R.id.call_tips);
        findViewById(R.id.num_1).setOnClickListener(this);
        findViewById(R.id.num_2).setOnClickListener(this);
        findViewById(R.id.num_3).setOnClickListener(this);
        findViewById(R.id.num_4).setOnClickListener(this);
        findViewById(R.id.num_5).setOnClickListener(this);
        findViewById(R.id.num_6).setOnClickListener(this);
        findViewById(R.id.num_7).setOnClickListener(this);
        findViewById(R.id.num_8).setOnClickListener(this);
        findViewById(R.id.num_9).setOnClickListener(this);
        findViewById(R.id.num_left).setOnClickListener(this);
        findViewById(R.id.num_0).setOnClickListener(this);
        findViewById(R.id.num_right).setOnClickListener(this);
        input = (TextView) findViewById(R.id.input_num);
        speaker = (ImageView) findViewById(R.id.speaker);
        speaker.setOnClickListener(this);
    }


    /**
     * Called on the UI thread from the connected state; it resets the display and starts a
     * self-rescheduling tick.
     */
    private void startCountTime(){
        tips.setText("00:00:00");
        stepTimeHandler = new Handler(); 
    	startTime = System.currentTimeMillis();
    	mTicker  = new Runnable() {  
            public void run() {  
            	String content = showTimeCount(System.currentTimeMillis() - startTime);
            	tips.setText(content); // 设置textview显示的时间
                long now = SystemClock.uptimeMillis();  
                // Aligns the next tick to a whole second of uptime: with now = 12345, next = 12345
                // + 655 = 13000. The ticker keeps posting itself until removeCallbacks runs in the
                // cancel handler or in onDestroy.
                long next = now + (1000 - now % 1000); // 下次更新的时间，传入postAtTime()  
                stepTimeHandler.postAtTime(mTicker, next); // handler发送消息
            }  
        }; 
        // The first tick runs at once, so the display updates immediately and the tick schedules
        // the rest.
        mTicker.run(); 
    }
    
    // 显示时间
    private String showTimeCount(long time){
        // Elapsed times of 100 hours (360,000,000 ms) or more show zeros, which keeps the hour
        // field at two digits.
        if(time >= 360000000){
            return "00:00:00";
        }
        String hh, mm, ss;

        
        long hour = time / 3600000;
        // Prefixing "0" and keeping the last two characters pads to two digits: hour 1 gives "01",
        // and 12 gives "012" and then "12".
        String hourStr = "0"+hour; 
        hh = (String) hourStr.subSequence(hourStr.length()-2, hourStr.length());
 
        long min = (time - 3600000 * hour) / 60000;
        String minStr = "0"+min;
        mm = (String) minStr.subSequence(minStr.length()-2, minStr.length());
        
        // Worked example: 3,725,000 ms gives hour 1, min (3,725,000 - 3,600,000) / 60,000 = 2 and
        // second (125,000 - 120,000) / 1,000 = 5, so the result is "01:02:05".
        long second = (time - 3600000 * hour - 60000 * min) / 1000;
        String secStr = "0"+second;
        ss = (String) secStr.subSequence(secStr.length()-2, secStr.length());
       
        return hh +":"+mm +":"+ss;
    }

    /**
     * Codes 0 to 2 toast the exception message; every code, including the others, then closes the
     * screen.
     */
    private void processCallException(CallException e){
        switch (e.getCode()){
            case 0:
            case 1:
            case 2:
                makeToast(e.getMessage());
                break;
        }
        finish();
    }

    private void makeToast(final String text){
        // Posted to the UI thread because processCallException is reached from the background dial
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CallActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Proximity events reach onSensorChanged after this point; the listener is unregistered in
        // onDestroy.
        mManager.registerListener(this, mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    protected void onDestroy() {
    	super.onDestroy();
        // Tears down what onCreate and the callbacks set up: the call, the CallApi listener, the
        // ticker, the wake lock and the sensor listener.
        try {
			CallApi.terminateCall();
		} catch (CallException e) {
			e.printStackTrace();
		}
    	CallApi.removeListener(mCallListener);
    	if(stepTimeHandler != null && mTicker != null)
    		stepTimeHandler.removeCallbacks(mTicker);
	    if (mWakeLock.isHeld()) {
	    	mWakeLock.release();
	    }
	    mManager.unregisterListener(this);
    };


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Keypad presses before the connected state are ignored; each digit is sent as DTMF and
        // echoed into the input view.
        if(isConnected){
            switch (view.getId()){
                case R.id.num_1:
                    CallApi.sendDtmf("1");
                    input.append("1");
                    break;
                case R.id.num_2:
                    CallApi.sendDtmf("2");
                    input.append("2");
                    break;
                case R.id.num_3:
                    CallApi.sendDtmf("3");
                    input.append("3");
                    break;
                case R.id.num_4:
                    CallApi.sendDtmf("4");
                    input.append("4");
                    break;
                case R.id.num_5:
                    CallApi.sendDtmf("5");
                    input.append("5");
                    break;
                case R.id.num_6:
                    CallApi.sendDtmf("6");
                    input.append("6");
                    break;
                case R.id.num_7:
                    CallApi.sendDtmf("7");
                    input.append("7");
                    break;
                case R.id.num_8:
                    CallApi.sendDtmf("8");
                    input.append("8");
                    break;
                case R.id.num_9:
                    CallApi.sendDtmf("9");
                    input.append("9");
                    break;
                case R.id.num_left:
                    CallApi.sendDtmf("*");
                    input.append("*");
                    break;
                case R.id.num_0:
                    CallApi.sendDtmf("0");
                    input.append("0");
                    break;
                case R.id.num_right:
                    CallApi.sendDtmf("#");
                    input.append("#");
                    break;
                // The speaker toggle flips the icon and the flag, then passes the new state to
                // CallApi.
                case R.id.speaker:
                    if(!isSpeaker){
                        speaker.setImageResource(R.drawable.phone_speaker_clicked);
                        isSpeaker = true;
                    }else {
                        speaker.setImageResource(R.drawable.phone_speaker_unclick);
                        isSpeaker = false;
                    }
                    CallApi.enableSpeaker(isSpeaker);
                    break;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
	    // Only proximity events are handled; a first value of 0.0 takes the near branch, and any
	    // other reading takes the far branch.
	    if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
	    	
	    	if (its[0] == 0.0) { // 贴近手机
	    	System.out.println("hands up");
	    	Log.d("SensorChanged", "hands up in calling activity");
	    	if (!mWakeLock.isHeld()) {	
	    		mWakeLock.setReferenceCounted(false);
	    		mWakeLock.release();
	    	}	
	    } else { // 远离手机
	    	System.out.println("hands moved");
	    	Log.d("SensorChanged", "hands moved in calling activity");
	    	// The far branch acquires the wake lock only when it is not already held.
	    	if (!mWakeLock.isHeld()) {	
	    		mWakeLock.acquire();
	    	}
	    }
	}
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    
    private void setLight(int light) {
    	try 
    	{ 
    		Field field = Class.forName(pm.getClass().getName()) .getDeclaredField("mService"); 
    		field.setAccessible(true); 
    		Object iPM = field.get(pm); 
    		Class iPMClass = Class.forName(iPM.getClass().getName()); 
    		Method method = iPMClass.getDeclaredMethod("setBacklightBrightness", int.class); 
    		method.setAccessible(true); 
            method.invoke(iPM, light); 
    	} 
    	catch (ClassNotFoundException e) 
    	{ 
    		e.printStackTrace(); 
    	} 
    	catch (NoSuchFieldException e) 
    	{ 
    		e.printStackTrace(); 
    	}
    	catch (IllegalArgumentException e) 
    	{ 
    		e.printStackTrace(); 
    	}
    	catch (IllegalAccessException e) 
    	{ 
    		e.printStackTrace(); 
    	}
    	catch (NoSuchMethodException e) 
    	{ 
    		e.printStackTrace(); 
    	}
    	catch (InvocationTargetException e) 
    	{ 
    		e.printStackTrace(); 
    	}
    }
}
