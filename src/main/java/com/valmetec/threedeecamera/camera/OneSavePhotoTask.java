/*
 * Saves the single taken picture on a background thread, then closes the TakeOnePicture screen
 * with an OK result. onPreExecute runs first on the UI thread: it shows a saving message, disables
 * the capture button and redraws the preview in its saving state. doInBackground then writes the
 * bitmap. onPostExecute returns the result and finishes the screen.
 */
package com.valmetec.threedeecamera.camera;

import android.app.Activity;
import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.ProjectStorage;

/**
 * Background task for photo storage
 * for single-image flow
 */

final class OneSavePhotoTask extends AsyncTask<Object, Integer, Object> {
	
	final TakeOnePicture picture;
	
	OneSavePhotoTask(TakeOnePicture picture) {
		this.picture = picture;
	}
	
	@Override
	protected final void onPreExecute() {
		Log.v("TAKEONEPICTURE", "SavePhotoTask preExecute");
		this.picture.showMessage("Saving pictures, please wait..");
		picture.preview.setSavingState();
		picture.buttonTakePicture.setEnabled(false);
		// Redraws at once so the preview shows the saving state set just above.
		picture.preview.invalidate();
		picture.fullyFinished = true;
	}
	
	@Override
	protected final Object doInBackground(Object... param) {
		Log.v("TAKEONEPICTURE", "SavePhotoTask doInBackground");
		// Removes any depth image under the same prefix, so an earlier one does not remain beside
		// the new left image.
		ProjectStorage.deleteImageFile("takenPicture", "depth.png");
		ProjectStorage.writeBitmapToPrefix("takenPicture", "left.jpg", picture.takenPictureBitmap);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		Log.v("TAKEONEPICTURE", "SavePhotoTask onPostExecute");
		picture.setResult(Activity.RESULT_OK);
		picture.finish();
	}
	
}
