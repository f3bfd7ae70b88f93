/*
 * RelativeLayout for the title bar that gives the left and right side containers the same width.
 * Each measure pass first lets both sides wrap their content, then sets both to the wider of the
 * two and measures again.
 */
package com.jalsalia.cart.customui.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsalia.cart.customui.R;

public class SimpleTitleBarContainer extends RelativeLayout {

    SimpleTitleBarContainer(Context context) {
        super(context);
    }

    public SimpleTitleBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleTitleBarContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View mLeftViewContainer;
    private View mRightViewContainer;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Found lazily on the first measure because the children are not there at construction;
        // the results are cached afterwards.
        if (mLeftViewContainer == null) {
            mLeftViewContainer = findViewById(R.id.titlebar_left_container);
        }
        if (mRightViewContainer == null) {
            mRightViewContainer = findViewById(R.id.titlebar_right_container);
        }

        // If either container is absent, the layout is measured normally with no width matching.
        if (mLeftViewContainer == null || mRightViewContainer == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 先让left and right的layout_width = wrap_content，测量各自所需宽度
        ViewGroup.LayoutParams lpLeft = mLeftViewContainer.getLayoutParams();
        // Width is reset to wrap_content on every pass so a side can shrink when its content
        // changes, instead of keeping the width forced on the previous pass.
        lpLeft.width = LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams lpRight = mRightViewContainer.getLayoutParams();
        lpRight.width = LayoutParams.WRAP_CONTENT;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int leftWidth = mLeftViewContainer.getMeasuredWidth();
        int rightWidth = mRightViewContainer.getMeasuredWidth();
        // Example: left needs 60 px and right needs 100 px, so both are set to 100.
        int sideWidth = Math.max(leftWidth, rightWidth);

        // 使left right keep the same width
        lpLeft.width = sideWidth;
        lpRight.width = sideWidth;

        // Second pass is required because the children were measured with wrap_content widths;
        // without it the new equal widths would not take effect until the next layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
