/*
 * Draws a translucent overlay above the camera view. While saving it shows a wait message.
 * Otherwise it shows a rotate hint when checkOrientation asks for one, the last preview bitmap,
 * and a heading-steadiness gauge read from the shared CompassSensor. Callers switch modes with
 * setPreviewState and setSavingState, and must set viewWidth and viewHeight before
 * setPreviewBitmap. Only checkOrientation calls invalidate, and only in portrait.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.valmetec.genericcode.Log;

public final class CompassOverlayView extends View {
	// Fields

	private int state = OverlayState.IDLE;
	
	/**
	 * Set from outside the class; while either is still zero, setPreviewBitmap drops its bitmap.
	 */
	public int viewWidth, viewHeight;
	
	/**
	 * The preview bitmap is drawn this many pixels left of the view's edge, at x = -15.
	 */
	int bitmapOffsetX = 15;

	private Context context;
	private CompassSensor compass = null;
	Bitmap scaledBitmap = null;

	boolean needsRotation = false;

	// Constructor

	public CompassOverlayView(Context context, CompassSensor sensor) {
		super(context);

		this.context = context;
		this.compass = sensor;

	}

	// Interface methods

	public final void setPreviewState() {
		this.state = OverlayState.PREVIEW;
	}

	/**
	 * Scales the bitmap to exactly the view size, so onDraw can blit it without further scaling.
	 */
	public final void setPreviewBitmap(Bitmap bitmap) {
		if (viewWidth != 0 && viewHeight != 0)
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth,
					viewHeight, true);
	}

	public final void setSavingState() {
		this.state = OverlayState.SAVING;
	}

	/**
	 * Portrait always asks for rotation. On API level 8 and above, any display rotation other than
	 * ROTATION_90 also asks for it, overriding a landscape result.
	 */
	public final boolean checkOrientation() {
		Configuration config = this.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			needsRotation = true;
			invalidate();
		} else
			needsRotation = false;

		// android>2.1 has additional rotation capabilities
		if (Build.VERSION.SDK_INT >= 8) {
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int rotation = display.getRotation();
			if (rotation != Surface.ROTATION_90)
				needsRotation = true;
			Log.i("PREVIEWDRAWONTOP",
					"checkOrientation for android >=Froyo, rotation=" + rotation);
		}
		return needsRotation;
	}

	// Overridden View methods

	@Override
	protected final void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(Color.GREEN);

		RectF rect = new RectF(canvas.getClipBounds());
		float centx = rect.centerX(), centy = rect.centerY();

		if (state == OverlayState.SAVING) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			paint.setTextSize(20);
			paint.setAntiAlias(true);

			canvas.drawText("Please wait", centx - 50, centy - 160, paint);
			canvas.drawText("saving pictures", centx - 50, centy - 130, paint);

		} else {

			// draw the rotation direction caption
			if (needsRotation) {
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(1);
				paint.setTextSize(20);
				paint.setAntiAlias(true);

				canvas.drawText("Please rotate", centx - 50, centy - 130, paint);
				canvas.drawText("to left landscape", centx - 50, centy - 100, paint);
			}

			// draw preview
			if (state == OverlayState.PREVIEW && scaledBitmap != null) {

				// An alpha of 150 out of 255 lets the live camera image show through the preview.
				paint.setAlpha(150);

				canvas.drawBitmap(scaledBitmap, -bitmapOffsetX, 0, paint);

			}

			// The gauge needs a magnetometer; sensorsRunning is true only when start found one.
			if (compass.sensorsRunning && state == OverlayState.PREVIEW) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);

				float noiseOffset = 70.0f;
				// IEEEremainder wraps the heading change into [-pi, pi], and 70 pixels per radian
				// turns it into a tick offset; a drift of 0.1 rad places the tick 7 px right of
				// centre.
				float offsetX = noiseOffset
						* (float) Math.IEEEremainder(compass.averageAzimuth(1) - compass.meanAzimuth, 2 * Math.PI);

				canvas.drawLine(centx - 25.0f, centy + 100, centx + 25.0f, centy + 100, paint);
				// The box half-width is 70 px per radian of spread, so an azimuthStdDev of 0.05
				// gives a box 3.5 px either side of centre.
				canvas.drawRect(centx - noiseOffset
						* compass.azimuthStdDev, centy + 100 - 8.0f, centx
						+ noiseOffset * compass.azimuthStdDev, centy
						+ 100 + 8.0f, paint);

				paint.setStrokeWidth(3);

				canvas.drawLine(centx + offsetX, centy + 100 - 8.0f, centx + offsetX, centy + 100 + 8,
						paint);
			}

			super.onDraw(canvas);
		}

	}
}
