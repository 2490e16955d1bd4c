package com.valmetec.threedeecamera.camera;

import com.valmetec.threedeecamera.tools.Analytics;

/**
 * Take picture activity for one-image flow, showing a compass for
 * orientation assistance.
 *
 */
public class TakeOnePicture extends TakePicturesSpecific {
	
	/**
	 * Track the page and clear the message
	 */
	@Override
	public final void setUpPictures() {
		
		// Runs from extraOnCreate once the compass overlay is attached. It empties any text left
		// in the message box.
		Analytics.trackPage("/takeOnePicture");
		showMessage("");
		
	}
	
	/**
	 * Called by extraOnPictureTaken, this saves the taken image to storage.
	 */
	@Override
	public final void savePictures() {
		
		// The task keeps this activity so it can report back to it after saving.
		new OneSavePhotoTask(this).execute();
		
	}
	
}
