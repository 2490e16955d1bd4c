/*
 * Opens a camera screen from the main menu. More than one picture opens the two-picture screen;
 * one or fewer opens the single-picture screen. The result returns to the main menu with request
 * code 101.
 */
package com.valmetec.threedeecamera;

import android.content.Intent;
import android.view.View;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.camera.TakeOnePicture;
import com.valmetec.threedeecamera.camera.TakeTwoPictures;

final class TakePicturesClickListener implements View.OnClickListener {
    final MainMenu mainMenu;

    TakePicturesClickListener(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onClick(View view) {
        Log.v("MAINMENU", "Taking pictures");
        Intent intent;
        if (mainMenu.pictureCount > 1)
            intent = new Intent(mainMenu, TakeTwoPictures.class);
        else
            intent = new Intent(mainMenu, TakeOnePicture.class);

        // The result goes back to mainMenu marked with request code 101.
        mainMenu.startActivityForResult(intent, 101);
    }
}
