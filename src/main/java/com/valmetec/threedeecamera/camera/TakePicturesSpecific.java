/*
 * Adds a compass overlay and a fixed picture size to the generic camera activity, and leaves
 * subclasses to supply setUpPictures and savePictures. On create it builds the compass sensor and
 * its overlay view, then calls setUpPictures. On resume it picks a picture size, starts the
 * compass and a RefreshThread that feeds the overlay, and locks landscape; on pause it stops both.
 * Each captured bitmap is resized and handed to savePictures. The compass and overlay are
 * package-visible so the save tasks can change the message and preview.
 */
package com.valmetec.threedeecamera.camera;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;
import com.valmetec.genericcode.TakePicturesGeneric;
import com.valmetec.threedeecamera.R;
import com.valmetec.threedeecamera.tools.CompassOverlayView;
import com.valmetec.threedeecamera.tools.CompassSensor;
import com.valmetec.threedeecamera.tools.Config;
import com.valmetec.threedeecamera.tools.RefreshThread;

import java.util.List;

/**
 * Generic implementation of TakePictures class, shared by TakeOnePicture
 * and TakeTwoPictures.
 *
 */
public abstract class TakePicturesSpecific extends TakePicturesGeneric {

	//The following objects manage the compass
	private RefreshThread refreshThread = null;
	/**
	 * Created in extraOnCreate, started in extraOnResume and stopped in extraOnPause; it is shared
	 * with the overlay and the refresh thread.
	 */
	CompassSensor compass;
	CompassOverlayView preview;
	
	/**
	 * Called once, at the end of extraOnCreate, after the overlay has been added, so subclasses
	 * can already use showMessage here.
	 */
	abstract void setUpPictures();
	
	/**
	 * Show a text message to user
	 * @param msg 
	 */
	public final void showMessage(String msg) {
		final TextView messageBox = (TextView) findViewById(R.id.textTakePictures);
		messageBox.setText(msg);
	}
	
	/**
	 * Called from extraOnPictureTaken after takenPictureBitmap has been resized.
	 */
	public abstract void savePictures();
	
	@Override
	public void extraOnCreate() {
		compass = new CompassSensor(this);
		preview = new CompassOverlayView(this, compass);
		// addContentView layers the overlay over the existing layout instead of replacing it.
		addContentView(preview, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setUpPictures();
	}
	
	@Override
	public void extraOnPause() {
		compass.stop();
		if (refreshThread != null) {
			// Clearing running asks the thread to stop; the join is retried after every interrupt,
			// so pause returns only once the thread has ended.
			refreshThread.running = false;
			boolean retry = true;
			while (retry) {
				try {
					refreshThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	@Override
	public void extraOnPictureTaken() {
		// Config.defaultWidth bounds both dimensions of the bitmap before it is saved.
		takenPictureBitmap = BitmapResize.normalizeBitmapSize(takenPictureBitmap, Config.defaultWidth, Config.defaultWidth, true);
		log("v", "SavePhotoTask decoded byte array");
		savePictures();
	}

	@Override
	public void extraOnResume() {
		picturesWidth = camera.getParameters().getPictureSize().width;
		picturesHeight = camera.getParameters().getPictureSize().height;
		log("v","camera.getParameters().getPictureSize().height: " + picturesWidth);
		log("v","camera.getParameters().getPictureSize().width: " + picturesHeight);
		Camera.Parameters params = camera.getParameters();
		List<Size> sizes = params.getSupportedPictureSizes();
		Size mSize = getBestSize(Config.defaultWidth, Config.defaultWidth, sizes);
		// With no chosen size, the camera keeps its current picture size.
		if (mSize != null) {
			params.setPictureSize(mSize.width, mSize.height);
			log("v","Set picture size to width=" + mSize.width + "height=" + mSize.height);
			camera.setParameters(params);
		} else {
			log("e","Cannot obtain a list of camera supported picture sizes");
		}
		compass.start();
		
		// A Thread can be started only once, so a new RefreshThread is made when none exists or
		// when the last one ended after a pause.
		if (this.refreshThread == null)
			this.refreshThread = new RefreshThread(preview, compass, this);
		else if (refreshThread.getState() == Thread.State.TERMINATED)
			this.refreshThread = new RefreshThread(preview, compass, this);
		this.refreshThread.running = true;
		this.refreshThread.start();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	public void extraSurfaceChanged(int width, int height) {
		// The overlay takes the surface size for its drawing.
		preview.viewWidth = width;
		preview.viewHeight = height;
	}

	@Override
	public void extraTakePicture() {
        compass.updateAzimuthStats(true);
	}

	@Override
	public void log(String type, String message) {
		// Any type other than "v" is logged as an error.
		if (type.contentEquals("v")) {
			Log.v("TAKEPICTURESGENERIC", message);
		} else {
			Log.e("TAKEPICTURESGENERIC", message);
		}
	}
	
	/**
	 * Called upon portrait/landscape switches. Update UI elements to correspond
	 * with the change
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("v", "onConfigurationChanged");
        // Once the second save has set fullyFinished, a rotation no longer re-enables the capture
        // button.
        if (fullyFinished == false) {
        	preview.checkOrientation();
			buttonTakePicture.setEnabled(true);
        }
    }
}
