/*
 * When a project is selected, marks the selected project as needing recomputation, then closes the
 * main menu with RESULT_OK so the calling activity learns about it.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

// Project selected
final class ProjectSelectedHandler extends Handler {
    final MainMenu mainMenu;

    ProjectSelectedHandler(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }
    
    public void handleMessage(Message m) {
        String projectPrefix = mainMenu.preferences.getGlobal("selectedProject");
        // The flag is written before finish so it is already stored when the caller reacts to the
        // result.
        mainMenu.preferences.setGlobal("needToRecompute", projectPrefix);
        mainMenu.setResult(Activity.RESULT_OK);
        mainMenu.finish();
    }

};
