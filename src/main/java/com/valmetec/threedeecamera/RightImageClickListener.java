/*
 * Click listener that asks MainMenu to start a system picker for an image in the shared image
 * store.
 */
package com.valmetec.threedeecamera;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.valmetec.genericcode.Log;

final class RightImageClickListener implements View.OnClickListener {
    final MainMenu mainMenu;

    RightImageClickListener(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    @Override
    public void onClick(View view) {
        Log.v("MAINMENU", "Picking the right image from the gallery");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back through MainMenu's onActivityResult with request code 103,
        // which marks it as the right image.
        mainMenu.startActivityForResult(intent, 103);
    }
}
