/*
 * Caps the layout's measured height: onMeasure rewrites the height spec whenever a positive
 * maximum is set, and setMaxHeight requests a new layout pass so a changed cap takes effect at
 * once.
 */
package com.jalsalia.cart.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height never exceeds the maximum set with setMaxHeight (0: no limit).
 */
public class FixedRelativeLayout extends RelativeLayout {

    /**
     * Zero or any negative value turns the cap off, because onMeasure only acts when it is above
     * zero.
     */
    private int mMaxHeight = 0;

    public FixedRelativeLayout(Context context) {
        super(context);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED parent would let the children grow freely, so it is capped too; e.g.
            // with max 300, EXACTLY 500 or AT_MOST 400 become AT_MOST 300, while EXACTLY 200
            // passes unchanged.
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
