/*
 * Draws the 27 index labels in equal bands down the view, the touched one in blue and the rest in
 * gray, and maps each touch's y to a band. Moving into a new band sets mChoose, tells the listener
 * and shows the letter in the dialog TextView; lifting or cancelling clears the highlight and
 * hides the dialog.
 */
package com.synerel.sdk.warehouse.ui.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index at the side of a sorted list: touching a letter shows it in the given TextView and
 * tells the listener.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no letter is highlighted, and because no band index is -1, the first touch always
	 * counts as a change.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 540 px view gives 540 / 27 = 20 px per letter, and any remainder
		// pixels at the bottom stay empty.
		int singleHeight = height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.GRAY);
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			mPaint.setAntiAlias(true);
			// The text fills 70% of a band, but never less than 1, so a view too small for its
			// letters still gets a valid text size.
			mPaint.setTextSize(Math.max(singleHeight * 0.7f, 1f));
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			// The baseline sits at the bottom of band i: with 20 px bands, "A" is drawn at y = 20
			// and "B" at y = 40.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
			// reset clears every paint setting on each pass, which is why color, typeface,
			// anti-aliasing and size are all set again at the top of the loop.
			mPaint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Band index from the touch's share of the height: y = 105 in a 540 px view gives 105 /
		// 540 * 27 = 5.25, so 5, "F". The max keeps a zero height before layout from dividing by
		// zero.
		int c = (int) (event.getY() / Math.max(getHeight(), 1) * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Touches below the last band (c >= 27) are dropped, and comparing with mChoose makes a
		// drag inside one band fire only once.
		if (c != mChoose && c >= 0 && c < LETTERS.length) {
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			mChoose = c;
			invalidate();
		}
		// Every event is consumed, so the later moves of a gesture keep coming to this view.
		return true;
	}
}
