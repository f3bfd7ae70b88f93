/*
 * Keeps one checked RadioButton among all buttons nested anywhere below the group. bindButtons
 * walks a subtree, attaching one shared listener and adopting a pre-checked button's id when none
 * is stored. A button that becomes checked calls setCheckedId, which stores the id, sets every
 * button's state through updateButtons and then notifies the group listener. Binding runs after
 * inflation, on each addView, and again before check and setOnCheckedChangeListener, so buttons
 * that appear later inside nested layouts are picked up too.
 */
package com.jalsalia.cart.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit at any depth below it (inside nested layouts), not
 * only as direct children. At most one of them is checked; -1 means none.
 */
public class VSHierarRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(VSHierarRadioGroup radioGroup, int checkedId);
    }

    private int mCheckedId = -1;
    /**
     * True while updateButtons changes buttons, so the child listener ignores the checks the group
     * causes itself and setCheckedId does not recurse.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * One listener object is shared by every bound button; setting it again on the same button
     * just replaces it, so repeated binding is harmless.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking events are ignored; only the newly checked button decides the id.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId());
        }
    };

    public VSHierarRadioGroup(Context context) {
        super(context);
    }

    public VSHierarRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButtons(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Only the added subtree is bound here; buttons later placed inside an already added
        // layout are bound by the next check or setOnCheckedChangeListener.
        bindButtons(child);
    }

    public void check(int id) {
        bindButtons(this);
        setCheckedId(id);
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        bindButtons(this);
        mOnCheckedChangeListener = listener;
    }

    /**
     * The group listener is called on every call, even when the id is unchanged, and for -1 after
     * clearCheck.
     */
    private void setCheckedId(int id) {
        mCheckedId = id;
        mProtectFromCheckedChange = true;
        updateButtons(this, id);
        mProtectFromCheckedChange = false;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void updateButtons(View view, int id) {
        // With id -1 every button is unchecked; otherwise each button whose id equals it is
        // checked and all others unchecked.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(id != -1 && view.getId() == id);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateButtons(group.getChildAt(i), id);
            }
        }
    }

    private void bindButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildListener);
            // A pre-checked button's id is adopted only while none is stored, so the first one
            // found in tree order wins.
            if (button.isChecked() && mCheckedId == -1) {
                mCheckedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindButtons(group.getChildAt(i));
            }
        }
    }
}
