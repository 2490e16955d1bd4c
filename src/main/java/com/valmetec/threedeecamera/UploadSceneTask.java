/*
 * Uploads a project's pictures to Picasa in the background. It records each image's URL and ID,
 * builds and encodes a share URL from the four URLs, and saves everything against the project
 * path. The upload button is disabled before the work starts. The user is shown either the error
 * message or the share link.
 */
package com.valmetec.threedeecamera;

import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.PicasaClient;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;

/**
 * Uploads a Picasa scene.
 */
final class UploadSceneTask extends AsyncTask<Void, Integer, Integer> {
    final Share             share;
    /**
     * Holds the message of the first failed upload, which onPostExecute shows.
     */
    String                  errorMessage    = "";
    String[]                urls            = new String[4];
    String[]                ids             = new String[4];
    
    UploadSceneTask(Share share) {
        this.share = share;
    }
    
    protected Integer doInBackground(Void... v) {
        // Upload photos
        
        int i = 0;
        // urls and ids hold four slots, so share.pictures must contain at most four entries. If it
        // has fewer, the remaining slots stay null when they are saved.
        for (String pic : share.pictures) {
            String localPhotoPath = ProjectStorage.resolveImagePath(share.projectPath, pic, false);
            // A null return means success; any other value is an error message that ends the
            // upload at this picture.
            errorMessage = PicasaClient.uploadImage(share.accountName, share.projectPath, localPhotoPath);
            if (errorMessage != null) {
                return 1;
            }
            // The source and ID are read from static fields on PicasaClient right after its upload
            // call, so they must be read before the next upload replaces them.
            urls[i] = PicasaClient.lastImageSrc;
            ids[i] = PicasaClient.lastImageId;
            i++;
        }

        if (urls.length != 4) {
            Log.e("SHARE", "Bad number of pictures uploaded");
            return 1;
        }
        
        // The share URL is built from the four image URLs and then encoded, and the encoded form
        // is both stored on share and saved.
        share.shareUrl = Share.buildShareUrl(urls);
        share.shareUrl = Share.encodeShareUrl(share.shareUrl);
        
        Project.saveSharedUrls(share.projectPath, urls, ids, share.shareUrl, share.accountName);
        return 0;
    }
    
    protected void onPostExecute(Integer statusCode) {
        if (statusCode != 0) {
            share.showMessage(errorMessage);
        } else {
            share.showMessage("Scene uploaded!");
            share.updateButtons();
            share.showShareLink();
        }
    }
    
    protected void onPreExecute() {
        share.showMessage("Uploading scene...");
        // Disabled before the background work starts, which prevents a second upload from being
        // started while this one runs.
        share.uploadButton.setEnabled(false);
    }
}
