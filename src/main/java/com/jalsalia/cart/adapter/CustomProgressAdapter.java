/*
 * Marks a step panel's children up to the current step: setProgress maps the step to a child
 * index, and every child up to that index is marked. Image views get image level 1, nested groups
 * are marked in full, and other views are enabled.
 */
package com.jalsalia.cart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 订单流程步骤
 *
 */
public class CustomProgressAdapter {
	protected ViewGroup progress_panel;

	public CustomProgressAdapter(ViewGroup progress) {
		progress_panel = progress;
	}

	public void setProgress(int progress) {
		if (progress_panel != null) {
			setChildsStatus(progress_panel, computeIndex(progress));
		}
	}

	protected int computeIndex(int progress) {
		// Example: step 1 gives index 0 and step 3 gives index 4; step 0 gives -2, which
		// setChildsStatus ignores.
		return progress * 2 - 2;
	}

	protected void setChildsStatus(ViewGroup root, int max_enable_index) {
		int max_index = root.getChildCount();
		// Out-of-range indexes do nothing; nothing is ever reset, so lowering the progress leaves
		// marked children as they were.
		if (max_enable_index < max_index && max_enable_index >= 0) {
			View v = null;
			for (int i = 0; i <= max_enable_index; i++) {
				v = root.getChildAt(i);
				if (v instanceof ImageView) {
					((ImageView)v).setImageLevel(1);
				} else if (v instanceof ViewGroup) {
					setChildsStatus((ViewGroup)v, ((ViewGroup)v).getChildCount() - 1);
				} else {
					root.getChildAt(i).setEnabled(true);
				}
			}
		}
	}

}
