/*
 * Screen for one scene, the project named by the global "selectedProject" preference, that uploads
 * the scene to Picasa or removes it, then offers the viewer link to other apps. onCreate shows the
 * thumbnail and reads the saved link and account if the scene is already shared. The upload button
 * opens a sign-in dialog, which starts a SignInTask. Its result either shows an error or starts
 * the upload or removal task. Whether the scene counts as shared is read from project storage on
 * each check, so updateButtons reflects the last finished upload or removal.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.genericcode.Log;
import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.tools.LiteVersion;
import com.valmetec.threedeecamera.tools.PicasaClient;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares a scene's layers on Picasa, or removes them, and sends the link.
 */
public class Share extends Activity implements View.OnClickListener {

    // web page showing a shared scene from its four pictures
    public static String viewerUrl = "http://www.app.example/view3d?scene=";

    String projectPath;
    String[] pictures = { "LDI_FG_left.png", "LDI_FG_depth.png", "LDI_BG_left.jpg", "LDI_BG_depth.png" };
    String accountName;
    String shareUrl;
    Button uploadButton;
    Preferences preferences;

    /**
     * Joins the URLs with '|' and no trailing separator, for example {"a", "b", "c"} gives
     * "a|b|c", and an empty array gives "".
     */
    static String buildShareUrl(String[] urls) {
        StringBuilder sb = new StringBuilder();
        for (String url : urls) {
            if (sb.length() > 0)
                sb.append('|');
            sb.append(url);
        }
        return sb.toString();
    }

    static String encodeShareUrl(String urls) {
        try {
            // The whole joined string is encoded as one query value, so each '|' becomes "%7C" and
            // reserved characters inside the URLs cannot break the link.
            return viewerUrl + URLEncoder.encode(urls, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 on every platform, so this raw fallback is only there because
            // the checked exception has to be caught.
            return viewerUrl + urls;
        }
    }

    private boolean isShared() {
        return ProjectStorage.hasImageFile(projectPath, ".shared");
    }

    final void showMessage(String message) {
        ((TextView) findViewById(R.id.sharePicasaStatus)).setText(message);
    }

    final void updateButtons() {
        boolean shared = isShared();
        ((TextView) findViewById(R.id.shareSceneStatus)).setText(shared ? "This scene is shared on Picasa" : "This scene is not shared");
        // The same button does both jobs, and its label follows the stored state: "Remove" when
        // shared, "Upload" when not.
        uploadButton.setText(shared ? "Remove from Picasa" : "Upload to Picasa");
        uploadButton.setEnabled(true);
        // The link can be passed on only while a shared link exists, and the old link text is
        // cleared once the scene is no longer shared.
        findViewById(R.id.shareButton).setEnabled(shared);
        if (!shared)
            ((TextView) findViewById(R.id.shareURL)).setText("");
    }

    final void showShareLink() {
        ((TextView) findViewById(R.id.shareURL)).setText(shareUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        preferences = new Preferences(this);
        projectPath = preferences.getGlobal("selectedProject");
        ((ImageView) findViewById(R.id.shareThumbnail)).setImageBitmap(ProjectStorage.loadLeftBitmap(projectPath));
        uploadButton = (Button) findViewById(R.id.uploadButton);
        uploadButton.setOnClickListener(this);
        findViewById(R.id.shareButton).setOnClickListener(this);
        updateButtons();
        if (isShared()) {
            // Index 8 of the saved entries holds the viewer link and index 9 the account it was
            // uploaded with.
            String[] shared = Project.getSharedUrls(projectPath);
            shareUrl = shared[8];
            accountName = shared[9];
            showShareLink();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.shareButton) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(intent, "Share this scene"));
        } else if (isShared() || !LiteVersion.checkShareLimit(this)) {
            showLoginDialog();
        }
    }

    private void showLoginDialog() {
        final View dialog = View.inflate(this, R.layout.sharelogindialog, null);
        ((EditText) dialog.findViewById(R.id.shareLogin)).setText(accountName != null ? accountName : preferences.getGlobal("picasaLogin"));
        ((EditText) dialog.findViewById(R.id.sharePassword)).setText(preferences.getGlobal("picasaPassword"));
        new AlertDialog.Builder(this)
        .setTitle("Picasa account")
        .setView(dialog)
        .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                String login = ((EditText) dialog.findViewById(R.id.shareLogin)).getText().toString();
                String password = ((EditText) dialog.findViewById(R.id.sharePassword)).getText().toString();
                boolean remember = ((CheckBox) dialog.findViewById(R.id.shareRemember)).isChecked();
                // The login is kept only when "remember" is checked and is otherwise blanked. The
                // password preference is always blanked, and the password goes only to the task.
                preferences.setGlobal("picasaLogin", remember ? login : "");
                preferences.setGlobal("picasaPassword", "");
                accountName = login;
                new SignInTask(password).execute();
            }
        })
        .setNegativeButton("Cancel", null)
        .show();
    }

    /**
     * Signs in, finds or creates the album when uploading, then uploads or removes the scene.
     */
    final class SignInTask extends AsyncTask<Void, Void, String> {
        final String password;
        /**
         * Read once, when the task is built, so the choice between upload and removal follows the
         * state at sign-in and is not changed by later file changes.
         */
        final boolean removing = isShared();

        SignInTask(String password) {
            this.password = password;
        }

        protected void onPreExecute() {
            showMessage("Signing in...");
            // Disabled so a second sign-in cannot start while this one runs. onPostExecute enables
            // it again on error, and updateButtons does so otherwise.
            uploadButton.setEnabled(false);
        }

        protected String doInBackground(Void... v) {
            // A null message means success at every step, so the first non-null message stops the
            // chain and is returned as the error.
            String message = PicasaClient.login(accountName, password);
            if (message == null && !removing) {
                message = PicasaClient.findAlbum(accountName);
                // The result "no" means the album does not exist. It is then created and looked up
                // again, so a successful pass always ends with a findAlbum result.
                if ("no".equals(message)) {
                    message = PicasaClient.createAlbum(accountName);
                    if (message == null)
                        message = PicasaClient.findAlbum(accountName);
                }
            }
            return message;
        }

        protected void onPostExecute(String message) {
            if (message != null) {
                Log.e("SHARE", message);
                showMessage(message);
                uploadButton.setEnabled(true);
            } else if (removing) {
                // The removal or upload task then takes over the screen, so the button stays
                // disabled here.
                new RemoveSceneTask(Share.this).execute();
            } else {
                new UploadSceneTask(Share.this).execute();
            }
        }
    }
}
