package com.valmetec.threedeecamera.tools;

/**
 * States of the compass overlay shown over the camera preview.
 */
final class OverlayState {
	static final int IDLE = 0;
	static final int PREVIEW = 1;
	static final int SAVING = 2;
}
