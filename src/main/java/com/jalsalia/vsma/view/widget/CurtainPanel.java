/*
 * A vertical curtain built on FrameLayout: a body child is scrolled between an open position
 * (scrollY = -edge_offset) and a closed position (scrollY = cursor_offset). The handle, layer,
 * cursor and body views are looked up once inflation finishes, using ids read from the styled
 * attributes. Dragging the handle scrolls the body directly through a GestureDetector. On release,
 * a fling, a tap or a half-way test chooses open or closed, and setOpen animates the move with a
 * Scroller. computeScroll advances that Scroller frame by frame until notifyChange records the
 * final state, re-enables the handle and informs the listener. Touching the layer closes an open
 * curtain.
 */
package com.jalsalia.vsma.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;

public class CurtainPanel extends FrameLayout {

	public interface OnCurtainChangeListener {
		void onStateChange(boolean isOpen);
	}

	private enum State {
		OPEN, CLOSE, OPENING, CLOSING
	}

	private int handle_id;

	private int layer_id;

	private int cursor_id;

	private int body_id;

	private GestureDetector detector;

	private CurtainGesture gesture;

	private Scroller open_scroller;

	private Scroller close_scroller;

	private Scroller scroller;

	private View handle;

	private View body;

	private View layer;

	private View cursor;

	/**
	 * Attribute indices 0 to 3 give the handle, layer, cursor and body ids, with 0 meaning unset.
	 * Opening and closing each get their own accelerating Scroller.
	 */
	@TargetApi(4)
	public CurtainPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.CurtainPanel);
		handle_id = arr.getResourceId(0, 0);
		layer_id = arr.getResourceId(1, 0);
		cursor_id = arr.getResourceId(2, 0);
		body_id = arr.getResourceId(3, 0);
		arr.recycle();
		open_scroller = new Scroller(getContext(), AnimationUtils
				.loadInterpolator(getContext(),
						android.R.anim.accelerate_interpolator));
		close_scroller = new Scroller(getContext(), AnimationUtils
				.loadInterpolator(getContext(),
						android.R.anim.accelerate_interpolator));
	}

	/**
	 * Leaves every id at 0 and both scrollers null; the scrollers can be supplied through
	 * setOpen_scroller and setClose_scroller.
	 */
	public CurtainPanel(Context context) {
		super(context);
	}

	/**
	 * Starts as OPEN, which matches an unscrolled body while edge_offset is 0.
	 */
	private State state = State.OPEN;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			NBSEventTrace.onTouchEvent(v, event);
			// The detector is built on the first touch and then reused, so the same gesture object
			// serves every later touch.
			if (detector == null) {
				gesture = new CurtainGesture();
				detector = new GestureDetector(getContext(), gesture);
			}
			detector.onTouchEvent(event);
			// Flings take priority over taps, and taps over position. A negative velocity closes
			// and a positive one opens, a tap toggles, and otherwise the body closes once it is
			// past half of its travel.
			if (event.getAction() == MotionEvent.ACTION_UP) {// 手势事件完毕
				float fly_v = gesture.getFlingVelocity();
				boolean tap = gesture.isClicked();
				if (fly_v != 0) {// 有快速滑动情况
					if (fly_v < 0) {
						setOpen(false, true);
					} else {
						setOpen(true, true);
					}
				} else if (tap) {
					if (state == State.CLOSE) {
						setOpen(true, true);
					} else {
						setOpen(false, true);
					}
				} else {// 一般状态
					int sy = body.getScrollY();
					// With cursor_offset 600 and edge_offset 0 the threshold is 300, so a release
					// at scrollY 350 closes and a release at 250 opens.
					if (sy > (cursor_offset - edge_offset) / 2) {
						setOpen(false, true);
					} else {
						setOpen(true, true);
					}
				}
			}
			// Returning true keeps the rest of the gesture coming to this listener.
			return true;
		}
	};

	/**
	 * Animated calls disable the handle and set OPENING or CLOSING, and computeScroll finishes the
	 * transition later. Immediate calls jump the body to its position and notify at once. Opening
	 * takes 300 ms and closing 200 ms, both starting from the current scrollY, so after a partial
	 * drag only the remaining distance is animated.
	 */
	public void setOpen(boolean open, boolean scroller) {
		if (open) {
			if (scroller) {
				this.scroller = open_scroller;
				handle.setEnabled(false);
				this.scroller.startScroll(0, body.getScrollY(), 0,
						-edge_offset - body.getScrollY(), 300);
				state = State.OPENING;
				invalidate();
			} else {
				state = State.OPENING;
				body.scrollTo(0, -edge_offset);
				notifyChange(open);
			}
		} else {
			if (scroller) {
				this.scroller = close_scroller;
				handle.setEnabled(false);
				this.scroller.startScroll(0, body.getScrollY(), 0, cursor_offset
						- body.getScrollY(), 200);
				state = State.CLOSING;
				invalidate();
			} else {
				state = State.CLOSING;
				body.scrollTo(0, cursor_offset);
				notifyChange(open);
			}
		}
	}
	
	public boolean isOpen(){
		return state == State.OPEN;
	}

	/**
	 * 此处进行了一次拉动偏移
	 * */
	private class CurtainGesture extends GestureDetector.SimpleOnGestureListener {
		private float lastY;

		private float vy;

		private boolean tap;

		private float per_distance;

		/**
		 * Both getters read their value and then clear it, so a fling or tap from one gesture does
		 * not carry into the next.
		 */
		public float getFlingVelocity() {
			float _vy = vy;
			vy = 0;
			return _vy;
		}

		public boolean isClicked() {
			boolean _tap = tap;
			tap = false;
			return _tap;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Zero marks that this gesture has had no scroll yet, so the first onScroll measures
			// from the down event's raw Y.
			lastY = 0;
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			tap = true;
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				final float distanceX, final float distanceY) {
			float last_y = lastY == 0 ? e1.getRawY() : lastY;
			// A positive step means the finger moved up, which pushes scrollY toward cursor_offset
			// (closed). The clamps keep scrollY within [-edge_offset, cursor_offset]. For example,
			// with scrollY 100, cursor_offset 600 and edge_offset 0, a step is held to the range
			// [-100, 500].
			int distance_request = (int) (last_y - e2.getRawY());
			int limit_open = cursor_offset - body.getScrollY();
			int limit_close = -(edge_offset + body.getScrollY());
			if (distance_request < limit_close)
				distance_request = limit_close;
			if (distance_request > limit_open)
				distance_request = limit_open;
			body.scrollBy(0, distance_request);
			per_distance = distance_request;
			lastY = e2.getRawY();
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// The fling speed is not used; only the last clamped step is negated, so a move toward
			// closed gives a negative value. A last step of 0 leaves vy at 0, and the tap or
			// position test decides instead.
			vy = -per_distance;
			return false;
		}
	}

	private int cursor_offset;

	private int edge_offset;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handle_id);
		layer = findViewById(layer_id);
		cursor = findViewById(cursor_id);
		body = findViewById(body_id);
		if (handle != null)
			handle.setOnTouchListener(touchListener);
		if (layer != null) {
			layer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					// The layer consumes every touch but closes the curtain only when it is fully
					// open.
					if (state == State.OPEN)
						setOpen(false, true);
					return true;
				}
			});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int _offset = 0;
		// cursor_offset comes from the cursor's bottom, otherwise the handle's top, otherwise this
		// view's last laid-out height. A result of zero keeps the previous value, and any non-zero
		// result replaces a value set through setCustom_SildeOffset.
		if (cursor != null && cursor.getVisibility() != View.GONE) {
			_offset = cursor.getBottom();
		} else if (handle != null && handle.getVisibility() != View.GONE) {
			_offset = handle.getTop();
		} else {
			_offset = getHeight();
		}
		if (_offset != 0)
			cursor_offset = _offset;
	}

	public void computeScroll() {
		super.computeScroll();
		if (scroller != null) {
			// While the Scroller runs, the body follows it and another frame is requested. Once it
			// ends, the OPENING or CLOSING check lets notifyChange fire only once, because
			// notifyChange moves the state to OPEN or CLOSE.
			if (scroller.computeScrollOffset()) {
				body.scrollTo(0, scroller.getCurrY());
				invalidate();
			} else {
				if (state == State.OPENING) {
					notifyChange(true);
				} else if (state == State.CLOSING) {
					notifyChange(false);
				}
			}
		}
	}

	private OnCurtainChangeListener listener;

	private void notifyChange(boolean open) {
		// Re-enables the handle that an animated setOpen disabled.
		handle.setEnabled(true);
		state = open ? State.OPEN : State.CLOSE;
		if (listener != null)
			listener.onStateChange(open);
	}

	public void setCustom_SildeOffset(int custom_SildeOffset) {
		this.cursor_offset = custom_SildeOffset;
	}

	public void setCustom_EdgeOffset(int custom_EdgeOffset) {
		this.edge_offset = custom_EdgeOffset;
	}

	public View getHandle() {
		return handle;
	}

	/**
	 * Returns true when no view with that id was found.
	 */
	public boolean setHandle(int handle) {
		this.handle = findViewById(handle);
		return this.handle == null;
	}

	public View getLayer() {
		return layer;
	}

	public boolean setLayer(int layer) {
		this.layer = findViewById(layer);
		return this.layer == null;
	}

	public void setClose_scroller(Scroller close_scroller) {
		this.close_scroller = close_scroller;
	}

	public void setOpen_scroller(Scroller open_scroller) {
		this.open_scroller = open_scroller;
	}

	public void setOnCurtainChangeListener(OnCurtainChangeListener listener) {
		this.listener = listener;
	}

}
