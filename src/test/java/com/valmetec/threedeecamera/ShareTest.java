/*
 * Tests sharing a complete scene through a local photo server that the client's login and feed
 * URLs are pointed at. Each case writes the scene's files, opens the share screen from the
 * launcher's context menu and signs in through the login dialog. The upload then runs in the
 * background, so cases wait on the status text. They check the uploaded album and photos, the
 * scene's .shared file, the stored login and the launcher's shared flag.
 */
package com.valmetec.threedeecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.tools.PicasaClient;
import com.valmetec.threedeecamera.tools.Project;

import java.awt.Color;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.PicasaServer;

public class ShareTest extends AppTest {
    /**
     * Replaced for every test, so albums and photos never carry over between cases.
     */
    private PicasaServer picasa;

    @Before
    public void startPicasa() throws Exception {
        picasa = new PicasaServer("me@app.example", "secret");
        picasa.start();
        // Both client URLs must point at this server before any share screen opens, or uploads
        // would go elsewhere.
        PicasaClient.loginUrl = picasa.loginUrl();
        PicasaClient.feedUrl = picasa.feedUrl();
    }

    @After
    public void stopPicasa() {
        // Stopped after each test so the next one can start its own server.
        picasa.stop();
    }

    private void complete(String scene) throws Exception {
        // Writing all six files, the same picture under each name, is what makes the launcher
        // treat the scene as complete and shareable.
        for (String file : new String[] { "left.jpg", "depth.png", "LDI_FG_left.png", "LDI_FG_depth.png", "LDI_BG_left.jpg", "LDI_BG_depth.png" })
            write(scene, file, picture(60, 40, Color.ORANGE, Color.WHITE, 20, 10, 20));
    }

    private Share openShare(SelectProject launcher, String scene) {
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_SHAREITEM, position(launcher, scene)));
        return next(launcher, Share.class);
    }

    /**
     * The upload button opens the login dialog; the remember box is ticked so the test can check
     * what gets stored.
     */
    private static void signIn(Share share, String password) {
        share.uploadButton.performClick();
        AlertDialog login = latestDialog();
        ((EditText) login.findViewById(R.id.shareLogin)).setText("me@app.example");
        ((EditText) login.findViewById(R.id.sharePassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.shareRemember)).setChecked(true);
        click(login, DialogInterface.BUTTON_POSITIVE);
    }

    private static String status(Share share) {
        return ((TextView) share.findViewById(R.id.sharePicasaStatus)).getText().toString();
    }

    private Share shareBeach(SelectProject launcher) throws Exception {
        Share share = openShare(launcher, "beach");
        signIn(share, "secret");
        // Uploading runs in the background, so the test polls the status text rather than
        // asserting right away.
        waitFor(() -> status(share).equals("Scene uploaded!"));
        return share;
    }

    @Test
    public void uploadSharesTheLayersAndTheLink() throws Exception {
        complete("beach");
        SelectProject launcher = launch();
        Share share = shareBeach(launcher);
        assertEquals("[3D Pictures]", picasa.albums.values().toString());
        // One photo per layer, named after the scene and the layer, in the order the four layers
        // are uploaded.
        assertEquals("[beach_LDI_FG_left.png, beach_LDI_FG_depth.png, beach_LDI_BG_left.jpg, beach_LDI_BG_depth.png]", picasa.photos.values().toString());
        String[] saved = Project.getSharedUrls("beach");
        assertClosed(sceneFile("beach", ".shared"));
        assertClosed(sceneFile("beach", "LDI_FG_left.png"));
        ArrayList<String> photos = new ArrayList<String>(picasa.photos.keySet());
        // The .shared file holds ten lines: the four photo ids twice, the viewer link at index 8
        // and the login at index 9.
        assertEquals(photos, Arrays.asList(saved).subList(0, 4));
        assertEquals(photos, Arrays.asList(saved).subList(4, 8));
        String link = ((TextView) share.findViewById(R.id.shareURL)).getText().toString();
        assertEquals(link, saved[8]);
        // The link must open the viewer and carry the last photo's id in URL-encoded form.
        assertTrue(link.startsWith(Share.viewerUrl) && link.contains(URLEncoder.encode(photos.get(3), "UTF-8")));
        assertEquals("me@app.example", saved[9]);
        assertEquals("me@app.example", new Preferences(share).getGlobal("picasaLogin"));
        // With remember ticked, the login is kept in preferences but the password must not appear
        // among any stored values.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(share).getAll().containsValue("secret"));

        launcher.refreshList();
        // The list is refreshed so the row reloads its project and picks up the new .shared file.
        assertTrue(((Project) launcher.getListAdapter().getItem(position(launcher, "beach"))).shared);
        share.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser; the wrapped send intent carries the link as its text.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void layerOfWholeBuffersUploads() throws Exception {
        complete("beach");
        Path depth = sceneFile("beach", "LDI_BG_depth.png").toPath();
        // Pads the layer with zero bytes, or cuts it, to exactly 8192 bytes, so its length is a
        // whole multiple of 8192; all four layers must still upload.
        Files.write(depth, Arrays.copyOf(Files.readAllBytes(depth), 8192));
        shareBeach(launch());
        assertEquals(4, picasa.photos.size());
    }

    @Test
    public void removeTakesTheSceneDown() throws Exception {
        complete("beach");
        SelectProject launcher = launch();
        Share share = shareBeach(launcher);
        // Signing in again on a scene that is already shared removes it instead of uploading it.
        signIn(share, "secret");
        waitFor(() -> status(share).equals("Scene removed"));
        assertTrue(picasa.photos.isEmpty());
        assertFalse(sceneFile("beach", ".shared").exists());
        launcher.refreshList();
        assertFalse(((Project) launcher.getListAdapter().getItem(position(launcher, "beach"))).shared);
    }

    @Test
    public void wrongPasswordUploadsNothing() throws Exception {
        complete("beach");
        Share share = openShare(launch(), "beach");
        signIn(share, "wrong");
        waitFor(() -> status(share).startsWith("Picasa login failure"));
        assertTrue(picasa.photos.isEmpty());
        // After a failed login the button must be usable again for another attempt.
        assertTrue(share.uploadButton.isEnabled());
    }

    @Test
    public void secondSharedSceneShowsGoPro() throws Exception {
        complete("beach");
        complete("city");
        // Marks the other scene as shared with a ten-line .shared file in the same layout the
        // upload writes.
        Files.write(sceneFile("city", ".shared").toPath(), "a\nb\nc\nd\n1\n2\n3\n4\nlink\nme@app.example\n".getBytes());
        Share share = openShare(launch(), "beach");
        share.uploadButton.performClick();
        // With another scene already shared, the upload is turned away with this dialog before
        // anything is sent.
        assertEquals("Go Pro!", shadowOf(latestDialog()).getTitle());
        assertTrue(picasa.photos.isEmpty());
    }
}
