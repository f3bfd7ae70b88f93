/*
 * Wraps an included title bar layout in a fluent builder: a center title plus three side text
 * views (one left, two right), each driven by a TitleBarSide. The constructor finds the views
 * under the titlebar container, reads two icon sizes from resources, and clears and hides the
 * title and every side, so nothing shows until title(), build() or visible() is called. Callers
 * chain calls such as leftSide().icon(..).click(..).build().rightSide()..., because build()
 * returns the owning bar. Clicks can come from per-side listeners, a reflective method name or
 * setSDKTitlebarListener, and the last listener set on a view wins.
 */
package com.jalsalia.cart.customui.titlebar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synerel.base.utils.ObjectUtils;
import com.synerel.base.utils.ViewUtils;
import com.jalsalia.cart.customui.R;

import java.lang.reflect.Method;

public class SimpleTitleBar {

    public static final int ID_TITLE = R.id.titlebar_title_tv;
    public static final int ID_LEFT = R.id.titlebar_left_tv;
    public static final int ID_RIGHT = R.id.titlebar_right_tv;

    /**
     * Both factories need a view with id titlebar in the given hierarchy; the constructor rejects
     * a missing one.
     */
    public static SimpleTitleBar from(Activity activity) {
        return new SimpleTitleBar(activity.findViewById(R.id.titlebar));
    }

    public static SimpleTitleBar from(View parent) {
        return new SimpleTitleBar(parent.findViewById(R.id.titlebar));
    }

    private Resources mResources;
    /**
     * Pixel height for an icon that replaces the side text.
     */
    private final int mSideIconSize;
    /**
     * Pixel height for an icon drawn beside the side text.
     */
    private final int mSideCompoundIconSize;

    private View mTitleBarContainer;

    private TextView mTitle_TV;

    private ViewGroup mLeft_Container;
    private TextView mLeft_TV;
    private ViewGroup mRight_Container;
    private TextView mRight_TV;
    private TextView mRight2_TV;

    /**
     * Inner (non-static) class so it can read the bar's resources and icon sizes and return the
     * bar from build().
     */
    public class TitleBarSide {
        private final TextView mTextView;

        /**
         * A side starts empty and gone; content set later stays hidden until build() or visible().
         */
        TitleBarSide(TextView tv) {
            mTextView = tv;
            mTextView.setText(null);
            ViewUtils.setViewGone(mTextView);
        }

        public TitleBarSide text(int resId) {
            return text(mResources.getString(resId));
        }

        public TitleBarSide text(CharSequence text) {
            mTextView.setText(text);
            return this;
        }

        public TitleBarSide icon(int resId) {
            return icon(mResources.getDrawable(resId));
        }

        /**
         * Icon-only mode: clears the text, unlike leftIcon, which keeps it.
         */
        public TitleBarSide icon(Drawable drawable) {
            setWidthAndHeight(drawable, mSideIconSize);
            mTextView.setText(null);
            mTextView.setCompoundDrawables(drawable, null, null, null);
            return this;
        }

        public TitleBarSide leftIcon(int resId) {
            return leftIcon(mResources.getDrawable(resId));
        }

        /**
         * Keeps the current text and draws the icon at the start, sized by the smaller compound
         * size; any right icon is removed.
         */
        public TitleBarSide leftIcon(Drawable drawable) {
            setWidthAndHeight(drawable, mSideCompoundIconSize);
            mTextView.setCompoundDrawables(drawable, null, null, null);
            return this;
        }

        public TitleBarSide rightIcon(int resId) {
            return rightIcon(mResources.getDrawable(resId));
        }

        /**
         * Replaces any left or icon() drawable, since all four compound slots are set at once.
         */
        public TitleBarSide rightIcon(Drawable drawable) {
            setWidthAndHeight(drawable, mSideCompoundIconSize);
            mTextView.setCompoundDrawables(null, null, drawable, null);
            return this;
        }

        public TitleBarSide click(final View.OnClickListener l) {
            mTextView.setOnClickListener(l);
            return this;
        }

        /**
         * The method is looked up by name on each click with getDeclaredMethod and no parameters,
         * so it must be declared on the handler's own class (not inherited) and take no arguments.
         * Any lookup or invocation failure is rethrown as a RuntimeException when the click
         * happens, not when this is called.
         */
        public TitleBarSide click(final Object handler, final String method) {
            mTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Method m = handler.getClass().getDeclaredMethod(method);
                        m.setAccessible(true);
                        m.invoke(handler);
                    } catch (Exception e) {
                        throw new RuntimeException("click target invoke error : ", e);
                    }
                }
            });
            return this;
        }

        public TitleBarSide gone() {
            ViewUtils.setViewGone(mTextView);
            return this;
        }

        public TitleBarSide visible() {
            ViewUtils.setViewVisible(mTextView);
            return this;
        }

        /**
         * Makes the side visible and hands back the bar so the chain can move on to another side.
         */
        public SimpleTitleBar build() {
            visible();
            return SimpleTitleBar.this;
        }

        /**
         * Scales the drawable to the target height and keeps its aspect ratio, rounding the width.
         * Example: intrinsic 48x24 with target 20 gives 20/24*48 + 0.5 = 40.5, so the width is 40.
         * Float math avoids integer division truncating the ratio.
         */
        private void setWidthAndHeight(Drawable drawable, int targetHeight) {
            float dHeight = drawable.getIntrinsicHeight();
            float dWidth = drawable.getIntrinsicWidth();
            int targetWidth = (int) (targetHeight / dHeight * dWidth + 0.5f);

            drawable.setBounds(0, 0, targetWidth, targetHeight);
        }
    }

    private TitleBarSide mLeft_TBS;
    private TitleBarSide mRight_TBS;
    private TitleBarSide mRight2_TBS;

    /**
     * The layout must contain the left and right containers and the four text views, or the casts
     * and lookups below fail.
     */
    SimpleTitleBar(View titlebar) {
        ObjectUtils.checkNullAndThrow(titlebar, "no included titlebar layout");

        mTitleBarContainer = titlebar;
        // Forces the container visible in case the layout declares it hidden; the title and sides
        // are still hidden below.
        mTitleBarContainer.setVisibility(View.VISIBLE);
        mResources = titlebar.getResources();

        mSideIconSize = mResources.getDimensionPixelSize(R.dimen.titlebar_icon_size);
        mSideCompoundIconSize = mResources.getDimensionPixelSize(R.dimen.titlebar_sideicon_size);

        mTitle_TV = (TextView) mTitleBarContainer.findViewById(R.id.titlebar_title_tv);

        mLeft_Container = (ViewGroup) mTitleBarContainer.findViewById(R.id.titlebar_left_container);
        mLeft_TV = (TextView) mLeft_Container.findViewById(R.id.titlebar_left_tv);
        mRight_Container = (ViewGroup) mTitleBarContainer.findViewById(R.id.titlebar_right_container);
        mRight_TV = (TextView) mRight_Container.findViewById(R.id.titlebar_right_tv);
        mRight2_TV = (TextView) mRight_Container.findViewById(R.id.titlebar_right2_tv);

        mLeft_TBS = new TitleBarSide(mLeft_TV);
        mRight_TBS = new TitleBarSide(mRight_TV);
        mRight2_TBS = new TitleBarSide(mRight2_TV);

        mTitle_TV.setText(null);
        ViewUtils.setViewGone(mTitle_TV);
    }

    public SimpleTitleBar title(int resId) {
        return title(mResources.getString(resId));
    }

    /**
     * Showing the title is tied to setting it, so a title set to null still leaves the view
     * visible.
     */
    public SimpleTitleBar title(CharSequence text) {
        ViewUtils.setViewVisible(mTitle_TV);
        mTitle_TV.setText(text);
        return this;
    }

    public TitleBarSide leftSide() {
        return mLeft_TBS;
    }

    public TitleBarSide rightSide() {
        return mRight_TBS;
    }

    public TitleBarSide rightSide2() {
        return mRight2_TBS;
    }

    public SimpleTitleBar gone() {
        ViewUtils.setViewGone(mTitleBarContainer);
        return this;
    }

    public SimpleTitleBar visible() {
        ViewUtils.setViewVisible(mTitleBarContainer);
        return this;
    }

    /**
     * Identity checks let a shared click handler tell which title bar view fired; the second right
     * view has no such check.
     */
    public boolean isLeftSideView(View view) {
        return view == mLeft_TV;
    }

    public boolean isRightSideView(View view) {
        return view == mRight_TV;
    }

    public boolean isTitleView(View view) {
        return view == mTitle_TV;
    }

    /**
     * Hands clicks on the title, the left side and the right side to the listener.
     */
    public SimpleTitleBar setSDKTitlebarListener(final ISDKTitleBar listener) {
        // These listeners replace any set earlier through TitleBarSide.click on the title, left
        // and first right views, and the second right view is left as it was.
        mTitle_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClicked();
            }
        });
        mLeft_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClicked();
            }
        });
        mRight_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClicked();
            }
        });
        return this;
    }

}
