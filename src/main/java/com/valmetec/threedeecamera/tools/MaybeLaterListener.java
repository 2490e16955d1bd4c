/*
 * Does nothing on click; pressing the button only closes the dialog.
 */
package com.valmetec.threedeecamera.tools;

import android.content.DialogInterface;

final class MaybeLaterListener implements DialogInterface.OnClickListener
{
	public final void onClick(DialogInterface dialog, int which)
    {
    }
}
