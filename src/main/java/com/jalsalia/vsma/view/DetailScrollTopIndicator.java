/*
 * A text label that shows either the release text with an up arrow or the pull text with a down
 * arrow. onPulled picks between them by whether the pull ratio is at least 0.2. onReleased resets
 * it to the pull look. Text and icon are only reset when the state changes, or on the first pull
 * after a release.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalsalia.vsma.R;

/**
 * 详情页的滑动指示
 *
 * 拉动达到阈值时视图文字和图标变化；
 *
 */
public class DetailScrollTopIndicator extends TextView {
    public DetailScrollTopIndicator(Context context) {
        super(context);
        init();
    }

    public DetailScrollTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailScrollTopIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    boolean released = false;  //是否处于松手状态

    /**
     * Starts true even though init shows the pull look. The released flag set by onReleased makes
     * the first onPulled redraw anyway.
     */
    boolean overThreshold = true;

    private void init() {
        setTextSize(13);
        setTextColor(getResources().getColor(R.color.app_text_gray));
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.detail_indicator_drawable_padding));
        onReleased();
        BASE_PADDING = getResources().getDimensionPixelSize(R.dimen.detail_indicator_base_padding);
    }

    public void onPulled(double alphaRatio) {

        // For example, 0.15 right after a release gives the down-arrow pull text. A later 0.25
        // crosses the threshold and switches to the up arrow.
        boolean nowOverThreshold = alphaRatio >= 0.2f;
        if (released || (overThreshold ^ nowOverThreshold)) {
            //刚松手后或跨越阈值时更新
            if (nowOverThreshold) {
                overThreshold = true;
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrow, 0, 0);
                setText("释放返回");
            } else {
                overThreshold = false;
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrow_dn, 0, 0);
                setText("下拉返回商品详情");
            }

        }

        // Cleared on every pull, so only the first pull after a release forces a redraw.
        released = false;
    }

    public void onReleased() {
        // Repeated calls before the next pull change nothing. overThreshold is left as it was,
        // because the next onPulled redraws regardless.
        if (!released) {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrow_dn, 0, 0);
            setText("下拉返回商品详情");
            released = true;
        }
    }

    int BASE_PADDING;
}
