/*
 * Shows a bottom-anchored list dialog that dismisses itself after an item is picked. The
 * constructor builds the Dialog, the layout, the title view and one CompoundListenerImpl. Each
 * show() swaps in an adapter and stores the caller's item-click and cancel listeners as tags on
 * the ListView. The shared listener reads those tags when events arrive and clears them
 * afterwards. Subclasses can replace the title view by overriding createTitleView and setTitle
 * together.
 */
package com.jalsalia.cart.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.base.utils.AndroidUtils;
import com.jalsalia.cart.R;

/**
 * 弹出式下拉选择对话框
 * 
 */
public class PopupSelectWindow {

	/**
	 * Keys under which show() stores the caller's listeners on mListView with setTag(int, Object).
	 */
	private final int TAG_ITEM_CLICK = -0xFFFFFF;
	private final int TAG_CANCEL = -0xFFFFFE;
	private Context mContext;
	
	private FixedRelativeLayout mLayout;
	private ListView mListView;
	private Dialog mWindowDialog;
	private CompoundListenerImpl mCompoundListenerImpl;
	private ViewGroup mTitleViewContainer;
	private View mTitleView;
	private TextView mEmptyView;
	
	public PopupSelectWindow(Context context) {
		this(context, R.style.CartTheme_AreaDialog);
	}

	public PopupSelectWindow(Context context,int theme){
		super();
		mContext = context;
		initDialog(theme);
	}
	
	private void initDialog(int theme) {
		// create dialog
		mWindowDialog = new Dialog(mContext, theme);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent because it becomes the dialog's content view below.
		mLayout = (FixedRelativeLayout) inflater.inflate(R.layout.popup_select_window__sdk, null);
		mListView = (ListView) mLayout.findViewById(R.id.popup_select_window__sdk_lv);
		mTitleViewContainer = (ViewGroup) mLayout.findViewById(R.id.popup_select_window__sdk_title_layout);
		mTitleView = createTitleView(inflater, mTitleViewContainer);
		mTitleViewContainer.addView(mTitleView);
		
		mCompoundListenerImpl = new CompoundListenerImpl();
		mListView.setOnItemClickListener(mCompoundListenerImpl);
		mLayout.setMaxHeight(AndroidUtils.getDisplayHeight()/2);

		mWindowDialog.setCancelable(true);
		mWindowDialog.setCanceledOnTouchOutside(true);
		mWindowDialog.setContentView(mLayout);
		
		Window window = mWindowDialog.getWindow();
		// show the dialog from the bottom
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Full width with content height; together with bottom gravity, this lays the dialog out
		// as a sheet along the screen's bottom edge.
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// set the flag to receive the event
		mLayout.setClickable(true);
		mLayout.setFocusable(true);
		mLayout.setFocusableInTouchMode(true);

		// One object handles both events; a Dialog cancel is followed by a dismiss, so onCancel
		// and onDismiss both run.
		mWindowDialog.setOnCancelListener(mCompoundListenerImpl);
		mWindowDialog.setOnDismissListener(mCompoundListenerImpl);
	}
	
	/**
	 * 生成标题
	 * 
	 * @return
	 */
	protected View createTitleView(LayoutInflater inflater, ViewGroup parent){
		// The default title is a TextView, and setTitle casts to TextView, so an override here
		// must return a view that setTitle can handle.
		return inflater.inflate(R.layout.popup_select_window_title__sdk, parent, false);
	}
	
	/**
	 * 设置标题
	 * 
	 * @param titleView
	 * @param title
	 */
	protected void setTitle(View titleView, CharSequence title) {
		((TextView)titleView).setText(title);
	}
	
	/**
	 * 显示选择列表，点击完毕自己隐藏,没有标题
	 * @param adapter
	 * @param itemClickListener
	 */
	public PopupSelectWindow show(BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
		// No cancel listener is passed, so backing out or tapping outside only closes the dialog.
		return show(adapter, itemClickListener, null);
	}
	
	/**
	 * 显示选择列表，点击完毕自己隐藏
	 * @param title
	 * @param adapter
	 * @param itemClickListener
	 */
	public PopupSelectWindow show(CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
		return show(title, adapter, itemClickListener, null);
	}
	
	/**
	 * 显示选择列表，点击完毕自己隐藏,没有标题
	 * @param adapter
	 * @param itemClickListener
	 */
	public PopupSelectWindow show(BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener cancelListener) {
		// The title area is hidden here, so text set by an earlier titled show() is not
		// shown.
		mTitleViewContainer.setVisibility(View.GONE);
		mListView.setAdapter(adapter);
		// Both tags are written on every show, so listeners from an earlier show are replaced,
		// even with null.
		mListView.setTag(TAG_ITEM_CLICK, itemClickListener);
		mListView.setTag(TAG_CANCEL, cancelListener);
		mWindowDialog.show();
		return this;
	}
	
	/**
	 * 显示选择列表，点击完毕自己隐藏
	 * @param title
	 * @param adapter
	 * @param itemClickListener
	 */
	public PopupSelectWindow show(CharSequence title, BaseAdapter adapter, AdapterView.OnItemClickListener itemClickListener, DialogInterface.OnCancelListener cancelListener) {
		setTitle(mTitleView, title);
		mTitleViewContainer.setVisibility(View.VISIBLE);
		mListView.setAdapter(adapter);
		mListView.setTag(TAG_ITEM_CLICK, itemClickListener);
		mListView.setTag(TAG_CANCEL, cancelListener);
		mWindowDialog.show();
		return this;
	}
	
	public void dismiss() {
		mWindowDialog.dismiss();
	}
	
	public boolean isShowing(){
		return mWindowDialog.isShowing();
	}

	/**
	 * 复合事件处理实现<br />
	 */
	private class CompoundListenerImpl implements AdapterView.OnItemClickListener,DialogInterface.OnDismissListener,DialogInterface.OnCancelListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object obj = mListView.getTag(TAG_ITEM_CLICK);
			if(obj instanceof AdapterView.OnItemClickListener){
				AdapterView.OnItemClickListener listener = (AdapterView.OnItemClickListener)obj;
				listener.onItemClick(parent, view, position, id);
			}
			// Dismissal comes after the caller's listener, so the listener still sees the adapter
			// before onDismiss detaches it.
			dismiss();
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only the item listener is cleared here; the cancel tag is cleared in onCancel or
			// overwritten by the next show().
			mListView.setTag(TAG_ITEM_CLICK, null);
			mListView.setAdapter((BaseAdapter) null);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Runs before onDismiss, so the caller's cancel listener is invoked while the adapter
			// is still attached.
			Object obj = mListView.getTag(TAG_CANCEL);
			if(obj instanceof DialogInterface.OnCancelListener){
				DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener)obj;
				listener.onCancel(dialog);
			}
			mListView.setTag(TAG_CANCEL, null);
			mListView.setAdapter((BaseAdapter) null);
		}
	}

}
