/*
 * Forwards each message's obj, cast to a String, to Analytics.trackPage on this handler's thread.
 */
package com.valmetec.threedeecamera.tools;

import android.os.Handler;
import android.os.Message;

final class AnalyticsHandler extends Handler
{
	@Override
	public final void handleMessage(Message msg)
	{
		Analytics.trackPage((String)msg.obj);
	}
}
