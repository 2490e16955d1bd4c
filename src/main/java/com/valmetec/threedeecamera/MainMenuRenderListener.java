/*
 * Handles the main menu's render button. It reads the selected project from the global
 * preferences. Before rendering, it checks whether the two static image paths are the same string.
 * If they are and the project is the custom one, it stops and asks the user to continue, file a
 * bug report or cancel. Otherwise it creates an empty depth map when only one picture is used,
 * then shows the save-scene dialog with the main menu's project handler.
 */
package com.valmetec.threedeecamera;

import android.app.AlertDialog;
import android.view.View;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.Analytics;
import com.valmetec.threedeecamera.tools.Project;

final class MainMenuRenderListener implements View.OnClickListener {
    final MainMenu mainMenu;

    MainMenuRenderListener(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onClick(View view) {
        Log.v("MAINMENU", "Render button clicked");

        // The result is used with contentEquals below and passed on to the save dialog, so this
        // preference must be set.
        String projectName = mainMenu.preferences.getGlobal("selectedProject");
        
        if (MainMenu.leftImagePath != null && MainMenu.rightImagePath != null) {
            // Compares the path strings only, not the image contents; two different files with
            // equal content pass this check.
            if (MainMenu.leftImagePath.contentEquals(MainMenu.rightImagePath)) {
                // The confirmation dialog appears only for the project named
                // "customProjectPrefix"; other projects with matching paths continue straight to
                // the save dialog.
                if (projectName.contentEquals("customProjectPrefix")) {
                    // Ask user to confirm if this is normal.
                    Analytics.trackPage("/customProject/identicalPictures");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainMenu);
                    builder.setTitle("Bad images?");
                    builder.setCancelable(true);
                    // Continuing here leads to the same save dialog as the normal path below, but
                    // skips the single-picture depth map step.
                    builder.setPositiveButton("Continue anyway",
                         new RenderAnywayListener(this, projectName));
                    builder.setNeutralButton("File a bug report",
                            new BugReportListener(this, projectName));
                    builder.setNegativeButton("Cancel", new CancelDialogListener(this));
                    String message = "It appears that your images are identical,"
                            + " and 3D Camera cannot create a 3D scene from two"
                            + " identical images.\n"
                            + "You can either\n"
                            + "1) Compute anyway\n"
                            + "2) File a bug-report if you images were, in fact, "
                            + "not identical\n"
                            + "3) Cancel.";
                    builder.setMessage(message);
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Returns so the save dialog is not also shown now; from here the chosen
                    // button decides what happens next.
                    return;
                }
            }
        }

        // With one picture, an empty depth map is created first, before the save dialog opens.
        if (mainMenu.pictureCount == 1) {
            MainMenu.createEmptyDepthMap(projectName);
        }

        Project.showSaveSceneDialog(mainMenu, projectName, mainMenu.projectHandler);
    }
}
