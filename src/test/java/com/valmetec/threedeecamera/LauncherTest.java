package com.valmetec.threedeecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.apps.analytics.g;
import com.valmetec.threedeecamera.camera.TakeOnePicture;
import com.valmetec.threedeecamera.tools.Project;

import java.awt.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTest {

    private void scene(String name) throws Exception {
        write(name, "left.jpg", picture(64, 48, Color.GREEN, Color.RED, 10, 10, 20));
        write(name, "depth.png", picture(64, 48, Color.BLACK, Color.WHITE, 10, 10, 20));
    }

    private static String names(SelectProject launcher) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < launcher.getListAdapter().getCount(); i++)
            names.append(((Project) launcher.getListAdapter().getItem(i)).displayName).append(';');
        return names.toString();
    }

    private void rename(SelectProject launcher, String from, String to) {
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_RENAMEITEM, position(launcher, from)));
        AlertDialog dialog = latestDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals(from, name.getText().toString());
        name.setText(to);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsSavedScenesAndLitePlaceholders() throws Exception {
        write("garden", "left.jpg", picture(64, 48, Color.GREEN, Color.RED, 10, 10, 20));
        SelectProject launcher = launch();
        ListAdapter list = launcher.getListAdapter();
        assertEquals("garden;Your project 2;Your project 3;", names(launcher));
        assertTrue(list.isEnabled(0));
        assertFalse(list.isEnabled(1));
        // a placeholder's row, reused for the scene, shows it as a fresh row does
        TextView reused = (TextView) list.getView(0, list.getView(1, null, null), null).findViewById(R.id.name);
        assertEquals(((TextView) list.getView(0, null, null).findViewById(R.id.name)).getCurrentTextColor(), reused.getCurrentTextColor());
    }

    @Test
    public void galleryShowsTheFilesThatExist() throws Exception {
        scene("trip");
        write("trip", "LDI_FG_left.png", picture(64, 48, Color.BLACK, Color.RED, 10, 10, 20));
        SelectProject launcher = launch();
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_VIEWITEM, position(launcher, "trip")));
        ProjectGallery gallery = next(launcher, ProjectGallery.class);
        Gallery pictures = (Gallery) gallery.findViewById(R.id.projectgallery);
        assertEquals(3, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 2, 2);
        assertEquals("LDI_FG_left.png", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAndDelete() throws Exception {
        scene("trip");
        scene("city");
        SelectProject launcher = launch();
        rename(launcher, "trip", "holiday");
        assertTrue(sceneFile("holiday", "left.jpg").exists());
        assertFalse(sceneFile("trip", "left.jpg").exists());
        assertTrue(names(launcher).contains("holiday;"));

        rename(launcher, "holiday", "city");
        assertTrue(sceneFile("holiday", "left.jpg").exists());
        assertTrue(sceneFile("city", "depth.png").exists());

        write("city", "left.png", picture(64, 48, Color.GREEN, Color.RED, 10, 10, 20));
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_DELETEITEM, position(launcher, "city")));
        assertFalse(sceneFile("city", "").exists());
        assertEquals("holiday;Your project 2;Your project 3;", names(launcher));
    }

    @Test
    public void aboutShowsVersionNameAndSite() throws Exception {
        SelectProject launcher = launch();
        shadowOf(launcher).clickMenuItem(R.id.mAbout);
        About about = next(launcher, About.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals(" Camera", ((TextView) about.findViewById(R.id.appNameWithout3D)).getText().toString());
        assertEquals(1, ((TextView) about.findViewById(R.id.website)).getUrls().length);
    }

    @Test
    public void feedbackMailsTheLog() throws Exception {
        SelectProject launcher = launch();
        shadowOf(launcher).clickMenuItem(R.id.mFeedback);
        DebugMenu debugMenu = next(launcher, DebugMenu.class);
        waitFor(debugMenu::isFinishing);
        Intent mail = shadowOf(debugMenu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "feedback@app.example", "" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("RETRIEVESERVER: Got list of servers: " + depthServer.url()));
    }

    @Test
    public void analyticsTracksTheStartAndTheCamera() throws Exception {
        SelectProject launcher = launch();
        assertTrue(g.a().events.contains("Starting/Click/1.0"));
        launcher.findViewById(R.id.btNewProjManual).performClick();
        MainMenu mainMenu = next(launcher, MainMenu.class);
        mainMenu.findViewById(R.id.bCameraButton).performClick();
        next(mainMenu, TakeOnePicture.class);
        assertEquals("[/takeOnePicture]", g.a().pages.toString());
    }
}
