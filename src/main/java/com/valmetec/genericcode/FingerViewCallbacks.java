/*
 * Hooks the drawing view calls to log messages and report finished strokes.
 */
package com.valmetec.genericcode;

public abstract class FingerViewCallbacks {
	
	public abstract void actionUp();
	public abstract void log(String logLevel, String message);
}
