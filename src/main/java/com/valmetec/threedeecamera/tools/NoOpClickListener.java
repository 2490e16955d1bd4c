/*
 * Dialog button listener that does nothing, so a button such as Cancel only dismisses.
 */
package com.valmetec.threedeecamera.tools;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
