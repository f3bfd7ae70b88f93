/*
 * Single callback through which the plant view tells GuideSecView it is done.
 */
package com.jalsalia.vsma.ui.guide.interfaces;

public interface PlantFinishListener {

	public void onPlantAnimFinish();
}
