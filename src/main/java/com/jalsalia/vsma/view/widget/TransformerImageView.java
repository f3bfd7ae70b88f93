/*
 * Wraps an ImageView and a hidden ProgressBar in a RelativeLayout and lets the user pan,
 * pinch-zoom and rotate the image through one shared Matrix. rotateAndFit rebuilds that matrix
 * from the drawable's intrinsic size, the current angle and the view's padded size. Later drag,
 * pinch and zoom steps post further transforms onto it. During drags and pinches, corretBounds
 * then shifts the image so it is centred or leaves no gap at the view's edges. Touch handling only
 * works after setTouch and while mIsShow is false.
 */
package com.jalsalia.vsma.view.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.ui.product.ProductDetailImageActivity;

@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.ECLAIR) public class TransformerImageView extends RelativeLayout implements View.OnTouchListener, ProductDetailImageActivity.OnDoubleClickListener{
	/**
	 * Limits on mScale, which is relative to mFitScale: ZOOM_MIN_SCALE keeps the fitted size as
	 * the smallest, and ZOOM_MAX_SCALE bounds the on-screen scale mFitScale * mScale.
	 * ZOOM_OUT_SCALE and ZOOM_IN_SCALE are the factors of one zoomOut or zoomIn step.
	 */
	private static final float ZOOM_MIN_SCALE = 1;
	private static final float ZOOM_OUT_SCALE = 0.8f;
	private static final float ZOOM_IN_SCALE = 1.25f;
	private static final float ZOOM_MAX_SCALE = 2.0f;

	/**
	 * Gesture mode for onTouch: one finger drags, a second finger switches to pinch zoom, and
	 * lifting the finger returns to none.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_DRAG = 1;
	private static final int STATE_ZOOM = 2;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	/**
	 * Scratch buffer for mapPoint; each call overwrites it with one mapped point.
	 */
	final float[] mPoints = new float[2];
	/**
	 * Full image transform: rotation by mAngle plus fit scale and centring from rotateAndFit, with
	 * user zoom and pan posted on top.
	 */
	final Matrix mMatrix = new Matrix();
	float mAngle;
	float mImageWidth;
	float mImageHeight;
	/**
	 * mFitScale fits the rotated image inside the view and never exceeds 1; mScale is the user
	 * zoom on top of it and is reset to 1 on each fit.
	 */
	float mFitScale = 1;
	float mScale = 1;
	int mState;
	private boolean mIsTouch = false;// 是否可以触摸
	private boolean mIsShow = false;// 进度条是否显示
	float mLastX;
	float mLastY;
	private int mBarStyle = 0;
	private boolean mZoom = false;

	float mLastFingerDistance;
	float mMidX;
	float mMidY;
	/**
	 * Tap counter and timestamps used by onTouch to judge whether two taps came less than 1000 ms
	 * apart; the state resets after each pair.
	 */
	int count = 0;
	long firClick, secClick;
	boolean isDoubleClick = false;
	/**
	 * Scale type given to the inner ImageView when it is created; setScaleType only changes this
	 * field, so it must be called before the view is built.
	 */
	ImageView.ScaleType sc;

	public TransformerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);

	}

	/**
	 * The single-argument constructor adds no children, so init then adds the ImageView using sc,
	 * plus a centred, hidden ProgressBar.
	 */
	public TransformerImageView(Context context, int barStyle, ImageView.ScaleType sc) {
		this(context);
		mBarStyle = barStyle;
		this.sc = sc;
		init();
	}

	public void init() {
		addImageView();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		mProgressBar = new ProgressBar(getContext());
		addView(mProgressBar, params);
		mProgressBar.setVisibility(GONE);

		if (mBarStyle == LAUGE) {
			// 大图下的样式
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void addImageView() {
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(sc);
		mImageView.setBackgroundResource(android.R.color.transparent);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(mImageView, params);
	}

	/**
	 * Runs from the XML constructor, where mBarStyle still has its initial 0, so the image view
	 * and a small progress bar filling the layout are added.
	 */
	private void init(AttributeSet attrs) {
		if (mBarStyle != LAUGE) {
			addImageView();
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mProgressBar = new ProgressBar(getContext(), attrs, android.R.attr.progressBarStyleSmall);
			addView(mProgressBar, params);
			mProgressBar.setVisibility(GONE);
		}
	}

	public void setTouch() {
		mIsTouch = true;
		if (mImageView != null)
			mImageView.setOnTouchListener(this);
	}

        public void setDoubleClickListener(){
            registerDoubleClickListener(mImageView, this);
        }

	public void setImageBitmap(Bitmap bitmap) {
		if (mImageView != null)
			mImageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		if (mImageView != null)
			mImageView.setImageResource(resId);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		sc = scaleType;
	}
	
	/**
	 * 顺时针90度
	 */
	public void rotateClockwise() {
		// Keeps the angle in [0, 360): 270 + 90 becomes 0. rotateAndFit then discards any zoom and
		// pan.
		mAngle += 90;
		if (mAngle >= 360) {
			mAngle -= 360;
		}
		rotateAndFit();
	}

	public void zoomIn() {
		// If the image is not yet in matrix mode, reset builds the fitted, centred matrix first so
		// the zoom step starts from it.
		if (mImageView.getScaleType() != ScaleType.MATRIX) {
			reset();
		}
		// Zooms about the view centre; the step is smaller, or nothing, when scale clamps mScale.
		scale(ZOOM_IN_SCALE, mImageView.getWidth() * 0.5f, mImageView.getHeight() * 0.5f);
		mImageView.setImageMatrix(mMatrix);
	}

	public void zoomOut() {
		if (mImageView.getScaleType() != ScaleType.MATRIX) {
			reset();
		}
		scale(ZOOM_OUT_SCALE, mImageView.getWidth() * 0.5f, mImageView.getHeight() * 0.5f);
		mImageView.setImageMatrix(mMatrix);
	}

	public void reset() {
		mAngle = 0;
		rotateAndFit();
	}

	/**
	 * Skipped while progress is flagged or no drawable is set. For a 200x100 image at 90 degrees
	 * the bottom-right corner maps to (-100, 200), so left is -100, width 100 and height 200. In a
	 * 300x400 view mFitScale is min(1, 3, 2) = 1, dx and dy are 100, and the translation (200,
	 * 100) places the image at x 100..200, y 100..300.
	 */
	private void rotateAndFit() {
		if (!mIsShow) {
			Drawable drawable = mImageView.getDrawable();
			if (drawable != null) {
				mImageWidth = drawable.getIntrinsicWidth();
				mImageHeight = drawable.getIntrinsicHeight();
				mMatrix.setRotate(mAngle);
				mapPoint(mImageWidth, mImageHeight);
				float left = Math.min(0, mPoints[0]);
				float top = Math.min(0, mPoints[1]);
				float width = Math.abs(mPoints[0]);
				float height = Math.abs(mPoints[1]);
				float vWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
				float vHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
				mFitScale = Math.min(1.0f, Math.min(vWidth / width, vHeight / height));
				mScale = 1;
				float dx = (vWidth - mFitScale * width) * 0.5f;
				float dy = (vHeight - mFitScale * height) * 0.5f;
				mMatrix.postScale(mFitScale, mFitScale);
				mMatrix.postTranslate(dx - mFitScale * left, dy - mFitScale * top);
				mImageView.setScaleType(ScaleType.MATRIX);
				mImageView.setImageMatrix(mMatrix);
			}
		}
	}

	public ImageView getImageView() {
		if (mImageView != null) {
			return mImageView;
		}
		return null;
	}

	/**
	 * Clamps the new zoom to [ZOOM_MIN_SCALE, ZOOM_MAX_SCALE / mFitScale] and posts only the ratio
	 * actually applied. With mFitScale 0.5, mScale 3.5 and k 1.25, the target 4.375 is clamped to
	 * 4, so the matrix scales by 4 / 3.5 about (px, py).
	 */
	private void scale(float k, float px, float py) {
		float oldScale = mScale;
		mScale = Math.max(ZOOM_MIN_SCALE, Math.min(mScale * k, ZOOM_MAX_SCALE / mFitScale));
		k = mScale / oldScale;
		mMatrix.postScale(k, k, px, py);
	}

	public void onLayout() {
		rotateAndFit();
	}

	/**
	 * Only sets the flag and leaves the ProgressBar's visibility unchanged; while it is set,
	 * rotateAndFit and onTouch do nothing.
	 */
	public void showProgressBar() {
		mIsShow = true;
	}

	/**
	 * Also clears the angle so the next fit starts unrotated.
	 */
	public void hideProgressBar() {
		mAngle = 0;
		mIsShow = false;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public ProgressBar getmProgressBar(){
		return mProgressBar;
	}
	public static final int SAMLL = 0;
	public static final int LAUGE = 1;

	@Override
	public void OnDoubleClick(View view) {
	}

	@Override
	public void OnSingleClick(View view) {

	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		NBSEventTrace.onTouchEvent(view, motionEvent);
		boolean isHandled = false;
		// Events are consumed only when they come from the image view, touch is enabled and no
		// progress is flagged; otherwise returning false lets them pass on.
		if (view instanceof ImageView && mIsTouch && !mIsShow) {
			float x = motionEvent.getX();
			float y = motionEvent.getY();

			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mState = STATE_DRAG;
				mLastX = x;
				mLastY = y;

				if (mImageView.getScaleType() != ScaleType.MATRIX) {
					reset();
				}
				// Every second ACTION_DOWN closes a pair; the pair counts as a double tap when the
				// two taps are under 1000 ms apart.
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						// 双击事件
						isDoubleClick = true;
					} else {
						isDoubleClick = false;
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				mState = STATE_NONE;
				if (!isDoubleClick) {
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState == STATE_DRAG) {
					// Pans by the finger's movement since the last event; corretBounds then pulls
					// the image back so no gap opens at an edge.
					mMatrix.postTranslate(x - mLastX, y - mLastY);
					corretBounds();
					mImageView.setImageMatrix(mMatrix);
					mLastX = x;
					mLastY = y;
				} else if (mState == STATE_ZOOM) {
					float fingerDistance = getFingersDistance(motionEvent);
					// Ratio of the current to the previous finger spread: going from 100 to 125 px
					// gives 1.25, which scale may clamp, applied about the previous midpoint.
					float k = fingerDistance / mLastFingerDistance;
					scale(k, mMidX, mMidY);
					corretBounds();
					mImageView.setImageMatrix(mMatrix);
					mLastFingerDistance = fingerDistance;
					mMidX = (motionEvent.getX(0) + motionEvent.getX(1)) * 0.5f;
					mMidY = (motionEvent.getY(0) + motionEvent.getY(1)) * 0.5f;

				}
				break;

			// Stores the starting spread and midpoint of pointers 0 and 1 for the ratio computed
			// in ACTION_MOVE.
			case MotionEvent.ACTION_POINTER_DOWN:
				mState = STATE_ZOOM;
				mLastFingerDistance = getFingersDistance(motionEvent);
				mMidX = (motionEvent.getX(0) + motionEvent.getX(1)) * 0.5f;
				mMidY = (motionEvent.getY(0) + motionEvent.getY(1)) * 0.5f;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// With three or more fingers still down, zoom continues on pointers 0 and 1;
				// otherwise a remaining finger becomes the drag anchor so the image does not jump.
				if (motionEvent.getPointerCount() > 2) {
					mState = STATE_ZOOM;
					mLastFingerDistance = getFingersDistance(motionEvent);
					mMidX = (motionEvent.getX(0) + motionEvent.getX(1)) * 0.5f;
					mMidY = (motionEvent.getY(0) + motionEvent.getY(1)) * 0.5f;
				} else {
					mState = STATE_DRAG;
					int upFingerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					for (int k = 0; k < motionEvent.getPointerCount(); k++) {
						if (k != upFingerIndex) {
							mLastX = motionEvent.getX(k);
							mLastY = motionEvent.getY(k);
							break;
						}
					}
				}

				break;
			}
			isHandled = true;
		}
		return isHandled;
	}

	/**
	 * Distance between pointers 0 and 1, so the event must hold at least two pointers.
	 */
	private float getFingersDistance(MotionEvent motionEvent) {
		float x = motionEvent.getX(1) - motionEvent.getX(0);
		float y = motionEvent.getY(1) - motionEvent.getY(0);
		return (float) Math.hypot(x, y);
	}

	private void mapPoint(float x, float y) {
		mPoints[0] = x;
		mPoints[1] = y;
		mMatrix.mapPoints(mPoints);
	}

	/**
	 * Treats the mapped corners (0, 0) and (mImageWidth, mImageHeight) as the displayed bounds;
	 * for rotations in steps of 90 degrees these are opposite corners. On each axis a side
	 * narrower than the view is centred, and a wider side is only shifted to close a gap. In a 300
	 * px wide view, an image 200 wide at left 20 gets dx 30, and one 500 wide at left 40 gets dx
	 * -40.
	 */
	private void corretBounds() {
		mapPoint(0, 0);
		float x1 = mPoints[0];
		float y1 = mPoints[1];
		mapPoint(mImageWidth, mImageHeight);
		float x2 = mPoints[0];
		float y2 = mPoints[1];

		float left = Math.min(x1, x2);
		float right = Math.max(x1, x2);
		float top = Math.min(y1, y2);
		float bottom = Math.max(y1, y2);

		float vWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float vHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();

		float dx = 0;
		float dy = 0;
		if (right - left <= vWidth) {
			dx = (vWidth - (right - left)) * 0.5f - left;
		} else if (left > 0) {
			dx = -left;
		} else if (right < vWidth) {
			dx = vWidth - right;
		}
		if (bottom - top <= vHeight) {
			dy = (vHeight - (bottom - top)) * 0.5f - top;
		} else if (top > 0) {
			dy = -top;
		} else if (bottom < vHeight) {
			dy = vHeight - bottom;
		}
		mMatrix.postTranslate(dx, dy);

	}

	/**
	 * Adds no children; init must follow before the image methods have any effect.
	 */
	public TransformerImageView(Context context) {
		super(context);
	}

	/**
	 * The first click posts a single click delayed by 350 ms. A second click inside that
	 * window resets waitDouble and fires OnDoubleClick, so the pending single click is dropped.
	 */
	public static void registerDoubleClickListener(final View v, final ProductDetailImageActivity.OnDoubleClickListener listener) {
		if (listener != null) {
			v.setOnClickListener(new OnClickListener() {
				private static final int DOUBLE_CLICK_TIME = 350;
				private boolean waitDouble = true;
				// Handler() binds to the calling thread's Looper; the delayed message carries the
				// clicked view to OnSingleClick.
				private Handler handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						waitDouble = true;
						listener.OnSingleClick((View) msg.obj);
					}
				};

				@Override
				public void onClick(final View v) {
					NBSEventTrace.onClickEvent(v);
					if (waitDouble) {
						waitDouble = false;
						// 处理单击
						
						  Message msg = handler.obtainMessage(); msg.obj = v; handler.sendMessageDelayed(msg, DOUBLE_CLICK_TIME);
						 
					} else {
						// 处理双击
						waitDouble = true;
						// obtainMessage() leaves what at 0, which is what this removal matches.
						handler.removeMessages(0);
						listener.OnDoubleClick(v);

					}
				}
			});
		}
	}



	
}
