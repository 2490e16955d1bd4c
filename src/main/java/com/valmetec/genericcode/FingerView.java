/*
 * Shows a background image scaled to fit the view, lets the user paint finger strokes onto an
 * offscreen bitmap, and can overlay a zone image brightened by a progress value. init must run
 * first because it creates the paint, the Touch helper and the callbacks. initBitmap then sets
 * ready, so the next onDraw sizes the view to the image's aspect ratio and creates the stroke
 * bitmap. initZone relies on that sizing. onTouchEvent sends one-finger gestures either to Touch
 * for drawing or to panning when moveZoom is set, while ScaleGestureDetector changes the zoom.
 * onDraw applies pan and zoom and saves clip bounds that Touch uses to map touches back to image
 * pixels.
 */
package com.valmetec.genericcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;

public class FingerView extends View {
    /**
     * Set by initBitmap; until then onDraw paints nothing and touch events are ignored.
     */
    private boolean ready = false;
    /**
     * Cleared by initBitmap so the next onDraw recomputes the preview size and recreates the
     * stroke bitmap.
     */
    private boolean initialized = false;
	/**
	 * False when mBackgroundBitmap must be rescaled from mOrigBitmap on the next draw;
	 * updateBitmap resets it.
	 */
	private boolean freshBackground = false;
    private Bitmap mOrigBitmap;  	/* the image remaining the same to always be able to scale it at perfect size */
    private Bitmap mBackgroundBitmap;
    private Paint ditheredPaint;
    public Touch screenTouch;
    public boolean canTouch = true;
	private ScaleGestureDetector mScaleDetector = null;
	/**
	 * Zoom applied in onDraw and divided out of touch coordinates; ScaleListener keeps it between
	 * 1 and 3.
	 */
	private float mScaleFactor = 1.f;
	FingerViewCallbacks callbacks = null; // contains the methods of the called activity that we want to use
  	private double images_ratio = 0; // ratio between the preview size and the left image size
  	private int leftImage_width;
  	private int leftImage_height;
	private int previewWidth = 0;
	private int previewHeight = 0;
	/**
	 * Width seen on the previous draw, used only to log width changes.
	 */
	private int oldPreviewWidth = 0;
    
  	public boolean moveZoom = false;
  	public boolean drawZones = false;
  	/**
  	 * Zone overlays indexed by zone number minus one, so only zones 1 and 2 fit.
  	 */
  	Bitmap [] zoneDepth = new Bitmap[2];
  	private int currentZone = 0;
  	/**
  	 * Incremented on each finger lift in drawing mode; actionUp fires only from the second lift
  	 * onward.
  	 */
  	public int nbUpSinceClear = 0; //to assess if enough parts of the image have been 
  								   //touched to activate other functions
  	private int mActivePointerId = INVALID_POINTER_ID;
  	private float mLastTouchX;
  	private float mLastTouchY;
  	/**
  	 * Canvas translation in screen pixels, accumulated while panning in moveZoom mode.
  	 */
  	private float mPosX;
  	private float mPosY;
  	/**
  	 * Fraction set by updateZone and multiplied by 255 to brighten the zone overlay.
  	 */
  	float zoneProgress;
  	/**
  	 * Clip bounds of the transformed canvas from the last ready draw; Touch adds its left and top,
  	 * so it is null until that draw.
  	 */
  	Rect rect;

    
    // Constants
    private static final int INVALID_POINTER_ID = -1;

	public FingerView(Context c) {
		super(c);
	}

	public FingerView(Context c, AttributeSet s) {
		super(c, s);
	}

	
	/** calledFromActivity: used for pinch zoom & moving */
	public void init(Activity called_activity, FingerViewCallbacks callbacks, int left_image_width, int left_image_height) {
		callbacks.log("v", "init() called");
		ditheredPaint = new Paint(Paint.DITHER_FLAG);
		screenTouch = new Touch();

		leftImage_width = left_image_width;
		leftImage_height = left_image_height;
		this.callbacks = callbacks;
		
		// ScaleGestureDetector needs API level 8; on older devices mScaleDetector stays null and
		// pinch zoom is off.
		if (Build.VERSION.SDK_INT >= 8) {
			mScaleDetector = new ScaleGestureDetector(called_activity, new ScaleListener());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	    // Let's translate the canvas position
	    canvas.save();
	    canvas.translate(mPosX, mPosY);
	    canvas.scale(mScaleFactor, mScaleFactor);
	    
		oldPreviewWidth = previewWidth;
		previewWidth = this.getWidth();		
		if (callbacks != null && previewWidth != oldPreviewWidth) {
			callbacks.log("v", "FingerView onDraw, new view width = "+previewWidth);
		}

		// Runs once per initBitmap and fits the image to the view width, keeping its aspect ratio,
		// e.g. a 640x480 image in a 1080-wide view gives ratio 1.6875 and height 810.
		if (ready && !initialized) {
			initialized = true;

			images_ratio = previewWidth * 1.0f / leftImage_width;
			previewHeight = (int) Math.floor(leftImage_height * images_ratio);
			// If the fitted height is taller than the view, fit to height instead, e.g. 600 px
			// available gives ratio 1.25 and width 800.
			if (this.getHeight() <  previewHeight) {
				// not enough space on screen, adapting the size to the available height
				previewHeight = this.getHeight();
				images_ratio = previewHeight * 1.0f / leftImage_height;
				previewWidth = (int) Math.floor(leftImage_width * images_ratio);
			}

			// A new empty stroke bitmap replaces the old one, so earlier strokes are lost each
			// time initBitmap is called.
			screenTouch.bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
			screenTouch.canvas = new Canvas(screenTouch.bitmap);

			// Resizes the view to the fitted image so that drawing and touch mapping share one
			// coordinate space.
			this.setLayoutParams(new LinearLayout.LayoutParams(previewWidth,
					previewHeight));
		}


		// draw elements under the path
		if (ready) {
			// Rescale only after the source has changed, so a new bitmap is not made on every
			// frame.
			if (!freshBackground && mOrigBitmap != null) {
				mBackgroundBitmap = Bitmap.createScaledBitmap(mOrigBitmap,
						previewWidth, previewHeight, true);

				freshBackground = true;
			}
			
			
			// Layers are drawn bottom to top: background, committed strokes, zone overlay, then
			// the stroke in progress.
			if (mBackgroundBitmap != null && ditheredPaint != null) {
				canvas.drawBitmap(mBackgroundBitmap, 0, 0, ditheredPaint);
			}
			
			if (screenTouch != null && screenTouch.bitmap != null && ditheredPaint != null) {
				canvas.drawBitmap(screenTouch.bitmap, 0, 0, ditheredPaint); // draw the brush on canvas
			}
			
			if (drawZones && zoneDepth[currentZone] != null) {
				// Draw the zone, brightened according to its progress
				Paint blueP = new Paint();
				// Adds zoneProgress*255 to red, green and blue while keeping alpha, so 0 leaves
				// the zone as it is and 1 pushes it toward white.
				float negativeBlue = zoneProgress*255;
				float[] matrix = new float[] {   1, 0, 0, 0,  negativeBlue,							   
				         					0, 1, 0, 0,  negativeBlue, 							   
				         					0, 0, 1, 0,  negativeBlue, 							   
				         					0, 0, 0,  1f, 0	};
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(matrix);
				blueP.setColorFilter(f);

				canvas.drawBitmap(zoneDepth[currentZone], 0, 0, blueP);
			}
			
			
			if (screenTouch != null && screenTouch.path != null) {
				canvas.drawPath(screenTouch.path, screenTouch.paint); // draw each finger move
			}
			

			rect = canvas.getClipBounds(); // used to map touch coordinates to the drawing

			canvas.restore();
		}
	}

	
	/**
	 * Must follow init, because a null bitmap is logged through callbacks; marks the view ready
	 * and forces resizing on the next draw.
	 */
	public void initBitmap(Bitmap origBitmap) {
		mOrigBitmap = origBitmap;
		if (mOrigBitmap == null) {
			callbacks.log("e", "mOrigBitmap is NULL!");
		}

		ready = true;
		initialized = false;
		updateBitmap(mOrigBitmap);
	}

	
	/**
	 * Swaps the source image without resizing the view; the new image is scaled to the current
	 * preview size on the next draw.
	 */
	public void updateBitmap(Bitmap background) {
		mOrigBitmap = background;
		freshBackground = false;
		invalidate();
	}
	
	
    /**
     * Scales the zone image to the preview size, so a ready draw must already have run; zone is
     * 1-based.
     */
    public void initZone (int zone, Bitmap value)
    {
    	zoneDepth[zone-1] = Bitmap.createScaledBitmap(value, previewWidth, previewHeight, false);

    }
    
    /**
     * Selects the 1-based zone and its brightening fraction; the zone only shows when drawZones is
     * true.
     */
    public void updateZone(int zone, float percentageShow) {
    	zoneProgress = percentageShow;
    	currentZone = zone-1;
    	invalidate();
    }
    
    
    /**
     * Returns the stroke bitmap field itself, so later strokes keep changing it.
     */
    public Bitmap getDrawing()
    {
            return (screenTouch.bitmap);
    }
    
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	            // Multiplies in the pinch step, e.g. 2.5 times 1.4 gives 3.5, which the next line
	            // clamps to 3.
	            mScaleFactor *= detector.getScaleFactor();
	            
	            // Don't let the object get too small or too large.
	            mScaleFactor = Math.max(  1.0f, Math.min(mScaleFactor, 3.0f));
	            
	            invalidate();
	            return true;
	    }
	}

    
    public class Touch {
    	public Bitmap bitmap = null;
    	public Canvas canvas = null;
        /**
         * Smallest move, in mapped pixels, that adds a new curve segment.
         */
        private static final float TOUCH_TOLERANCE = 4;
        private float mX, mY;
        public Path path;
        public Paint paint;
        private float real_x, real_y;
        /**
         * Extra multiplier from view to image coordinates; it starts at 1.
         */
        public float ratio = 1;

        
        /*
         * given X and Y are relative to the displayed screen
         * get real X and real Y for the backed up image (with a size of previewWidth, previewHeight)
         */
        private void get_real_xy(float given_x, float given_y)
        {
            	// Removes the zoom and adds the clip offset, e.g. a touch at x=300 with zoom 2 and
            	// clip left 50 maps to 200 when ratio is 1.
            	real_x = (given_x / mScaleFactor + rect.left) * ratio;
            	real_y = (given_y / mScaleFactor + rect.top) * ratio;
        }
        
        
        public Touch () {
            path = new Path();
            paint = new Paint();
        }
        
        private void touch_start(float given_x, float given_y) {
        	get_real_xy(given_x, given_y);
        	final float x = real_x;
            final float y = real_y;
            
            // Each stroke starts a fresh path, because touch_up has already painted the previous
            // one into the bitmap.
            path.reset();
            path.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float given_x, float given_y) {
        	get_real_xy(given_x, given_y);
        	final float x = real_x;
            final float y = real_y;
           
            final float dx = Math.abs(x - mX);
            final float dy = Math.abs(y - mY);
            
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves to the midpoint with the previous point as control, which smooths jagged
                // finger motion.
                path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }
        /**
         * Ends at the last accepted point, paints the path into the offscreen bitmap, then clears
         * it so only committed strokes remain.
         */
        private void touch_up() {
            path.lineTo(mX, mY);
            canvas.drawPath(path, paint); // commit the path to our offscreen
            path.reset();
        }
    }


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // Raw view coordinates; Touch maps them to image space.
        final float x = ev.getX();
        final float y = ev.getY();

		if (ready && canTouch) {
			// The scale detector sees every event, so pinch works in both modes.
			if (mScaleDetector != null) 
				mScaleDetector.onTouchEvent(ev);

		    final int action = ev.getAction();
		    switch (action & MotionEvent.ACTION_MASK) {
		    case MotionEvent.ACTION_DOWN: {
		    	// In drawing mode a touch starts a stroke; in moveZoom mode it only records the
		    	// anchor for panning.
		    	if (moveZoom == false) {
		    		screenTouch.touch_start(x, y);
		    		invalidate();
		    	} else {
		    		mLastTouchX = x;
		    		mLastTouchY = y;
		    	}
		        // Save the ID of this pointer
		        mActivePointerId = ev.getPointerId(0);
		        break;
		    }
		        
		    case MotionEvent.ACTION_MOVE: {
		    	// Skips moves during a pinch, so zooming neither draws nor pans.
		    	if ( (mScaleDetector != null) && (mScaleDetector.isInProgress()))
		    		break;

		    	if (moveZoom == false) {
		    		screenTouch.touch_move(x, y);
		    	} else {
		            final float dx = x - mLastTouchX;
		            final float dy = y - mLastTouchY;

		            mPosX += dx;
		            mPosY += dy;
		    	}
		    	// Updated in both modes so that panning deltas stay relative to the latest point.
		    	mLastTouchX = x;
	    		mLastTouchY = y;
		    	
		        //Invalidates this view (so that it is redrawn and onDraw() will be called at a future time)
		        invalidate();
		        break;
		    }
		        
		    case MotionEvent.ACTION_UP: {
		    	if (moveZoom == false) {
		    		screenTouch.touch_up();
		    		invalidate();
		    		// The first lift after a clear does not notify the callback.
		    		if (nbUpSinceClear > 0) {
		    			callbacks.actionUp();
		    		}
		    		
		    		nbUpSinceClear++;
		    	}
		        
		        mActivePointerId = INVALID_POINTER_ID;	        
		        break;
		    }
		        
		    case MotionEvent.ACTION_CANCEL: {
		        mActivePointerId = INVALID_POINTER_ID;
		        break;
		    }
		    
		    case MotionEvent.ACTION_POINTER_UP: {
		        if (moveZoom == true) {
		        	// Extracts the index of the lifting pointer from the action bits.
		        	final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
		            		>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		            final int pointerId = ev.getPointerId(pointerIndex);
		            if (pointerId == mActivePointerId) {
		                // This was our active pointer going up. Choose a new
		                // active pointer and adjust accordingly.
		                final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
		                mLastTouchX = ev.getX(newPointerIndex);
		                mLastTouchY = ev.getY(newPointerIndex);
		                mActivePointerId = ev.getPointerId(newPointerIndex);
		            }
		        }
		    	
		        break;
		    }
		    }
		
		}
		
        // Always consumes the event, even when the view is not ready or touch is off, so touches
        // never reach views beneath.
        return true;
	}
}
