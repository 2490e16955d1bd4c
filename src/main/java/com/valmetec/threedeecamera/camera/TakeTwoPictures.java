package com.valmetec.threedeecamera.camera;

import com.valmetec.threedeecamera.tools.Analytics;

/**
 * Take picture activity for two-image flow, showing a preview of the
 * first image captured for alignment assistance.
 *
 */
public class TakeTwoPictures extends TakePicturesSpecific {

	boolean[] picturesDone;
	final int firstStage = 1;
	final int secondStage = 2;
	int stage = firstStage;
	
	public TakeTwoPictures() {
		picturesDone = new boolean[firstStage+secondStage];
	}
	
	/**
	 * Display warning message - tell user to distance themselves
	 */
	@Override
	public final void setUpPictures() {
		Analytics.trackPage("/takeTwoPictures");
		showMessage("Stand 3 feet (1 meter) away from the foreground.");
		picturesDone[firstStage] = false;
		picturesDone[secondStage] = false;
	}
	
	/**
	 * Called by extraOnPictureTaken, this saves the taken image to storage.
	 */
	@Override
	public final void savePictures() {
		TwoSavePhotoTask photoTask = new TwoSavePhotoTask(this);
		photoTask.pictureIndex = stage;
		photoTask.execute();
	}
	
}
