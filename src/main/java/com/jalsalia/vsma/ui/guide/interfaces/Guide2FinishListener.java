/*
 * Single no-argument callback that GuideSecView calls when its whole sequence ends.
 */
package com.jalsalia.vsma.ui.guide.interfaces;

public interface Guide2FinishListener {

	public void onAllAnimFinish();
}
