/*
 * Lets the user edit a project's depth map by hand. It loads the project's depth.png and left.jpg,
 * then builds a finger-drawing view where lines inside and outside an object delimit two zones,
 * each with a depth seek bar and an apply button. The view can switch between drawing on the depth
 * map and viewing the photo. startComputation launches SegmentationTask once, and setZoneImages
 * installs its zone masks and depths. initUi rebuilds the whole layout and its listeners on
 * creation and on each configuration change.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.FingerView;
import com.valmetec.genericcode.Log;
import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.tools.ProjectStorage;

/**
 * Helper listeners, the finger callbacks and SegmentationTask are all constructed with this
 * activity.
 */
public class FixDepth extends Activity {

	private SeekBar depthSeekBar1;
	private SeekBar depthSeekBar2;
	public ProgressBar loader;
	public TextView statusBar;
	public boolean initialized = false;
	public FingerView fingerView;
	public int strokeWidth = 10;
	public Paint primaryPaint;
	public Paint secondaryPaint;
	public Bitmap displayedBitmap;
	/**
	 * Holds FixDepthMode.MODE_DRAW or MODE_MOVE, as set by setDisplayMode.
	 */
	int displayMode;
	Button showOriginalButton;
	SlidingDrawer drawer;
	public Bitmap depthBitmap;
	public Bitmap leftImage;
	/**
	 * When non-null, it is shown instead of leftImage in move mode.
	 */
	public Bitmap alternateBitmap;
	public String projectPath;
	public int depthLimit = 500;
	public LinearLayout depthBarLayout = null;
	public LinearLayout mainLayout;
	public LinearLayout[] buttonLayouts;
	/**
	 * When true, Back closes the drawer instead of leaving the activity.
	 */
	boolean drawerOpen = false;
	int depthValue2;
	/**
	 * Ensures SegmentationTask is launched at most once per activity instance.
	 */
	boolean computationStarted = false;
	/**
	 * Used for the width of the button strip in landscape and for its height in portrait.
	 */
	private int buttonWidthDp = 100;
	private int buttonHeightDp = 48;

	Bitmap zoneMask1, zoneMask2, zoneDepth1, zoneDepth2;

	public static String zoneErrorMessage = "Could not delimit zones: you need to draw a line inside the object, and another line outside the object.";

	private Paint createPaint(int color) {
		Paint paint = new Paint();

		// With anti-aliasing, dithering and filtering off, strokes hold only the exact paint
		// color, with no blended edge pixels.
		paint.setAntiAlias(false);
		paint.setDither(false);
		paint.setFilterBitmap(false);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);

		return paint;
	}

	int depthValue1;

	/**
	 * Zone 1 is paired with segmentation1mask.png and zone 2 with segmentation2mask.png.
	 */
	private OnClickListener createApplyListener(final int zone,
			final String filename) {
		return new FixDepthModifyClickListener(this, filename, zone);
	}

	/**
	 * Draw mode shows the depth map, and move mode shows alternateBitmap or else leftImage; the
	 * button label names the other view. The parameter shadows the field: true fully reinitialises
	 * the finger view and its paint, and false only swaps the shown bitmap.
	 */
	private void setDisplayMode(int mode, boolean initialized) {
		if (mode == FixDepthMode.MODE_DRAW) {
			displayedBitmap = depthBitmap;
			displayMode = FixDepthMode.MODE_DRAW;
			showOriginalButton.setText("Show picture");
		} else {
			if (alternateBitmap == null)
				displayedBitmap = leftImage;
			else
				displayedBitmap = alternateBitmap;

			displayMode = FixDepthMode.MODE_MOVE;
			showOriginalButton.setText("Show depth");
		}

		if (initialized) {
			fingerView.initBitmap(displayedBitmap);
			fingerView.screenTouch.paint = primaryPaint;
		} else
			fingerView.updateBitmap(displayedBitmap);
	}

	// switches the display mode, only updating the shown bitmap
	static void refreshDisplayMode(FixDepth fixDepth, int mode) {
		fixDepth.setDisplayMode(mode, false);
	}

	private SeekBar.OnSeekBarChangeListener createSeekListener(final int zone) {
		return new FixDepthZoneSeekBarListener(this, zone);
	}

	/**
	 * Calling setContentView here replaces every view, so each call must rebind all listeners and
	 * reinitialise fingerView.
	 */
	private void initUi() {
		setContentView(R.layout.fixdepth);
		fingerView = (FingerView) this.findViewById(R.id.FingerView);
		showOriginalButton = ((Button) findViewById(R.id.bShowOriginal));
		loader = (ProgressBar) this
				.findViewById(R.id.fixDepthRotatingLoader);

		statusBar = (TextView) this
				.findViewById(R.id.fixDepthStatusBar);

		mainLayout = (LinearLayout) this
				.findViewById(R.id.mainFingerPaintLinearLayout);

		buttonLayouts = new LinearLayout[]{(LinearLayout) this
				.findViewById(R.id.fingerPaintButtonsLinearLayout)};

		depthBarLayout = (LinearLayout) this
				.findViewById(R.id.depthBarLayout);

		depthBarLayout.setVisibility(View.INVISIBLE);
		loader.setVisibility(View.GONE);

		statusBar
				.setText("Edit depth information yourself. Start by selecting a zone: draw two lines, one clearly inside, the other clearly outside of the zone (don't go near the edges of the zones).");

		// Portrait stacks the image above a full-width strip 48dp tall; landscape puts a
		// 100dp-wide strip beside it. On any exception the XML layout stays as it is and the error
		// is only logged.
		try {
			int orientation = getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				mainLayout.setOrientation(LinearLayout.VERTICAL);
			else
				mainLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (LinearLayout ll : buttonLayouts) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT)
					ll.setOrientation(LinearLayout.HORIZONTAL);
				else
					ll.setOrientation(LinearLayout.VERTICAL);

				// The cast needs the strip's parent to be a LinearLayout; otherwise the
				// ClassCastException falls into the catch below.
				LayoutParams lp = (LayoutParams) ll.getLayoutParams();

				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					lp.width = LayoutParams.MATCH_PARENT;
					lp.height = BitmapResize.dpToPixels(buttonHeightDp);
				} else {
					lp.height = LayoutParams.MATCH_PARENT;
					lp.width = BitmapResize.dpToPixels(buttonWidthDp);
				}

				ll.setLayoutParams(lp);
			}
		} catch (Exception e) {
			Log.e("FIXDEPTH",
					"Exception during trying to set good buttons orientation: "
							+ e.getMessage());
		}

		FixDepthFingerCallbacks fingerPaint = new FixDepthFingerCallbacks(this);

		// The finger view is sized to the photo; if the photo is missing, it is left
		// uninitialised.
		if (leftImage != null)
			fingerView.init(this, fingerPaint, leftImage.getWidth(),
					leftImage.getHeight());
		else
			Log.e("FIXDEPTH", "leftImage was null during initUi");
		
		// Without right.jpg the view starts on the photo in move mode; otherwise it starts on the
		// depth map in draw mode.
		if (!ProjectStorage.hasImageFile(projectPath, "right.jpg"))

			setDisplayMode(FixDepthMode.MODE_MOVE, true);
		else
			setDisplayMode(FixDepthMode.MODE_DRAW, true);

		drawer = (SlidingDrawer) this
				.findViewById(R.id.FixDepthSlidingDrawer);

		TextView tv = (TextView) this
				.findViewById(R.id.drawerHandle);

		drawer.setOnDrawerOpenListener(new FixDepthDrawerOpenListener(this, tv));
		drawer.setOnDrawerCloseListener(new FixDepthDrawerCloseListener(this,
				tv));

		SharedPreferences sp = getSharedPreferences(
				"tutorial.fixdepth", MODE_PRIVATE);

		// The flag is cleared on each build of the UI while Config.resetEula is set, so the
		// tutorial drawer then opens every time.
		if (com.valmetec.threedeecamera.tools.Config.resetEula)
			sp.edit().putBoolean("tutorial.fixdepth.seen", false)
					.commit();

		// The seen flag is written before the drawer opens, so the tutorial opens on its own only
		// once.
		if (!sp.getBoolean("tutorial.fixdepth.seen", false)) {
			sp.edit().putBoolean("tutorial.fixdepth.seen", true)
					.commit();

			drawer.animateOpen();
		}

		showOriginalButton
				.setOnClickListener(new FixDepthModeClickListener(this));

		((Button) this.findViewById(R.id.bClearSegmentation))
				.setOnClickListener(new FixDepthResetClickListener(this));

		((Button) this.findViewById(R.id.bRecomputeLDI))
				.setOnClickListener(new FixDepthSaveClickListener(this));

		Button bmz = ((Button) this
				.findViewById(R.id.bMoveZoom));

		bmz.setOnClickListener(new FixDepthDrawToggleListener(this,
				bmz));

		Button b1 = ((Button) this
				.findViewById(R.id.bFixDepthApplyZone1));

		Button b2 = ((Button) this
				.findViewById(R.id.bFixDepthApplyZone2));

		b1.setOnClickListener(createApplyListener(1, "segmentation1mask.png"));
		b2.setOnClickListener(createApplyListener(2, "segmentation2mask.png"));

	}

	// switches the display mode and reinitializes the finger view with it
	static void reinitDisplayMode(FixDepth fixDepth, int mode) {
		fixDepth.setDisplayMode(mode, true);
	}

	/**
	 * Later calls do nothing once the task has been launched.
	 */
	public final void startComputation() {
		if (!computationStarted) {
			new SegmentationTask(this).execute();

			computationStarted = true;
		}
	}

	/**
	 * Null masks leave the zone thumbnails unchanged, but both depths go to the finger view as
	 * given.
	 */
	final void setZoneImages(Bitmap mask1, Bitmap mask2, Bitmap depth1,
			Bitmap depth2) {

		ImageView imgView1 = (ImageView) this
				.findViewById(R.id.bFixDepthZone1);

		if (mask1 != null)
			imgView1.setImageBitmap(mask1);

		ImageView imgView2 = (ImageView) this
				.findViewById(R.id.bFixDepthZone2);

		if (mask2 != null)
			imgView2.setImageBitmap(mask2);

		fingerView.initZone(1, depth1);
		fingerView.initZone(2, depth2);

		depthSeekBar1 = (SeekBar) this
				.findViewById(R.id.seekBarDepth1);
		
		// Both seek bars run from 0 to 255 and start at the midpoint, 128; each new call resets
		// them there.
		depthSeekBar1.setMax(255);
		depthSeekBar1.setProgress(128);
		depthSeekBar1.setOnSeekBarChangeListener(createSeekListener(1));

		depthSeekBar2 = (SeekBar) this
				.findViewById(R.id.seekBarDepth2);
		
		depthSeekBar2.setMax(255);
		depthSeekBar2.setProgress(128);
		depthSeekBar2.setOnSeekBarChangeListener(createSeekListener(2));

	}

	@Override
	public void onBackPressed() {
		if (drawerOpen)
			drawer.animateClose();
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This runs instead of recreating the activity, so loaded bitmaps and projectPath are kept
		// while the layout is rebuilt for the new orientation.
		super.onConfigurationChanged(newConfig);

		initUi();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both paints are white, and the project comes from the global "selectedProject"
		// preference.
		if (!initialized) {
			primaryPaint = createPaint(Color.rgb(255, 255, 255));
			secondaryPaint = createPaint(Color.rgb(255, 255, 255));

			projectPath = new Preferences(this).getGlobal("selectedProject");

			depthBitmap = ProjectStorage.loadBitmap(
					projectPath, "depth.png");

			leftImage = ProjectStorage.loadBitmap(
					projectPath, "left.jpg");

			// If no depth map loads, MainMenu is asked to create an empty one for the project.
			if (depthBitmap == null) {
				Log.e("FIXDEPTH", "null depthmap (prefix=" + projectPath
						+ "), recreating it");

				MainMenu.createEmptyDepthMap(projectPath);
			} else {
				alternateBitmap = null;
			}

			initUi();
		}
	}
}
