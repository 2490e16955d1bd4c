/*
 * Collects accelerometer and magnetometer readings into two rolling histories, newest first, and
 * derives from them the heading (azimuth), its circular mean and spread, and averaged acceleration
 * values. The system feeds onSensorChanged once start has registered the listener. Until
 * HISTORY_SIZE events of a kind have arrived, the older rows of that history stay zero. Callers
 * read meanAzimuth, azimuthStdDev and sensorsRunning directly as fields.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valmetec.genericcode.Log;

public final class CompassSensor implements SensorEventListener {
	/**
	 * Evaluates to 20 rows per history.
	 */
	static final int HISTORY_SIZE = Math.max(5, 20);
	private float[][] accelHistory = new float[HISTORY_SIZE][3];
	private float[][] magHistory = new float[HISTORY_SIZE][3];

	/**
	 * Scratch buffers, overwritten by each azimuth computation.
	 */
	private float[] rotationMatrix = new float[16];
	private float[] remappedMatrix = new float[16];
	private float[] inclinationMatrix = new float[16];
	private float[] orientation = new float[3];

	Activity activity;
	private SensorManager sensorManager;

	public int count = 0;
	private final float noiseOffset = .010f;

	public float meanAzimuth = 0.0f;
	public float azimuthStdDev = 0.0f;

	public boolean sensorsRunning = false;

	public CompassSensor(Activity act) {
		activity = act;
		sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/** difference in angle between two angles */
	public static float angleDelta(double a, double b) {
		float delta;
		if ((b < -Math.PI / 2) && (a > Math.PI / 2)) {
			delta = (float) Math.PI - (float) a + ((float) b + (float) Math.PI);
		} else if ((a < -Math.PI / 2) && (b > Math.PI / 2)) {
			delta = (float) a + (float) Math.PI + ((float) Math.PI - (float) b);
		} else {
			delta = (float) a - (float) b;
			while (delta < -Math.PI)
				delta += 2 * Math.PI;
			while (delta > Math.PI)
				delta -= 2 * Math.PI;
		}

		return delta;
	}

	/**
	 * Reads only the five newest accelerometer rows, whatever the history size.
	 */
	private float averageColumn(int column) {
		int numSamples = 5;
		float sum = 0;

		for (int i = 0; i < numSamples; i++) {
			sum += accelHistory[i][column];
		}

		return sum / (float) numSamples;
	}

	/**
	 * lastSamples must not exceed HISTORY_SIZE. Summing unit vectors means headings 3.1 and -3.1
	 * average to about pi rather than 0.
	 */
	public final float averageAzimuth(int lastSamples) {
		// the mean of the directions, so that samples either side of +/-pi average to about pi
		float sumSin = 0, sumCos = 0;
		for (int i = 0; i < lastSamples; i++) {
			SensorManager
					.getRotationMatrix(rotationMatrix, inclinationMatrix,
							accelHistory[i], magHistory[i]);

			// Remapping with AXIS_X and AXIS_Z yields the heading for a device held upright, as a
			// camera pointing ahead.
			SensorManager.remapCoordinateSystem(rotationMatrix,
					SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
			SensorManager.getOrientation(remappedMatrix, orientation);
			sumSin += Math.sin(orientation[0]);
			sumCos += Math.cos(orientation[0]);
		}
		return (float) Math.atan2(sumSin, sumCos);
	}

	public final void start() {
		Sensor accel = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accel,
				SensorManager.SENSOR_DELAY_GAME);

		try {
			Sensor mag = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			sensorManager.registerListener(this, mag,
					SensorManager.SENSOR_DELAY_GAME);
			// getDefaultSensor returns null on devices without a magnetometer; the compass then
			// counts as not running.
			sensorsRunning = mag != null;
		} catch (Exception e) {
			sensorsRunning = false;
			Log.e("COMPASS", "could't open the compass");
		}
	}

	public final void updateAzimuthStats(boolean camIsMoving) {

		int lastSamples = 20;
		// When the camera is moving, the stored mean is pushed 0.010 rad off the true mean.
		this.meanAzimuth = this.averageAzimuth(lastSamples)
				+ (camIsMoving ? this.noiseOffset : 0);

		float mean = this.averageAzimuth(lastSamples);
		float sum = 0;

		for (int i = 0; i < lastSamples; i++) {
			SensorManager
					.getRotationMatrix(rotationMatrix, inclinationMatrix,
							accelHistory[i], magHistory[i]);
			SensorManager.remapCoordinateSystem(rotationMatrix,
					SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
			SensorManager.getOrientation(remappedMatrix, orientation);
			float delta = angleDelta(orientation[0], mean);
			sum += delta * delta;
		}

		// This is the root mean square of the wrapped deviations over the 20 newest samples, taken
		// about the unshifted mean.
		this.azimuthStdDev = (float) Math.sqrt(sum / lastSamples);
	}

	public final void stop() {
		sensorManager.unregisterListener(this);
	}

	public final float accelerationMagnitude() {
		float magnitude = 0;

		// Takes the root mean square of full 3-axis vectors over the five newest rows; five
		// readings of (0, 0, 9.81) give 9.81.
		for (int i = 0; i < 5; i++) {
			for (float d : accelHistory[i]) {
				magnitude += d * d;
			}
		}

		magnitude /= 5;

		return (float) Math.sqrt(magnitude);
	}

	public final float averageX() {
		return averageColumn(0);
	}

	public final float averageY() {
		return averageColumn(1);
	}

	public final float averageZ() {
		return averageColumn(2);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float[][] history = null;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			history = this.accelHistory;
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			history = this.magHistory;
			break;
		default:
			return;
		}

		// Copying from the bottom up moves each row down one slot without overwriting it; the
		// oldest row is dropped and row 0 receives the new reading.
		for (int i = HISTORY_SIZE - 2; i >= 0; i--) {
			System.arraycopy(history[i], 0, history[i + 1], 0, 3);
		}

		System.arraycopy(event.values, 0, history[0], 0, 3);
	}
}
