/*
 * When the debug menu's dialog is cancelled, stops the debug menu's running task and closes that
 * activity.
 */
package com.valmetec.threedeecamera;

import android.content.DialogInterface;

final class DebugMenuCancelListener implements DialogInterface.OnCancelListener {
    final DebugMenu debugMenu;

    DebugMenuCancelListener(DebugMenu debugMenu) {
        this.debugMenu = debugMenu;
    }

    public void onCancel(DialogInterface dialog) {
        // The task is cancelled before finish so it is not left running after the activity goes
        // away.
        debugMenu.cancelTask();
        debugMenu.finish();
    }
}
