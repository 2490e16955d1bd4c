/*
 * Builds a prefilled bug-report email when the user says two images flagged as identical were not.
 * It reads the two static image paths on MainMenu, plus the last image URI and selection method
 * from the main menu that renderListener belongs to. It hands the message to whatever app accepts
 * a mailto send intent.
 */
package com.valmetec.threedeecamera;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valmetec.threedeecamera.tools.AppController;

final class BugReportListener implements DialogInterface.OnClickListener {
    final MainMenuRenderListener renderListener;
    final String projectPrefix;

    BugReportListener(MainMenuRenderListener renderListener,
            String projectPrefix) {
        this.renderListener = renderListener;
        this.projectPrefix = projectPrefix;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_SENDTO with a mailto URI limits the choice of handler to email apps.
        Uri uri = Uri.parse("mailto:feedback@app.example");
        Intent msg = new Intent(Intent.ACTION_SENDTO, uri);
        msg.putExtra(Intent.EXTRA_SUBJECT, AppController.appName
                + " Bug Report");
        // The paths and URI are read when the button is clicked, not when the listener was built,
        // so they reflect the main menu's state at click time.
        String message = "(Just press the \"Send\" button)\nBug report: 3D Camera told me that my images \""
                + MainMenu.leftImagePath
                + "\" and \""
                + MainMenu.rightImagePath
                + "\" were identical.\n"
                + "LastImageURI=\""
                + renderListener.mainMenu.imageUri
                + "\", LastImageSelectionMethod=\""
                + renderListener.mainMenu.imageSource
                + "\"\n"
                + " prefix =\"" + projectPrefix + "\".";
        msg.putExtra(Intent.EXTRA_TEXT, message);
        // Starts the activity from the main menu because the dialog itself cannot launch intents.
        renderListener.mainMenu.startActivity(msg);
    }
}
