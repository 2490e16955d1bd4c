/*
 * Runs a full-screen camera preview with overlaid capture and focus buttons, leaving the extra*
 * hooks and log to subclasses. onCreate sets up the surface and buttons. onResume opens a camera
 * and sets the focus button from its focus mode. The surface callback attaches the preview and
 * starts it at the largest supported preview size that fits the surface. A capture decodes the
 * JPEG into takenPictureBitmap, calls the hook and restarts the preview, and onPause releases the
 * camera. The shared flags inPreview and hasSurface keep these asynchronous callbacks in step.
 */
package com.valmetec.genericcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import java.util.List;

/**
 * Subclasses must implement every extra* hook and log; the base class calls each hook at a fixed
 * point in the camera lifecycle.
 */
@SuppressWarnings("deprecation")
public abstract class TakePicturesGeneric extends Activity {
		
	public SurfaceView preview = null;
	public SurfaceHolder previewHolder = null;
	public Camera camera = null;
	/**
	 * True only between startPreview and a capture or pause; it keeps preview setup from running
	 * twice and capture from running without a preview.
	 */
	public boolean inPreview = false;
	/**
	 * Set and cleared by the surface callback, so onResume knows whether an existing surface must
	 * be handed to a newly opened camera.
	 */
	boolean hasSurface = false;
	public Button buttonTakePicture;
	public Button buttonFocus;
	/**
	 * When true, onCreate skips the button overlay and onResume skips opening the camera.
	 */
	public boolean fullyFinished = false;
	/**
	 * Holds the decoded JPEG of the latest capture, set just before extraOnPictureTaken is called.
	 */
	public Bitmap takenPictureBitmap;
	public int picturesWidth;
	public int picturesHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log("v", "onCreate");

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.takepictures);

		preview = (SurfaceView) findViewById(R.id.surface_camera);
		previewHolder = preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// Push buffers are required for camera preview surfaces on older Android versions; newer
		// versions ignore this setting.
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		if (!fullyFinished) {
			// inflate buttons on surface
			LayoutInflater controlInflater = LayoutInflater.from(getBaseContext());
			View viewControl = controlInflater.inflate(R.layout.takepicturesbuttons, null);
			LayoutParams layoutParamsControl = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// Adds the button layout on top of the preview surface instead of replacing it.
			this.addContentView(viewControl, layoutParamsControl);
			buttonTakePicture = (Button) findViewById(R.id.bTakePicture);
			buttonTakePicture.setOnClickListener(onTakePictureListener);
			buttonFocus = (Button) findViewById(R.id.bFocus);
			buttonFocus.setOnClickListener(onFocusListener);
			buttonTakePicture.setEnabled(true);
			
			// Runs after the buttons exist, so the subclass can use them.
			extraOnCreate();		
		}

	}

	public abstract void extraOnCreate();

	@Override
	public void onResume() {
		super.onResume();
		log("v", "onResume");

		if (!fullyFinished) {
			if (camera != null) {
				camera.startPreview();
				inPreview = true;
			}

			// try to select the back-side camera
			if (camera == null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				CameraInfo info = new CameraInfo();

				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.getCameraInfo(i, info);

					if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
						try {
							camera = Camera.open(i);
							break;
						} catch (RuntimeException e) {
							log("e", "Exception during camera open number " + i);
						}
					}
				}
			}

			if(camera == null){
				// if this failed, just select the default camera
				try {
					// The no-argument open picks the first back-facing camera, if there is one.
					camera = Camera.open();
				} catch (RuntimeException e) {
					log("e", "Exception during default camera open");
				}
			}
			
			if(camera == null){
				// force
				try {
					// Last fallback: camera id 0, whatever way it faces.
					camera = Camera.open(0);
				} catch (RuntimeException e) {
					log("e", "Exception during forced"
							+ "  camera open with id=Camera.CameraInfo.CAMERA_FACING_BACK");
				}
			}
			
			if(camera == null){
				log("e", "Cannot open camera in any possible way");
				Toast.makeText(this, "Cannot open camera in any known way :( maybe restart your phone?",
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// we have successfully opened the camera
				String focus = camera.getParameters().getFocusMode();

				// A null, fixed, infinity or EDOF focus mode cannot autofocus, so the focus button
				// is hidden. buttonFocus must exist, so this needs onCreate to have built the
				// overlay.
				if (focus == null
						|| (focus.contentEquals(Camera.Parameters.FOCUS_MODE_FIXED) || focus
								.contentEquals(Camera.Parameters.FOCUS_MODE_INFINITY) || focus
								.contentEquals(Camera.Parameters.FOCUS_MODE_EDOF))) {
	
					buttonFocus.setEnabled(false);
					buttonFocus.setVisibility(View.INVISIBLE);
				} else {
					buttonFocus.setEnabled(true);
					buttonFocus.setVisibility(View.VISIBLE);
				}
				
				
				extraOnResume();

				// a surface kept alive across the pause gets no callback: hand it to the new camera
				if (hasSurface) {
					surfaceCallback.surfaceCreated(previewHolder);
					surfaceCallback.surfaceChanged(previewHolder, PixelFormat.TRANSLUCENT, preview.getWidth(), preview.getHeight());
				}
			}
		}
	}

	public abstract void extraOnResume();

	@Override
	public void onPause() {
		log("v", "onPause");
		super.onPause();

		// Preview is stopped before release. Nulling the field makes the next onResume open the
		// camera again, and clearing inPreview lets surfaceChanged reconfigure it.
		if (camera != null) {
			if (inPreview) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		inPreview = false;
		extraOnPause();
	}

	public abstract void extraOnPause();

	/**
	 * Picks the supported size with the largest area that fits within w by h. Example: for 800x480
	 * with 640x480, 800x480 and 1280x720, it returns 800x480 (384000 pixels). Ties keep the
	 * earlier size. If none fits, it returns the first size in the list.
	 */
	public Camera.Size getBestSize(int w, int h, List<Camera.Size> supportedSizes) {
		Camera.Size bestSoFar = null;

		for (Camera.Size size : supportedSizes) {
			if (size.width <= w && size.height <= h) {
				if (bestSoFar == null) {
					bestSoFar = size;
				} else {
					int currentBestMegaPixels = (bestSoFar.width * bestSoFar.height);
					int currentMegapixels = size.width * size.height;

					if (currentMegapixels > currentBestMegaPixels) {
						bestSoFar = size;
					}
				}
			}
		}
		
		if(bestSoFar == null){
			bestSoFar = supportedSizes.get(0);
			Log.e("TAKEPICTURESGENERIC", "couldn't get a satisfying supported size, so selected the first one");
		}

		Log.v("TAKEPICTURESGENERIC", "decided that best size, given width=" + w + "height=" + h + "was width="
				+ bestSoFar.width + " height=" + bestSoFar.height);

		return (bestSoFar);
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceCreated(SurfaceHolder holder) {
			log("v", "onSurfaceCreated");
			hasSurface = true;
			
			try {
				// The preview display must be set before startPreview.
				camera.setPreviewDisplay(previewHolder);
			} catch (Throwable t) {
				log("e", "Exception in setPreviewDisplay(): " + t);
				Toast.makeText(TakePicturesGeneric.this, t.getMessage(), Toast.LENGTH_LONG).show();

			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			log("v", "onSurfaceChanged");
			
			if (camera != null) {
				extraSurfaceChanged(width, height);

				// Parameters are applied only while the preview is stopped, so size changes during
				// a running preview leave it as it is.
				if (!inPreview) {
					Camera.Parameters parameters = camera.getParameters();
					// JPEG makes the picture callback receive bytes that BitmapFactory can decode.
					parameters.setPictureFormat(ImageFormat.JPEG);
					Camera.Size mSize = getBestSize(width, height, parameters.getSupportedPreviewSizes());
					
					if(mSize != null){
						parameters.setPreviewSize(mSize.width, mSize.height);
					}
					else{
						log("e", "Cannot obtain a best preview size");
					}
					
					camera.setParameters(parameters);
					camera.startPreview();
					inPreview = true;
				}
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}
	};

	View.OnClickListener onTakePictureListener = new OnClickListener() {
		public void onClick(View v) {
			log("v", "onClick Take Picture");
			// takePicture stops the preview itself. Clearing inPreview makes further taps ignored
			// until the picture callback restarts the preview.
			if (inPreview) {
				camera.setPreviewCallback(null);
				inPreview = false;
				buttonFocus.setEnabled(false);
				buttonFocus.setVisibility(View.INVISIBLE);
				// Only the JPEG callback is given; shutter and raw callbacks are null.
				camera.takePicture(null, null, photoCallback);
				
				// Runs right after the request, before the picture arrives.
				extraTakePicture();
			}
		}
	};

	public abstract void extraTakePicture();

	View.OnClickListener onFocusListener = new OnClickListener() {
		public void onClick(View v) {
			log("v", "onClick Focus");
			try {
				// autoFocus can throw, for example when no preview is running; the error is only
				// logged.
				camera.autoFocus(myAutoFocusCallback);
			} catch (RuntimeException re) {
				log("e", "Exception when clicking autofocus");
			}
		}
	};

	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// the focus result is ignored
		}
	};

	PictureCallback photoCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// Null data skips decoding, but the preview is still restarted below.
			if (data != null) {
				// process data

				takenPictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

				Log.v("TAKEPICTURESGENERIC", "got taken picture, width=" + takenPictureBitmap.getWidth() + " height="
						+ takenPictureBitmap.getHeight());

				extraOnPictureTaken();
			}

			// The preview stops after a capture, so it is restarted here so the user can take the
			// next picture.
			camera.startPreview();
			inPreview = true;
		}
	};


	public abstract void extraOnPictureTaken();

	/**
	 * Levels used here are "v" and "e".
	 */
	public abstract void log(String level, String message);

	/**
	 * Called on every surface change while a camera is open, before the preview is configured.
	 */
	public abstract void extraSurfaceChanged(int width, int height);	

}
