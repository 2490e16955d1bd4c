/*
 * Buy button of the Go Pro dialog: opens the Pro store page from LiteVersion.currentActivity, set
 * by the limit checks before the dialog is shown.
 */
package com.valmetec.threedeecamera.tools;

import android.content.DialogInterface;

final class BuyProListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int which)
	{
		LiteVersion.openProStore(LiteVersion.currentActivity);
    }
}
