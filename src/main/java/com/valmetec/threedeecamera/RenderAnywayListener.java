/*
 * Handles the "Continue anyway" choice for identical images by opening the save-scene dialog for
 * the given project with the main menu's project handler.
 */
package com.valmetec.threedeecamera;

import android.content.DialogInterface;

import com.valmetec.threedeecamera.tools.Project;

final class RenderAnywayListener implements DialogInterface.OnClickListener {
    final MainMenuRenderListener renderListener;
    final String projectName;

    RenderAnywayListener(MainMenuRenderListener renderListener,
            String projectName) {
        this.renderListener = renderListener;
        this.projectName = projectName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the render button's normal path, this skips creating an empty depth map for
        // single-picture projects.
        Project.showSaveSceneDialog(renderListener.mainMenu, projectName, renderListener.mainMenu.projectHandler);
    }
}
