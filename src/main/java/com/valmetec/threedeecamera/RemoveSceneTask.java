/*
 * Deletes a shared scene's four photos from Picasa in the background, using the shared URLs saved
 * for the project. The user sees a status message before and after. The local record of the share
 * is removed only when every deletion succeeds, and the share buttons are then refreshed.
 */
package com.valmetec.threedeecamera;

import android.os.AsyncTask;

import com.valmetec.threedeecamera.tools.PicasaClient;
import com.valmetec.threedeecamera.tools.Project;

/**
 * Removes a Picasa scene.
 */
final class RemoveSceneTask extends AsyncTask<Void, Void, Integer> {
    final Share             share;
    String                  errorMessage    = "";
    String[]                sceneFiles      = new String[4];
    
    RemoveSceneTask(Share share) {
        this.share = share;
    }
    
    protected Integer doInBackground(Void... v) {
        // The stored array must have at least eight entries; indices 4 to 7 are read as the photo
        // IDs.
        String[] allUrls = Project.getSharedUrls(share.projectPath);

        // Acquire photo IDs for deletion
        
        String[] photoIds =
            { allUrls[4], allUrls[5], allUrls[6], allUrls[7] };
        
        // Delete them
        
        for (int i = 0; i < 4; i++) {
            // A null return means the deletion worked. The first failure stops the loop, keeps its
            // message for display, and leaves earlier deletions in place.
            errorMessage = PicasaClient.deleteImage(photoIds[i]);
            if (errorMessage != null)
                return 1;
        }
        
        return 0;
    }
    
    protected void onPostExecute(Integer statusCode) {
        if (statusCode != 0) {
            share.showMessage(errorMessage);
        } else {
            // Clearing the saved URLs before updateButtons lets the buttons reflect that nothing
            // is shared any more.
            Project.deleteSharedUrls(share.projectPath);
            share.showMessage("Scene removed");
            share.updateButtons();
        }
    }
    
    protected void onPreExecute() {
        share.showMessage("Removing scene from Picasa...");
    }
}
