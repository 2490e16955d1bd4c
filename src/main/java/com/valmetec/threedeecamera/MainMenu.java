/*
 * Runs the app's main menu, where the user picks images from the gallery or takes new pictures,
 * and enables rendering only once the needed images load. The stored "nbPictures" preference sets
 * one- or two-picture mode in onCreate, and refreshImages reads that count. The "selectedProject"
 * preference names the storage prefix the thumbnails come from. Gallery picks are resized and
 * copied into the "customProject" prefix, which onCreate deletes on each start. onActivityResult
 * routes results by request code: 101 for taken pictures, 102 and 103 for left and right gallery
 * picks, and 99 to close.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;
import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.tools.Config;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;
import com.valmetec.threedeecamera.tools.Settings;

public class MainMenu extends Activity {

	final boolean serverEnabled = false;

	/**
	 * Passed to the save scene dialog after a low-resolution capture.
	 */
	Handler projectHandler = new ProjectSelectedHandler(this);

	// paths of the last images picked from the gallery
	static String leftImagePath = null;
	/**
	 * Static, so the last picked paths outlive this activity instance; set even when decoding the
	 * picked file fails.
	 */
	static String rightImagePath = null;


	/**
	 * writes a black depth map, sized after the project's left image
	 */
	public static void createEmptyDepthMap(String projectFolder)
	{
		// With no left image, nothing is written and the project keeps whatever depth.png it
		// already had.
		Bitmap leftImage = ProjectStorage.loadBitmap(projectFolder,
				"left.jpg");
		if (leftImage == null)
		{
			Log.e("MAINMENU",
					"error while computing empty depth map for 1picture project: null left image for prefix: "
							+ projectFolder);
			return;
		}
		// Both bounds are Config.defaultHeight; as the log shows, pdim[0] is the width and pdim[1]
		// the height.
		int[] pdim = BitmapResize.getNormalizedSize(leftImage.getWidth(),
				leftImage.getHeight(), Config.defaultHeight,
				Config.defaultHeight);
		Log.v("MAINMENU",
				"left image size: " + leftImage.getWidth() + " "
						+ leftImage.getHeight()
						+ " computed empty depth map size: " + pdim[0] + " "
						+ pdim[1]);
		// RGB_565 has no alpha channel, and drawARGB then fills every pixel with opaque black.
		Bitmap defaultDepth = Bitmap.createBitmap(pdim[0], pdim[1],
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(defaultDepth);
		canvas.drawARGB(255, 0, 0, 0);
		ProjectStorage.writeBitmapToPrefix(projectFolder,
				"depth.png", defaultDepth);
	}

	Button renderButton;
	Preferences preferences;
	int pictureCount;

	/**
	 * refreshes the view with the currently selected project images
	 */
	final boolean refreshImages()
	{
		// Starts true and is cleared by any missing image that pictureCount needs: in one-picture
		// mode only left counts, so a loaded left image returns true with no right file.
		boolean enableRenderButton = true;
		String project = preferences.getGlobal("selectedProject");
		ImageButton leftButton = (ImageButton) findViewById(R.id.bLeftImage);
		Bitmap leftImage = ProjectStorage.loadLeftBitmap(project);
		if (leftImage != null)
			leftButton.setImageBitmap(leftImage);
		else {
			leftButton.setImageResource(R.drawable.ic_launcher);
			enableRenderButton = false;
		}
		if (pictureCount > 1)
		{
			ImageButton rightButton = (ImageButton) findViewById(R.id.bRightImage);
			// Unlike the left image, which uses loadLeftBitmap, the right one goes through the
			// scaled loader.
			Bitmap rightImage = ProjectStorage.loadScaledBitmap(project, "right.jpg");
			if (rightImage != null)
				rightButton
				.setImageBitmap(rightImage);
			else
			{
				rightButton.setImageResource(R.drawable.ic_launcher);
				enableRenderButton = false;
			}
		}
		renderButton.setEnabled(enableRenderButton);
		return enableRenderButton;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				// A successful capture switches the displayed project to "takenPicture".
				preferences.setGlobal("selectedProject", "takenPicture");
				if (Config.lowResolutionOnly)
				{
					Project.showSaveSceneDialog(this, preferences.getGlobal("selectedProject"), projectHandler);
				}
				else
				{
					// disable the 2pictures-specific left/right image select/take buttons
					ImageButton leftButton = (ImageButton) findViewById(R.id.bLeftImage);
					leftButton.setEnabled(false);
					if (!Settings.enabled)
					{
						ImageButton rightButton = (ImageButton) findViewById(R.id.bRightImage);
						rightButton.setEnabled(false);
					}

					// refresh the images
					this.refreshImages();
				}
			}
			else
			{
				// A cancelled or failed capture closes the menu with RESULT_CANCELED.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		// Request 99 closes the menu whatever its result code.
		if (requestCode == 99) 
		{
			finish();
		}
		if (requestCode == 102 || requestCode == 103)
		{
			if (resultCode == RESULT_OK) 
			{			
				Uri uri = data.getData();
				imageUri = uri.toString();
				// query for the paths (both in local repo or a USB stick mounted OI FIle explorer).
				String[] path = { android.provider.MediaStore.Images.Media.DATA };
				// A null cursor or an empty result leaves picturePath null, which triggers the
				// fallback below.
				Cursor cursor = managedQuery(uri, path, null, null, null);
				String picturePath = null;
				if (cursor != null)
				{
					int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA); 
					if (cursor.moveToFirst())
						picturePath = cursor.getString(columnIndex);
				}				
				imageSource = "Media Gallery";
				// Falls back to the URI's own path, so picturePath stays null only when the URI
				// has none.
				if (picturePath == null)
				{
					// then if we failed, it means we most likely picked an oi file manager path
					picturePath = uri.getPath();
					imageSource = "OI File Manager";
				}
				if (picturePath != null)
				{
					Log.v("MAINMENU","Retrieved image from gallery:"+picturePath);
					if (requestCode == 102)
					{
						// Each pick is bounded by defaultWidth on both sides before being saved as
						// left.jpg or right.jpg.
						Bitmap bitmap = ProjectStorage.decodeAbsoluteFile(picturePath, null);
						leftImagePath = picturePath;
						if (bitmap != null)
							ProjectStorage.writeBitmapToPrefix(
									"customProject", "left.jpg",
									BitmapResize.normalizeBitmapSize(bitmap,
											Config.defaultWidth,
											Config.defaultWidth, true));
					}
					if (requestCode == 103)
					{
						Bitmap bitmap = ProjectStorage.decodeAbsoluteFile(picturePath, null);
						rightImagePath = picturePath;
						if (bitmap != null)
							ProjectStorage.writeBitmapToPrefix(
									"customProject",
									"right.jpg",
									BitmapResize.normalizeBitmapSize(bitmap,
											Config.defaultWidth,
											Config.defaultWidth, true));
					}
					// The project switches even if decoding failed; refreshImages then shows the
					// placeholder for any missing file.
					preferences.setGlobal("selectedProject", "customProject");
					Log.v("MAINMENU","image copied to temporary dir, refreshing main menu");
					this.refreshImages();
				}
				else
				{
					Log.e("MAINMENU","couldn't retrieve image :"+uri);
				}
			}
		}
	}

	/**
	 * Records where the last gallery pick came from, "Media Gallery" or "OI File Manager", and its
	 * URI text.
	 */
	String imageSource;
	String imageUri;

	Handler renderHandler = new MainMenuHandler(this);

	public MainMenu()
	{
		imageSource = null;
		imageUri = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mainmenu_withoutserver);

		// first, setup the render button
		renderButton = (Button) findViewById(R.id.bRender);

		MainMenuRenderListener mainMenuListener = new MainMenuRenderListener(this);
		renderButton.setOnClickListener(mainMenuListener);

		// then, setup the image clickers
		ImageButton leftButton = (ImageButton) findViewById(R.id.bLeftImage);
		leftButton.setOnClickListener(new LeftImageClickListener(this));	

		// The right image gets a click listener only when Settings.enabled is false, the same case
		// in which it is hidden or disabled elsewhere.
		if (!Settings.enabled)
		{
			ImageButton rightButton = (ImageButton) findViewById(R.id.bRightImage);
			rightButton.setOnClickListener(new RightImageClickListener(this));	
		}

		Button cameraButton = (Button) findViewById(R.id.bCameraButton);
		cameraButton.setOnClickListener(new TakePicturesClickListener(this));	

		// Must be created before the "nbPictures" check and before refreshImages, both of which
		// read it.
		preferences = new Preferences(this);

		// Only the exact value "1" selects one-picture mode; any other value gives two pictures.
		if (preferences.getGlobal("nbPictures").contentEquals("1"))
		{
			pictureCount = 1;

			if (!Settings.enabled)
			{
				View layout = findViewById(R.id.layoutRightPicture);
				layout.setVisibility(View.GONE);
			}

			TextView textSelect = (TextView) findViewById(R.id.textTellUserToSelect);
			textSelect.setText("Select a picture from your phone gallery..");

			TextView textTakePic = (TextView) findViewById(R.id.textTellUserToCamera);
			textTakePic.setText("..or take a new picture.");

			TextView textLeftPic = (TextView) findViewById(R.id.textLeftPicture);
			textLeftPic.setText("");

		}
		else
		{
			pictureCount = 2;
		}

		// then, cleanup
		Project customProject = new Project("customProject",
				"dummy custom project", false);
		customProject.deleteProject();

		// Runs last, since it needs preferences, pictureCount and renderButton already set.
		this.refreshImages();
	}

}
