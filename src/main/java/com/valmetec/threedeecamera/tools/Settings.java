/*
 * Holds one global static flag, which starts as enabled.
 */
package com.valmetec.threedeecamera.tools;

public final class Settings {
	// data fields
	public static boolean enabled = true;
}
