/*
 * Full-screen image viewer. It takes a list of image URLs and a starting index from the launching
 * intent. It builds one zoomable TransformerImageView page and one indicator dot per URL, and
 * shows the pages in a ViewPager. Selecting a page resets the transform of the page just left,
 * checks the matching dot, records the page as current and loads its image. The zoom and rotate
 * buttons act on the recorded page, and the close button or back key finishes the activity. The
 * page views are built once and kept in views, which the adapter, the listeners and the buttons
 * all share.
 */
package com.jalsalia.vsma.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.view.widget.TransformerImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailImageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private ViewPager mViewPager;
    /**
     * Page that the zoom and rotate buttons act on. Only onPageSelected and onItemSelected change
     * it, so it stays 0 until a page change is reported.
     */
    private int currentItem = 0;// 当前图片索引
    private List<TransformerImageView> views;
    private RadioGroup advert_radio;
    private pageAdapter mAdapter;
    /**
     * Starting page, read from the intent's "position" extra; 0 when that extra is absent.
     */
    private int mPosition = 0;//当前位置
    private ArrayList<String> urls;
    /**
     * Previous selection used only by onItemSelected; the page listener keeps its own copy.
     */
    private int oldPosition = 0;
    private RelativeLayout mParentView;

    public interface ViewCallback {
        void callback(View view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpage_image);
        Intent intent = getIntent();
        // Both extras are read before initView, which sizes the pages and dots from urls, so the
        // intent must carry a "urls" list.
        urls = intent.getStringArrayListExtra("urls");
        mPosition = intent.getIntExtra("position", 0);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("WrongCall")
    private void initView() {
        advert_radio = (RadioGroup) findViewById(R.id.advert_radio);
        views = new ArrayList<TransformerImageView>();
        mParentView = (RelativeLayout) findViewById(R.id.parent_view);
        findViewById(R.id.product_reduce_btn).setOnClickListener(this);
        findViewById(R.id.product_rotate_btn).setOnClickListener(this);
        findViewById(R.id.product_magnify_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        int size = urls.size();
        // Each dot is a 7dp square with 4.5dp on both sides, converted to pixels for the screen
        // density.
        int width = Utils.dip2px(this, 7f);
        RadioGroup.LayoutParams mLayoutParams = new RadioGroup.LayoutParams(width, width);
        mLayoutParams.leftMargin = mLayoutParams.rightMargin = Utils.dip2px(this, 4.5f);
        // With a single image the dots are hidden; INVISIBLE keeps their space in the layout.
        if (size == 1 && advert_radio != null) {
            advert_radio.setVisibility(View.INVISIBLE);
        }
        /**轮播图**/
        for (int i = 0; i < size; i++) {
            TransformerImageView di = new TransformerImageView(getApplicationContext(), 1, ImageView.ScaleType.CENTER_INSIDE);
            di.setPadding(10, 0, 10, 0);
            di.setTouch();
            di.showProgressBar();
            views.add(di);
            RadioButton rb = new RadioButton(this);
            rb.setGravity(Gravity.CENTER);
            rb.setLayoutParams(mLayoutParams);
            rb.setBackgroundResource(R.drawable.dot_item_black);
            rb.setButtonDrawable(R.drawable.bg_transparent);
            // The dot's id equals its page index, so advert_radio.check(position) selects the dot
            // of that page.
            rb.setId(i);
            rb.setClickable(false);
            advert_radio.addView(rb);
        }
        // Only a start at page 0 is checked here, because setCurrentItem below does not change the
        // page then and no onPageSelected call follows. For a start at page 2, the listener
        // attached first receives the change and checks dot 2 itself.
        if (mPosition == 0 && !views.isEmpty()) {
            advert_radio.check(0);
        }
        mViewPager.setAdapter(new pageAdapter(this));
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mViewPager.setCurrentItem(mPosition);
        // The starting page is loaded directly here; a nonzero start also reaches loadImage
        // through onPageSelected.
        loadImage(mPosition);
    }

    /**
     * Loads the image for position into its page and attaches a tap handler that reloads it. Each
     * call replaces the tag and the handler. An out-of-range position or any exception is only
     * logged, and an Error such as OutOfMemoryError clears the image loader's memory cache
     * instead.
     */
    private void loadImage(final int position) {
        try {
            final String imageUrl = urls.get(position);
            final TransformerImageView view = views.get(position);
            // The tag holds the URL; the tap handler skips reloading only when the tag is Boolean
            // true.
            view.setTag(imageUrl);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _view) {
                    NBSEventTrace.onClickEvent(_view);
                    try {
                        final ImageView imageView = ((TransformerImageView) _view).getImageView();
                        ProgressBar pb = ((TransformerImageView) _view).getmProgressBar();
                        if (imageView != null) {
                            if (!(view.getTag() instanceof Boolean) || !((Boolean) view.getTag())) {
                                // The old bitmap is cleared first, so the page stays blank until
                                // onComplete sets the new bitmap and hides the progress bar.
                                imageView.setImageResource(R.drawable.transparent);
                                AQuery aQuery = new AQuery(_view).id(imageView).progress(pb);
                                ImageLoaderUtils.loadingImage(ProductDetailImageActivity.this, imageView, imageUrl, -1, new ImageLoaderUtils.LoadListener() {
                                    @Override
                                    public void onComplete(View loadedView, Bitmap loadedImage) {
                                        imageView.setImageBitmap(loadedImage);
                                        view.hideProgressBar();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        ImageLoaderUtils.releaseMemoryCache();
                    }
                }
            });
            AQuery aQuery = new AQuery(view).id(view.getmImageView()).progress(view.getmProgressBar());
            ImageView imageView = view.getImageView();
            ImageLoaderUtils.loadingImage(this, imageView, imageUrl, -1);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            ImageLoaderUtils.releaseMemoryCache();
        }
    }

    /**
     * Runs from onDestroy. Once views is null, getCount returns 0 and the button handlers do
     * nothing. Lists that are already empty are left as they are.
     */
    public void destroy() {
        if (!Utils.isNull(views) && !views.isEmpty()) {
            views.clear();
            views = null;
        }
        if (!Utils.isNull(urls) && !urls.isEmpty()) {
            urls.clear();
            urls = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViewsInLayout();
        }
        mParentView.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackWithPostion();
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public void onClick(View _view) {
        NBSEventTrace.onClickEvent(_view);
        int id = _view.getId();
        switch (id) {
            case R.id.product_rotate_btn:
                if (views != null && views.size() > 0) {
                    TransformerImageView oldView = getTransformerImageView();
                    oldView.rotateClockwise();
                }
                break;
            case R.id.product_reduce_btn:
                if (views != null && views.size() > 0) {
                    TransformerImageView oldView = getTransformerImageView();
                    oldView.zoomOut();
                }
                break;
            case R.id.product_magnify_btn:
                if (views != null && views.size() > 0) {
                    TransformerImageView oldView = getTransformerImageView();
                    oldView.zoomIn();
                }
                break;
            case R.id.close_btn:
                goBackWithPostion();
                break;
            default:
                break;
        }
    }

    private void goBackWithPostion() {
        finish();
    }

    /**
     * Serves the prebuilt page views instead of creating new ones. A page is therefore the same
     * object each time it is instantiated and keeps its transform until reset.
     */
    private class pageAdapter extends PagerAdapter {

        private Context mContext = null;

        public pageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return (views == null || views.size() <= 0) ? 0 : views.size();
        }

        @SuppressLint("WrongCall")
        @Override
        public Object instantiateItem(View container, int position) {
            // The page is added and laid out at once. The view itself is returned as the page key,
            // which matches the identity test in isViewFromObject.
            TransformerImageView image = views.get(position);
            ((ViewPager) container).addView(image);
            image.onLayout();
            return image;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; after recreation the start position comes from the intent
            // again.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Returns the page at currentItem, or null when there are no pages.
     */
    public TransformerImageView getTransformerImageView() {
        TransformerImageView oldView = null;
        if (views != null && views.size() > 0) {
            oldView = views.get(currentItem);
        }
        return oldView;
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the activity's oldPosition, so this listener and onItemSelected each track their
         * own previous page.
         */
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            if (views != null && views.size() > 0) {
                // The page being left is reset so it reopens untransformed. For example, moving
                // from page 1 to page 3 resets page 1, checks dot 3, sets currentItem to 3 and
                // loads URL 3.
                TransformerImageView oldView = views.get(oldPosition);
                oldView.reset();
            }
            advert_radio.check(position);
            currentItem = position;
            oldPosition = position;
            loadImage(position);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (views != null && views.size() > 0 && views.size() > oldPosition) {
            TransformerImageView oldView = views.get(oldPosition);
            oldView.reset();
        }
        if (views != null && views.size() > position) {
            currentItem = position;
            advert_radio.check(position);
            oldPosition = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public interface OnDoubleClickListener {
        public void OnSingleClick(View view);

        public void OnDoubleClick(View view);
    }
}
