/*
 * Handles the Cancel button of the identical-images dialog by doing nothing, so pressing it just
 * closes the dialog.
 */
package com.valmetec.threedeecamera;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainMenuRenderListener renderListener;

    CancelDialogListener(MainMenuRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
