/*
 * Stacks three full-size frame layers: a primary menu layer and a secondary menu layer underneath,
 * and the content layer on top. Opening a menu shifts the content layer sideways through
 * translationX, and onAboveMoved derives from that translation which menu layer to show, its
 * parallax offset and its alpha. mState holds -1, 0 or 1; slideTo sets it, animates or jumps the
 * content, and fires the open or close listener when the state changes. Touch handling intercepts
 * horizontal drags past the touch slop, drags the content within the sides the mode allows, and on
 * release snaps to the nearer state.
 */
package com.jalsalia.vsma.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单（behind）在下，内容（above）在上；打开时内容向一侧滑开，露出菜单。
 * 左侧菜单打开时回调 OnOpenListener，右侧菜单打开时回调 setSecondaryOnOpenListner 设置的监听。
 * 触摸方式 TOUCHMODE_FULLSCREEN 可在内容任意处横向拖动，TOUCHMODE_MARGIN 只能从边缘拖，TOUCHMODE_NONE 不能拖。
 */
public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private static final long ANIMATION_DURATION = 250;
	/**
	 * Width of the edge band, in dp, from which TOUCHMODE_MARGIN drags may start; canStartDrag
	 * converts it with the display density.
	 */
	private static final int MARGIN_DP = 48;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mSecondaryBehind;
	private final FrameLayout mAbove;
	private View mMenu;
	private View mSecondaryMenu;
	private View mContent;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	/**
	 * Default parallax: a menu that is not fully open is shifted outward by a third of its width
	 * times how far it is from fully open.
	 */
	private float mBehindScrollScale = 0.33f;
	/**
	 * With this default the menu alpha is 1 - 0.33 = 0.67 at the closed position and rises to 1
	 * when fully open.
	 */
	private float mFadeDegree = 0.33f;
	private boolean mSlidingEnabled = true;

	/** -1 左菜单打开，0 关闭，1 右菜单打开 */
	private int mState = 0;

	private OnOpenListener mOpenListener;
	private OnOpenListener mSecondaryOpenListener;
	private OnCloseListener mCloseListener;

	private final int mTouchSlop;
	/**
	 * Down position and content translation are captured at ACTION_DOWN; each move is measured
	 * from these, not from the previous event.
	 */
	private float mDownX;
	private float mDownY;
	private float mStartTranslation;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		this(context, (AttributeSet) null);
	}

	public SlidingMenu(Activity activity, int slideStyle) {
		this(activity, (AttributeSet) null);
		attachToActivity(activity, slideStyle);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Minimum horizontal travel before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mSecondaryBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mAbove.setBackgroundColor(Color.WHITE);
		// Later children draw on top, so the content layer is added last to cover both menu
		// layers.
		addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mSecondaryBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Menu layers start hidden; onAboveMoved shows one only while the content is displaced.
		mBehind.setVisibility(View.INVISIBLE);
		mSecondaryBehind.setVisibility(View.INVISIBLE);
	}

	/**
	 * 挂到 Activity 上：SLIDING_CONTENT 把 Activity 已设置的内容视图移进来作为内容，
	 * SLIDING_WINDOW 连同标题栏整个窗口内容一起移进来。
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		// SLIDING_WINDOW takes the decor view's children, title bar included; otherwise the
		// children of the standard content frame are taken.
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		FrameLayout holder = new FrameLayout(activity);
		// Always takes index 0, so every child is moved in its original order and the loop ends
		// when the parent is empty.
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			holder.addView(child);
		}
		// This menu becomes the parent's only child.
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A single moved child is detached and used directly as the content; several children stay
		// wrapped in the holder.
		setContent(holder.getChildCount() == 1 ? detach(holder.getChildAt(0), holder) : holder);
	}

	/**
	 * A view that still has a parent cannot be added to another ViewGroup, so the child is removed
	 * before it is returned for re-adding.
	 */
	private static View detach(View child, ViewGroup parent) {
		parent.removeView(child);
		return child;
	}

	public void setContent(int res) {
		setContent(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setContent(View view) {
		// Only one content view is kept; the previous one is removed first.
		mAbove.removeAllViews();
		mContent = view;
		mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return mContent;
	}

	public void setMenu(int res) {
		setMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mMenu = view;
		// In RIGHT mode the primary menu is aligned to the right; LEFT and LEFT_RIGHT keep it on
		// the left.
		mBehind.addView(view, menuParams(mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	public View getMenu() {
		return mMenu;
	}

	public void setSecondaryMenu(int res) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(res, null));
	}

	public void setSecondaryMenu(View view) {
		mSecondaryBehind.removeAllViews();
		mSecondaryMenu = view;
		mSecondaryBehind.addView(view, menuParams(Gravity.RIGHT));
	}

	public View getSecondaryMenu() {
		return mSecondaryMenu;
	}

	private LayoutParams menuParams(int gravity) {
		// Before the first layout getWidth() is 0, so the menu matches the parent; onSizeChanged
		// later narrows it, e.g. 1080 px wide with a 200 px offset gives an 880 px menu.
		int width = getWidth() > 0 ? getWidth() - mBehindOffset : ViewGroup.LayoutParams.MATCH_PARENT;
		return new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Deferred to a later message rather than changing layout params during the size change;
		// the content is re-placed because the open translation depends on the width.
		post(new Runnable() {
			@Override
			public void run() {
				updateMenuWidth();
				mAbove.setTranslationX(targetTranslation(mState));
			}
		});
	}

	private void updateMenuWidth() {
		if (mMenu != null) {
			mMenu.setLayoutParams(menuParams(mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setLayoutParams(menuParams(Gravity.RIGHT));
		}
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		mMode = mode;
		// Re-adds the existing primary menu so that its gravity follows the new mode.
		if (mMenu != null) {
			setMenu(detach(mMenu, mBehind));
		}
	}

	public int getMode() {
		return mMode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	/** 菜单打开时内容仍露出的宽度（像素） */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		updateMenuWidth();
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	/** 内容滑动时菜单跟随移动的比例，0 表示菜单不动 */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/** 菜单在关闭方向上变暗的程度，0 表示不变暗 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return mSlidingEnabled;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setSecondaryOnOpenListner(OnOpenListener listener) {
		mSecondaryOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return mState != 0;
	}

	public boolean isSecondaryMenuShowing() {
		// State 1 counts as the secondary menu only in LEFT_RIGHT; in RIGHT mode state 1 is the
		// primary menu.
		return mState == 1 && mMode == LEFT_RIGHT;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		// The primary menu opens to state 1 in RIGHT mode, where the content moves left, and to -1
		// otherwise.
		slideTo(mMode == RIGHT ? 1 : -1, animate);
	}

	public void showSecondaryMenu() {
		showSecondaryMenu(true);
	}

	public void showSecondaryMenu(boolean animate) {
		slideTo(1, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing()) {
			showContent(animate);
		} else {
			showMenu(animate);
		}
	}

	private int menuWidth() {
		// Clamped at 0, so an offset wider than the view yields a zero width rather than a
		// negative one.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	/** 状态对应的内容平移量：左菜单打开时内容右移，右菜单打开时左移 */
	private float targetTranslation(int state) {
		// State -1 gives +menuWidth (content moves right), 1 gives -menuWidth, and 0 gives 0; e.g.
		// a menuWidth of 880 with state -1 gives 880.
		return -state * menuWidth();
	}

	/**
	 * A negative side means left; which sides can open depends only on the mode.
	 */
	private boolean hasSide(int side) {
		if (side < 0) {
			return mMode == LEFT || mMode == LEFT_RIGHT;
		}
		return mMode == RIGHT || mMode == LEFT_RIGHT;
	}

	private View behindFor(int side) {
		// The left side always uses the primary layer; the right side uses the primary layer in
		// RIGHT mode and the secondary layer otherwise.
		if (side < 0 || mMode == RIGHT) {
			return mBehind;
		}
		return mSecondaryBehind;
	}

	private void slideTo(final int state, boolean animate) {
		final int oldState = mState;
		// State is set before any animation starts, so isMenuShowing reports the target at once.
		mState = state;
		float target = targetTranslation(state);
		// When not animating, or before the width is measured, the content jumps and onAboveMoved
		// is called once by hand, because no update callbacks run.
		if (animate && getWidth() > 0) {
			// onAboveMoved runs on every animation frame, so menu visibility, parallax and fade
			// follow the moving content.
			mAbove.animate().translationX(target).setDuration(ANIMATION_DURATION).setUpdateListener(
					new android.animation.ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(android.animation.ValueAnimator animation) {
							onAboveMoved();
						}
					}).start();
		} else {
			mAbove.setTranslationX(target);
			onAboveMoved();
		}
		// Listeners fire only on a real state change, and at the start of the slide rather than at
		// its end; a direct move from -1 to 1 fires the secondary open listener without onClose.
		if (state != oldState) {
			if (state == 0) {
				if (mCloseListener != null) {
					mCloseListener.onClose();
				}
			} else if (state < 0) {
				if (mOpenListener != null) {
					mOpenListener.onOpen();
				}
			} else if (mSecondaryOpenListener != null) {
				mSecondaryOpenListener.onOpen();
			}
		}
	}

	/** 按内容位置显示对应的菜单，并做跟随移动和变暗 */
	private void onAboveMoved() {
		float t = mAbove.getTranslationX();
		// A positive translation means the content has moved right, revealing the left side (-1).
		int side = t > 0 ? -1 : (t < 0 ? 1 : 0);
		mBehind.setVisibility(side != 0 && behindFor(side) == mBehind ? View.VISIBLE : View.INVISIBLE);
		mSecondaryBehind.setVisibility(side != 0 && behindFor(side) == mSecondaryBehind ? View.VISIBLE : View.INVISIBLE);
		if (side != 0 && menuWidth() > 0) {
			View behind = behindFor(side);
			// open runs from 0 when closed to 1 when fully open; e.g. width 880 and t = 440 give
			// open 0.5, a menu shift of -1 x 0.5 x 880 x 0.33 ≈ -145 px, and alpha 1 - 0.33 x 0.5
			// = 0.835.
			float open = Math.abs(t) / menuWidth();
			behind.setTranslationX(side * (1 - open) * menuWidth() * mBehindScrollScale);
			behind.setAlpha(1 - mFadeDegree * (1 - open));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartTranslation = mAbove.getTranslationX();
			mDragging = false;
			// 菜单打开时点内容区即关闭
			return isMenuShowing() && inAbove(ev.getX());
		case MotionEvent.ACTION_MOVE:
			// Once a horizontal drag qualifies, the rest of the gesture goes to onTouchEvent, and
			// the child that had it receives ACTION_CANCEL.
			if (canStartDrag(ev)) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean inAbove(float x) {
		float t = mAbove.getTranslationX();
		// x is in this layout's coordinates; the content layer spans from its translation to its
		// translation plus the width.
		return x >= t && x <= t + getWidth();
	}

	private boolean canStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A drag needs at least the touch slop horizontally and more horizontal than vertical
		// travel; e.g. dx 20 with dy 30 is refused.
		if (Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(dy)) {
			return false;
		}
		// While a menu is open, a drag in either direction is allowed whatever the touch mode, so
		// the menu can be closed.
		if (isMenuShowing()) {
			return true;
		}
		if (mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		// A rightward swipe reveals the left menu.
		int side = dx > 0 ? -1 : 1;
		if (!hasSide(side)) {
			return false;
		}
		if (mTouchModeAbove == TOUCHMODE_MARGIN) {
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			// Left drags must begin inside the band at the left edge and right drags inside the
			// band at the right edge; e.g. 48 dp at density 3 is 144 px.
			return side < 0 ? mDownX <= margin : mDownX >= getWidth() - margin;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consumes DOWN while open so that the later UP can close the menu; returning false
			// means no further events of that gesture reach this method.
			return isMenuShowing() || mDragging;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && canStartDrag(ev)) {
				mDragging = true;
			}
			if (mDragging) {
				// The translation is the start translation plus finger travel, clamped to
				// [-menuWidth, menuWidth], with a limit pulled to 0 when the mode does not allow
				// that side.
				float t = mStartTranslation + ev.getX() - mDownX;
				float min = hasSide(1) ? -menuWidth() : 0;
				float max = hasSide(-1) ? menuWidth() : 0;
				mAbove.setTranslationX(Math.max(min, Math.min(max, t)));
				onAboveMoved();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float t = mAbove.getTranslationX();
				// Snaps open past half the menu width and closes otherwise; e.g. with width 880, a
				// release at 500 opens the left menu and a release at 300 closes it.
				if (Math.abs(t) > menuWidth() / 2f) {
					slideTo(t > 0 ? -1 : 1, true);
				} else {
					slideTo(0, true);
				}
			} else if (isMenuShowing()) {
				showContent();
			}
			return true;
		default:
			return true;
		}
	}
}
