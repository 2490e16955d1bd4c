/*
 * Redraws the main menu's images whenever any message arrives, whatever its content.
 */
package com.valmetec.threedeecamera;

import android.os.Handler;
import android.os.Message;

final class MainMenuHandler extends Handler {
    final MainMenu mainMenu;

    MainMenuHandler(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    public void handleMessage(Message m) {
        mainMenu.refreshImages();
    }
}
