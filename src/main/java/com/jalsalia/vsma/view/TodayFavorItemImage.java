/*
 * Chooses the scaling for each drawable set on the image. Drawables wider than they are tall fit
 * inside with side padding that scales with screen width. All others are center-cropped with no
 * padding.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalsalia.vsma.common.AppConfig;

public class TodayFavorItemImage extends ImageView {
    public TodayFavorItemImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TodayFavorItemImage(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Padding is reset first, so a portrait or null drawable doesn't keep the side padding
        // left by an earlier landscape one.
        setPadding(0, 0, 0, 0);
        if (drawable != null) {
            if (drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
                // 29 px on a 720 px wide screen, scaled linearly: a 1080 px screen gives 43.5,
                // truncated to 43.
                int padding = (int) ((((double) AppConfig.screenWidth) / 720.0d) * 29.0d);
                setPadding(padding, 0, padding, 0);
                setScaleType(ScaleType.FIT_CENTER);
            } else {
                setScaleType(ScaleType.CENTER_CROP);
            }
        }
        super.setImageDrawable(drawable);
    }
}
