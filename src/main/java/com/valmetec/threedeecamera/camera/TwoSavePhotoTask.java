/*
 * Saves one capture of the two-picture flow off the UI thread and moves the activity to its next
 * stage. onPreExecute updates the screen; after the first shot the overlay shows that image as an
 * alignment preview, and after the second it shows a saving state. doInBackground writes left.jpg
 * or right.jpg under the takenPicture prefix. onPostExecute marks the index done and finishes the
 * activity with RESULT_OK once both are done.
 */
package com.valmetec.threedeecamera.camera;

import android.app.Activity;
import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.ProjectStorage;

/**
 * Background task for photo storage
 * for two-image flow
 */
final class TwoSavePhotoTask extends AsyncTask<Object, Integer, Object> {
	
	final TakeTwoPictures pictures;
	/**
	 * Must be set before execute; 1 and 2 match the activity's firstStage and secondStage, and any
	 * other value is saved as right.jpg.
	 */
	int pictureIndex;
	
	TwoSavePhotoTask(TakeTwoPictures pictures) {
		this.pictures = pictures;
	}
	
	@Override
	protected final void onPreExecute() {
		Log.v("TAKETWOPICTURES", "SavePhotoTask preExecute");
		switch (pictureIndex) {
		case 1:
			// The hint mentions the compass only while its sensors are running.
			if (pictures.compass.sensorsRunning) {
				pictures.showMessage("Move right by 1cm, align backgrounds, center green compass.");
			} else {
				pictures.showMessage("Move right by 1cm, align backgrounds.");
			}
			pictures.preview.setPreviewBitmap(pictures.takenPictureBitmap);
			pictures.preview.setPreviewState();
			pictures.preview.invalidate();
			pictures.stage = pictures.secondStage;
			break;
		case 2:
			pictures.showMessage("Saving pictures, please wait..");
			// Together with the disabled button, this keeps a third capture from starting while
			// the pictures are saved.
			pictures.preview.setSavingState();
			pictures.buttonTakePicture.setEnabled(false);
			pictures.preview.invalidate();
			pictures.fullyFinished = true;
			break;
		}
	}
	
	@Override
	protected final Object doInBackground(Object... param) {
		Log.v("TAKETWOPICTURES", "SavePhotoTask doInBackground");
		String savePath;

		if (pictureIndex == pictures.firstStage) {
			savePath = "left.jpg";
			pictures.stage = pictures.secondStage;
			// Writing a new left image also removes any depth.png under the same prefix.
			ProjectStorage.deleteImageFile("takenPicture", "depth.png");
		} else {
			savePath = "right.jpg";
		}
		
		ProjectStorage.writeBitmapToPrefix("takenPicture", savePath, pictures.takenPictureBitmap);
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(final Object param) {
		Log.v("TAKETWOPICTURES", "SavePhotoTask onPostExecute");
		pictures.picturesDone[pictureIndex] = true;
		
		// Both flags must be true, so the activity stays open after the first save.
		if (pictures.picturesDone[pictures.firstStage] && pictures.picturesDone[pictures.secondStage]) {
			pictures.setResult(Activity.RESULT_OK);
			pictures.finish();
		}
	}
}
