/*
 * Displays a picture through two matrices. mBaseMatrix fits the picture into the view and is
 * rebuilt by resetMatrix whenever the picture, the view size or the fit mode changes. mSuppMatrix
 * holds the user's zoom and pan on top and is reset at the same time. onTouchEvent feeds the scale
 * detector first, and the gesture detector only when no pinch is in progress. Pinch and double tap
 * go through zoomTo, drags through panBy, and flings through eased scrollBy steps on the Handler.
 * getScale reads the zoom from mSuppMatrix alone, so 1 means the fitted size.
 */
package com.jalsalia.vsma.ui.photo.imagetouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.jalsalia.vsma.ui.photo.listener.IOnScaleListener;
import com.jalsalia.vsma.ui.photo.listener.IOnSingleTapListener;

/**
 * 可缩放、拖动的图片控件（照片浏览）。
 * The picture is laid out by a base matrix (fit to screen, or for long pictures fit to the width
 * from the top) and moved by a user matrix: pinch or double tap zooms (1x to 3x), a drag pans, a
 * fling pans on with an easing, a single tap goes to the IOnSingleTapListener.
 */
public class ImageViewTouch extends ImageView {

	protected static final float MAX_ZOOM = 3f;
	protected static final float DOUBLE_TAP_ZOOM = 2f;

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale, so no allocation happens on each gesture step.
	 */
	private final float[] mMatrixValues = new float[9];

	protected Handler mHandler = new Handler();
	protected ScaleGestureDetector mScaleDetector;
	protected GestureDetector mGestureDetector;
	protected Easing mEasing = new Cubic();

	/** The last pan step after clamping to the picture's bounds. */
	protected RectF mScrollRect = new RectF();

	/**
	 * With fit-to-screen off, resetMatrix never enlarges a small picture beyond its own size.
	 */
	protected boolean mFitToScreen = true;
	/**
	 * Long-picture mode fits the width, keeps the top in view and allows flings even at 1x.
	 */
	protected boolean mFitLongScreen = false;
	protected boolean mScrollEnabled = true;
	protected boolean mScaleEnabled = true;

	protected IOnScaleListener mOnScaleListener;
	protected IOnSingleTapListener mOnSingleTapListener;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener(), null, true);
	}

	public void setFitToScreen(boolean value) {
		mFitToScreen = value;
		resetMatrix();
	}

	public void setFitLongScreen(boolean value) {
		mFitLongScreen = value;
		resetMatrix();
	}

	public void setmOnScaleListener(IOnScaleListener listener) {
		mOnScaleListener = listener;
	}

	public void setmOnSingleTapListener(IOnSingleTapListener listener) {
		mOnSingleTapListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Only a real size change refits, so an ordinary relayout keeps the user's zoom.
			resetMatrix();
		}
	}

	/** Lays the picture out again at 1x. */
	protected void resetMatrix() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// Without a picture or a measured size, the base matrix stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale;
			if (mFitLongScreen) {
				// Example: a 500x3000 picture in a 1000x1500 view gets scale 2; its 6000 px height
				// exceeds the view, so it sits at the top and panning shows the rest.
				scale = vw / dw;
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate(0, dh * scale < vh ? (vh - dh * scale) / 2 : 0);
			} else {
				// Example: 2000x1000 in 1000x1500 gives min(0.5, 1.5) = 0.5, a 1000x500 picture
				// centred with 500 px above and below.
				scale = Math.min(vw / dw, vh / dh);
				if (!mFitToScreen) {
					scale = Math.min(scale, 1f);
				}
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
			}
		}
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// mSuppMatrix only ever receives uniform scales and translations here, so its X scale is
		// the user's zoom.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** The picture's rectangle on the view, or null without a picture. */
	protected RectF getBitmapRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** Moves the picture by dx, dy, no further than its edges allow. */
	protected void panBy(double dx, double dy) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		// Only left and top are used; they carry the step's x and y, which are clamped below.
		mScrollRect.set((float) dx, (float) dy, 0, 0);
		int vw = getWidth();
		int vh = getHeight();
		// A picture no wider than the view cannot move sideways; otherwise the step is cut so that
		// no gap opens at an edge. E.g. with rect.left at -50, a dx of 80 would leave a 30 px gap,
		// so dx becomes 50.
		if (rect.width() <= vw) {
			mScrollRect.left = 0;
		} else if (rect.left + mScrollRect.left > 0) {
			mScrollRect.left = -rect.left;
		} else if (rect.right + mScrollRect.left < vw) {
			mScrollRect.left = vw - rect.right;
		}
		if (rect.height() <= vh) {
			mScrollRect.top = 0;
		} else if (rect.top + mScrollRect.top > 0) {
			mScrollRect.top = -rect.top;
		} else if (rect.bottom + mScrollRect.top < vh) {
			mScrollRect.top = vh - rect.bottom;
		}
		// Skips the matrix update when clamping leaves nothing to move.
		if (mScrollRect.left != 0 || mScrollRect.top != 0) {
			mSuppMatrix.postTranslate(mScrollRect.left, mScrollRect.top);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/** Zooms to scale (1x to MAX_ZOOM) around (cx, cy), then pulls the picture back in view. */
	protected void zoomTo(float scale, float cx, float cy) {
		// Example: at 2x, a pinch factor of 2 asks for 4x, which is clamped to 3, so a delta of
		// 1.5 is applied around the focus.
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, cx, cy);
		// Zooming about a point can pull an edge inward; center closes that gap or recentres a
		// picture that is now smaller than the view.
		center();
	}

	/** Centres a picture smaller than the view and closes gaps at the edges. */
	protected void center() {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() < vw) {
			// Moves the left edge to where a centred picture would start; e.g. width 600 in a 1000
			// view at left 100 moves 100 right, to 200.
			dx = (vw - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() < vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Pans by (dx, dy) over durationMs, easing out. */
	protected void scrollBy(final float dx, final float dy, final long durationMs) {
		final long start = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			double oldX = 0;
			double oldY = 0;

			@Override
			public void run() {
				// Clamped so that the last frame lands exactly on dx, dy.
				long now = Math.min(durationMs, System.currentTimeMillis() - start);
				double x = mEasing.easeOut(now, 0, dx, durationMs);
				double y = mEasing.easeOut(now, 0, dy, durationMs);
				// oldX and oldY keep the last eased values, so panBy receives only this frame's
				// difference.
				panBy(x - oldX, y - oldY);
				oldX = x;
				oldY = y;
				// Posts itself again on the Handler each frame until the duration has passed.
				if (now < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!mScrollEnabled || e1 == null || e2 == null) {
			return false;
		}
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
			return false;
		}
		// At 1x a normal picture fits the view, so a fling has nothing to pan; long pictures still
		// scroll at 1x.
		if (getScale() <= 1f && !mFitLongScreen) {
			return false;
		}
		// A quarter of the velocity in px/s becomes the distance covered in 300 ms; e.g. 2000 px/s
		// pans 500 px.
		scrollBy(velocityX / 4, velocityY / 4, 300);
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!mScrollEnabled || e2.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
			return false;
		}
		// GestureDetector reports distances as previous minus current position, so the values are
		// negated to make the picture follow the finger.
		panBy(-distanceX, -distanceY);
		return true;
	}

	/** Lets a ViewPager page on only when a zoomed picture is at its edge. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getBitmapRect();
		// The 1 px slack keeps rounding from claiming a scroll on a fitted picture.
		if (rect == null || rect.width() <= getWidth() + 1) {
			return false;
		}
		// A negative direction asks whether more can be shown on the left, which is possible only
		// while the left edge is off screen.
		return direction < 0 ? rect.left < 0 : rect.right > getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleEnabled) {
			mScaleDetector.onTouchEvent(event);
		}
		// During a pinch, taps, drags and flings are ignored so the two detectors do not fight.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Always consuming the event keeps later events of the gesture coming to the detectors.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float old = getScale();
			zoomTo(old * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			// The listener is told only when the clamped scale actually changed, with true for
			// zooming in.
			if (mOnScaleListener != null && getScale() != old) {
				mOnScaleListener.onScale(getScale() > old);
			}
			return true;
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is needed for GestureDetector to go on reporting scrolls,
			// flings and taps.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mOnSingleTapListener != null) {
				return mOnSingleTapListener.onSingleTapConfirmed();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Below 2x, a double tap zooms to 2x at the tap point; at 2x or more, it returns to
			// 1x.
			boolean up = getScale() < DOUBLE_TAP_ZOOM;
			zoomTo(up ? DOUBLE_TAP_ZOOM : 1f, e.getX(), e.getY());
			if (mOnScaleListener != null) {
				mOnScaleListener.onScale(up);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return ImageViewTouch.this.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return ImageViewTouch.this.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
