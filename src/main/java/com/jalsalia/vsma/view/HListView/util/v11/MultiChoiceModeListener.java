package com.jalsalia.vsma.view.HListView.util.v11;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

/**
 * A {@link android.view.ActionMode.Callback} class that receives item checked state change events
 * for items in an attached list view.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback {
	/**
	 * Called when an item is checked or unchecked during selection mode.
	 * 
	 * @param mode
	 *            The {@link android.view.ActionMode} providing the selection mode
	 * @param position
	 *            Adapter position of the item that was checked or unchecked
	 * @param id
	 *            Adapter ID of the item that was checked or unchecked
	 * @param checked
	 *            <code>true</code> if the item is now checked, <code>false</code>
	 *            if the item is now unchecked.
	 */
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}
