/*
 * Builds a grid of option buttons from mList, mColumn per row, and marks each against its stock
 * count in mLeving. setColumns clears the layout and runs doView, which stacks one horizontal row
 * per mColumn items. selectItem highlights one button, updates the remaining-stock tip and reports
 * the choice to the ItemSelectListener along with mType. In on-sell mode, items with a count of
 * zero or less are greyed and get no click handler. setLeavingsToRefresh swaps in new counts and
 * moves the selection off items that ran out.
 */
package com.jalsalia.vsma.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;

/**
 * 按钮编号,百搭布局,
 * 可扩充按钮的型式为 圆角 背景
 */

public  class VSButtonLayout extends RelativeLayout implements View.OnClickListener{

	/**
	 * Type code passed back through ItemSelectListener.selectItem.
	 */
	public static final int NUMBER_TYPE = 0;
	public static final int SIZE_TYPE = 1;
	private TextView leaving_popup;
	private TextView leavingNum;
	private int mColumn = 4;
	/**
	 * Button labels; mLeving, when non-null, holds one remaining count per label at the same
	 * index.
	 */
	private String[] mList = null;
	private int[] mLeving = null;
	private ArrayList<Button> mAllButtons = new ArrayList<Button>();
	/**
	 * Index of the selected button, or -1 for none.
	 */
	private int mCurrentSelectedPostion = -1;
	private ItemSelectListener mItemSelectListener;
	private int mNoneDrawableId ;
	private int mFoucsDrawableId;
	private int mDrawableId;
	private int tipsLimit;
	private int mType = NUMBER_TYPE;
	Context mContext;
	private boolean onSell = true;
	/**
	 * init only assigns drawable ids, so calling it before storing mContext is fine; doView, which
	 * needs mContext, runs later from setColumns.
	 */
	public VSButtonLayout(Context context,int type,String[] list,int[] leving){
		
		super(context);
		mType = type;
		mList = list;
		mLeving = leving;
		init();
		mContext = context;
	}
	public VSButtonLayout(Context context, AttributeSet attrs){
		super(context,attrs);
		mContext = context;
	}
	
	public void setSkuNum(TextView num){
		leavingNum = num;
	}
	
	public void setOnSellMode(boolean onsell){
		onSell = onsell;
	}
	public  void setItemListener(ItemSelectListener itemSelectListener){
		mItemSelectListener = itemSelectListener;
	}
	
	
  public void init(){
	  
	 mNoneDrawableId = R.drawable.sell_out_good_size;
	 mFoucsDrawableId = R.drawable.selected_good_size;
	 mDrawableId =R.drawable.non_sell_out_good_size; 
			 
  }
	
  /**
   * Rebuilds from scratch; leaving_popup is nulled after removeAllViews so doView inflates a fresh
   * one.
   */
  public void setColumns(int columns){   
	  mColumn = columns; 
	  removeAllViews();
	  leaving_popup = null;
	  if(mAllButtons !=  null&& mAllButtons.size() >0){
		  mAllButtons.clear();
	  }
	  doView();
  }
  
  public void doView(){
	if(mList == null || mList.length ==0){
		return;
	}
	int margins = (int) (5 * AppConfig.screenDensity);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,Utils.dip2px(mContext, 25),1F); 
	params.setMargins(margins,margins,margins,margins);

	LinearLayout rowLayout = null;
	boolean df_select = onSell;
	// Rows get ids 1000, 1001 and so on; each row after the first is placed BELOW the previous id,
	// which stacks them in the RelativeLayout.
	int rawId = 1000;
	
	for(int i=0;i< mList.length;i++) {

		if (i % mColumn == 0) {
			rowLayout = new LinearLayout(getContext());
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);

			LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if(rawId > 1000)
				rp.addRule(RelativeLayout.BELOW, rawId-1);
			rowLayout.setId(rawId);
			addView(rowLayout, rp);
			rawId ++;
		}
		
		Button btn = new Button(getContext());
		// A button is clickable when there are no counts, its count is positive, or on-sell mode
		// is off; otherwise it is greyed and has no listener.
		if(mLeving == null ||( mLeving[i] > 0 || ! df_select )){
			btn.setBackgroundResource(mDrawableId);
			btn.setTextColor(getResources().getColor(R.color.t_red));
			btn.setOnClickListener(this);
		} else  {
			btn.setBackgroundResource(mNoneDrawableId);
			btn.setTextColor(getResources().getColor(R.color.detail_title));
		}
		btn.setPadding(0, 0, 0, 0);
		btn.setText(mList[i]);
		btn.setMinWidth(Utils.dip2px(mContext, 76));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		btn.setSingleLine();
		btn.setMarqueeRepeatLimit(-1);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// The tag stores the index, which onClick and findViewWithTag read back.
		btn.setTag(i);
		
		rowLayout.addView(btn,params);
		mAllButtons.add(btn);

		// Pads the last row with empty weighted views so its buttons keep the same width share: 6
		// labels in 4 columns end at i = 5, 5 % 4 = 1, so 4 - 1 - 1 = 2 spacers.
		if(i == mList.length -1){
			int little = (mColumn-i%mColumn -1);
			for(int j =0; j < little;j++ ){
				TextView tmpTv = new TextView(getContext());
				rowLayout.addView(tmpTv,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
			}
		}
	}
	
	// The tips popup is created only when a positive limit was set and on-sell mode is on; it
	// starts hidden.
	if(leaving_popup == null && tipsLimit > 0
			&& onSell){
		leaving_popup = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.sku_tips_popup, null);
		addView(leaving_popup);
		leaving_popup.setVisibility(View.GONE);
	}
	
	
	if(df_select &&  mCurrentSelectedPostion!= -1){
		selectItem(mCurrentSelectedPostion,true);
	}
  }
  
  public void setLeavingsToRefresh(int[] leving){
	  
	// Ignores counts of a different length, which keeps them matched to the buttons; mLeving must
	// already be set.
	if(leving == null || leving.length !=  mLeving.length){
		return;
	}
	mLeving = leving;
	
    boolean df_select = onSell;
    boolean selected = false;
    int defaultSelect = -1;
    int currentSelect = mCurrentSelectedPostion;
	// The first available item becomes the fallback, and the current selection is dropped if its
	// item ran out. With counts {0, 3, 5} and item 0 selected, item 0 is greyed, currentSelect
	// becomes -1 and item 1 is selected. Outside on-sell mode every button stays enabled and the
	// selection is kept.
	for(int  i = 0; i < leving.length;i++){
		Button btn = (Button) findViewWithTag(i);
		if (mLeving == null	|| ( mLeving[i] > 0 ||  ! df_select)) {
			btn.setBackgroundResource(mDrawableId);
			btn.setTextColor(getResources().getColor(R.color.t_red));
			btn.setOnClickListener(this);
			if(!selected && df_select){
				defaultSelect = i; 
				selected = true;
			}
		} else {
			btn.setBackgroundResource(mNoneDrawableId);
			btn.setTextColor(getResources().getColor(R.color.detail_title));
			btn.setOnClickListener(null);
			if(currentSelect == i){
				currentSelect = -1;
			}
		} 
	}
	if(currentSelect < 0 ){
		mCurrentSelectedPostion = defaultSelect;
	}
	
	if(df_select && mCurrentSelectedPostion != -1){
		selectItem(mCurrentSelectedPostion,true);
	}else if(leaving_popup != null){
		leaving_popup.setVisibility(View.GONE);
	}
  }
  
  public void setLeavingTipsLimit(int limit){
	  this.tipsLimit = limit;
  }
  
 /**
  * leavingNum must have been supplied by setSkuNum whenever the popup exists. The count is capped
  * at tipsLimit, and text is set only for 3 or fewer: with tipsLimit 5, a count of 10 becomes 5
  * and sets no text, while a count of 2 sets it.
  */
 private void showLeavingPopup(final View skuView){
	 if(leaving_popup != null){
		leaving_popup.setVisibility(View.GONE);
		int index = mCurrentSelectedPostion;
		leavingNum.setText("");
		leavingNum.setText("");
		if(mLeving != null && (index >= 0 && index < mLeving.length)){
			
			int leaving = mLeving[index];
			if(onSell){
				if (leaving>tipsLimit) {
					leaving = tipsLimit;
				}
				String tips = String.format(getResources().getString(R.string.sku_popup_label), leaving);									
				if (leaving <= 3) {
					leaving_popup.setText(tips);
					leavingNum.setText(tips);
				}
			   
			   // Posted so it runs after layout, when the row's top and the button's right edge
			   // are known; the resulting top and right margins are clamped at 0.
			   post(new Runnable() {
				    
					public void run() {
						View raw = (View) skuView.getParent();
						int popupTop = raw.getTop() - getPaddingTop() - 8;
						int popupRight = raw.getWidth()
								- raw.getPaddingRight() - skuView.getRight() - 10;
						if(popupTop < 0){
							popupTop = 0;
						}
						if(popupRight < 0){
							popupRight = 0;
						}
						
						LayoutParams rp = (LayoutParams) leaving_popup.getLayoutParams();
						rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						rp.setMargins(0,popupTop,popupRight,0);
						leaving_popup.setLayoutParams(rp);
					}
				});
			}
		}
	}
 }

  /**
   * Highlights postion and resets the others, then re-greys every sold-out item in on-sell mode,
   * including the selected one. mCurrentSelectedPostion changes only when postion matches a
   * button, yet the listener receives postion either way. df is true from doView and
   * setLeavingsToRefresh, and false from clicks.
   */
  public void selectItem(final int postion,boolean df){
	  if(mAllButtons == null || mAllButtons.size()<=0){
		  return;
	  }
	  final int size = mAllButtons.size();
	  boolean onsell = onSell;
	  for(int i =0;i<size;i++){

		  final Button button = mAllButtons.get(i);
		  if(i == postion){
			  button.setBackgroundResource(mFoucsDrawableId); 
			  button.setTextColor(getResources().getColor(R.color.white)); 
			  button.setSelected(true); 
			  mCurrentSelectedPostion = postion;
			  showLeavingPopup(button);
		  }else{
			  button.setBackgroundResource(mDrawableId);  
			  button.setSelected(false); 
			  button.setTextColor(getResources().getColor(R.color.t_red));
		  }
		  if (mLeving != null && (mLeving[i] <= 0 && onsell)) {
			  button.setBackgroundResource(mNoneDrawableId);
			  button.setTextColor(getResources().getColor(R.color.detail_title));
		  }
	  }

	  if(mItemSelectListener != null){
		  mItemSelectListener.selectItem(mType,postion,df);
	  }
  }
  
  
	/**
	 * Clicking the already selected button does nothing.
	 */
	public void onClick(View view){
		NBSEventTrace.onClickEvent(view);
		if(view instanceof Button){
			int i = (Integer) view.getTag();
			if(i != mCurrentSelectedPostion){
				selectItem(i,false);
			}
		}
	}

   public interface ItemSelectListener{
	   
	  public void selectItem(int type,int position,boolean default_select);
   }
   
   /**
    * After this mAllButtons is null, so selectItem returns early.
    */
   public void clear() {
	    if(mAllButtons != null) {
		    for(Button button:mAllButtons) {
				button.setTag(null); 
		    }
		    mAllButtons.clear();
		    mAllButtons = null;
	    }
		mItemSelectListener = null;
		removeAllViews();
	}

}
