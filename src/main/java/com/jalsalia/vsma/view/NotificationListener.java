/*
 * Callback that receives the switch view and its new on/off state after a change.
 */
package com.jalsalia.vsma.view;

import android.view.View;

public interface NotificationListener {   
    public void onSwitched(View v, boolean isSwitchOn);   
}
