/*
 * Turns an inflated layout into a collect button with two looks, plus an optional tip shown in a
 * PopupWindow. setButtonStatus swaps the background, text, text colour and which of the two icons
 * shows. getButtonStatus returns the last value passed to setButtonStatus. Taps on the inner
 * button or the tip's close view are handled in onClick. onClick first dismisses the tip, then
 * hands the event to the listener stored for that case, passing this CollectView as the source.
 * The popup is built once in init, so showTips and dismissTips can be called at any time after
 * construction.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;

public class CollectView extends RelativeLayout implements View.OnClickListener{
	public static final String TAG = "CollectView";
	private Context mContext = null;
	
	/**
	 * setButtonStatus checks only for COLLECT_STATUS_ACTIVE, so any other int, not just
	 * COLLECT_STATUS_CANCEL, gets the collected look.
	 */
	public static final int COLLECT_STATUS_ACTIVE = 1;
	public static final int COLLECT_STATUS_CANCEL = 2;
	
	private TextView collectButtonTextView = null;
	private ImageView collectButtonImageView = null;
	private ImageView collectButtonGouImageView = null;
	private View closeView = null;
	
	private View collectButton = null;
	private OnClickListener closeListener = null;
	private OnClickListener clickListener = null;
	private boolean isShowTips = false;
	/*
	 * {@isCollectStatus = true} collect_text.
	 * {@isCollectStatus = false} have_collect_text.
	 */
	private boolean isCollectStatus = true;
	
	private View tipsView;
	private PopupWindow popWindow;

	private TextView collectMsgText;
	private View collectMsgLayout;
	/**
	 * Holds the last value passed to setButtonStatus. The one-argument constructor never calls it,
	 * so there the layout keeps its inflated look while this still reads COLLECT_STATUS_ACTIVE.
	 */
	private int buttonStatus = COLLECT_STATUS_ACTIVE;
	public CollectView(Context context) {
		super(context);
		init(context);
	}

	public CollectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
		// Reads the collectbutton styleable by index: index 1 sets isShowTips (default false) and
		// index 0 sets the starting status (default true, meaning the active look).
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.collectbutton);
		try {
			isShowTips = a.getBoolean(1, false);
			isCollectStatus = a.getBoolean(0, true);
			setButtonStatus(isCollectStatus?COLLECT_STATUS_ACTIVE:COLLECT_STATUS_CANCEL);
			// The tip is only shown if the view is already visible when it is constructed. It is
			// posted, so it shows once the view is attached and has a window to anchor the popup.
			if(isShowTips && getVisibility() == View.VISIBLE){
				post(new Runnable() {
					public void run() {
						showTips();
					}
				});
			}else{
				dismissTips();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(a != null){
			a.recycle();
		}
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this view, so the ids
		// below are looked up among its children.
		View view = inflater.inflate(R.layout.collect_button, this);
		if(view != null){
			collectButtonImageView = (ImageView) view.findViewById(R.id.collect_button_image);
			collectButtonGouImageView = (ImageView) view.findViewById(R.id.collect_button_gou_image);
			collectButtonTextView = (TextView) view.findViewById(R.id.collect_button_text);
			collectMsgLayout = view.findViewById(R.id.collect_msg_layout);
			collectMsgText = (TextView) view.findViewById(R.id.collect_msg);
			collectButton = view.findViewById(R.id.collect_button);
			// Only the inner button gets this listener; a tap elsewhere on the layout does not
			// reach onClick.
			collectButton.setOnClickListener(this);
		}
		
		initTipsView();
	}
	
	private void initTipsView(){
		// Inflated without a parent because it becomes the content of the popup window, not of
		// this layout.
		tipsView = LayoutInflater.from(mContext).inflate(R.layout.collect_button_tips, null);
		// The last argument, false, makes the popup non-focusable, so it does not take focus from
		// the screen beneath it.
		popWindow = new PopupWindow(tipsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popWindow.setBackgroundDrawable(new BitmapDrawable()); 
        closeView = tipsView.findViewById(R.id.collect_tips_close);
        closeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
	}
	
	public void showTips(){
		// The popup is placed 50 px right of the left edge and at the top of the window that holds
		// this view, since showAtLocation measures from the window and uses the view only for its
		// window.
		int x = 50;
		int y = 0;
		// Calls when the tip is already showing do nothing, so showTips can be called repeatedly.
		if(!popWindow.isShowing()){	
			popWindow.showAtLocation(CollectView.this, Gravity.LEFT|Gravity.TOP, x, y);
	    }	
	}
	
	public void dismissTips(){
		if(popWindow.isShowing()){	
			popWindow.dismiss();	
	    }
	}
	
	/**
	 * Called after the tip's close view has already dismissed the popup.
	 */
	public void setCloseOnClickListener(OnClickListener l){
		this.closeListener = l;
	}
	
	/**
	 * The listener is stored, not registered on the layout itself. It only fires for taps on the
	 * inner collect button, and this CollectView is passed as the clicked view.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}
	@Override
	public void onClick(View view) {
		// The click is passed to NBSEventTrace before the switch dispatches it.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.collect_button:
			// Tapping the button also closes any open tip, before the stored listener runs.
			dismissTips();
			
			if(clickListener != null){
				clickListener.onClick(CollectView.this);
			}
			break;
		case R.id.collect_tips_close:
			dismissTips();
			if(closeListener != null){
				closeListener.onClick(CollectView.this);
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * For example, setButtonStatus(COLLECT_STATUS_CANCEL) gives the btn_dismark background, the
	 * have-collected text in red, and shows the second icon in place of the first. Requires init
	 * to have found all the views, since each one is dereferenced.
	 */
	public void setButtonStatus(int buttonStatus){
		this.buttonStatus = buttonStatus;
		if(buttonStatus == COLLECT_STATUS_ACTIVE){
			collectButton.setBackgroundResource(R.drawable.submit_red_button);
			collectButtonTextView.setText(mContext.getString(R.string.collect_text));
			collectButtonTextView.setTextColor(mContext.getResources().getColor(R.color.app_text_white));
			collectButtonImageView.setVisibility(View.VISIBLE);
			collectButtonGouImageView.setVisibility(View.GONE);
		}else{
			collectButton.setBackgroundResource(R.drawable.btn_dismark);
			collectButtonTextView.setText(mContext.getString(R.string.collect_havecollect_text));
			collectButtonTextView.setTextColor(mContext.getResources().getColor(R.color.app_text_red));
			collectButtonImageView.setVisibility(View.GONE);
			collectButtonGouImageView.setVisibility(View.VISIBLE);
		}
	}
	
	public int getButtonStatus(){
		return buttonStatus;
	}
	public void setCollectMsg(String collectMsg){
		// The message is parsed as HTML, so tags in collectMsg become styled text.
		collectMsgText.setText(Html.fromHtml(collectMsg));
	}
	public void setCollectMsgVisible(int visible){
		// Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
		collectMsgLayout.setVisibility(visible);
	}
	public void setCollectButtonVisible(int visible){
		collectButton.setVisibility(visible);
	}
}
