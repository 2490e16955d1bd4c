/*
 * Repeatedly asks the compass overlay to redraw about every 100 ms, as long as the running flag is
 * set. Since running starts false, set it to true before start(), or run() returns at once.
 */
package com.valmetec.threedeecamera.tools;

import com.valmetec.threedeecamera.camera.TakePicturesSpecific;

public final class RefreshThread extends Thread {

	private CompassOverlayView overlay = null;
	private CompassSensor compass = null;
	TakePicturesSpecific camera;
	public volatile boolean running = false;

	public RefreshThread(CompassOverlayView overlay, CompassSensor compass,
			TakePicturesSpecific camera) {
		this.overlay = overlay;
		this.compass = compass;
		this.camera = camera;
	}

	@Override
	public final void run() {
		long start, end, duration;

		while (running) {

			start = System.currentTimeMillis();

			overlay.postInvalidate();

			end = System.currentTimeMillis();
			duration = end - start;
			// This is what is left of the 100 ms period; if postInvalidate took that long or
			// longer, a fixed 10 ms sleep is used instead.
			duration = 100 - duration;
			try {
				if (duration > 0) {

					sleep(duration);
				} else
					sleep(10);
			} catch (Exception e) {
			}
		}
	}
}
