/*
 * Callbacks reporting the end of one animation or of a whole sequence.
 */
package com.jalsalia.vsma.ui.guide.interfaces;

public interface AnimFinishListener {

	/**
	 * 动画完成
	 * @param isFinish 
	 */
	public void onAnimFinish(boolean isFinish);
	
	
	public void onAllAnimFinish(boolean isFinish);
}
