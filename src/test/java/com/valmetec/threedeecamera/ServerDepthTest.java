/*
 * Tests scene regeneration against a local depth server: discovery, version check, the progress
 * screen, errors and crash reports. Each case writes a left and right picture under a scene,
 * launches the launcher and regenerates from the row's context menu. A scene's result is read back
 * from the depth.png and layer files the run writes. Failures are expected to finish the progress
 * activity and leave a dialog whose message names the error.
 */
package com.valmetec.threedeecamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.valmetec.threedeecamera.httpinterface.DepthServerClient;
import com.valmetec.threedeecamera.tools.CrashReporter;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ServerDepthTest extends AppTest {

    /** a noisy picture; the second of a pair has the square at (60, 40) moved 8 pixels left, as seen from the right */
    private static BufferedImage noise(boolean right, int width) {
        // Height is fixed at 120 while the width comes from the caller, so only the width can make
        // the two pictures of a pair differ in size.
        BufferedImage image = new BufferedImage(width, 120, BufferedImage.TYPE_INT_RGB);
        // Seed 7 is reused for both pictures, so their background noise is the same pixel for
        // pixel; only the square differs.
        Random random = new Random(7);
        for (int y = 0; y < 120; y++)
            for (int x = 0; x < width; x++)
                image.setRGB(x, y, random.nextInt(256) * 0x010101);
        // A second generator with its own seed gives the square the same texture in both pictures,
        // which lets it be matched across them.
        Random squareRandom = new Random(8);
        for (int y = 40; y < 80; y++)
            for (int x = 60; x < 100; x++)
                image.setRGB(right ? x - 8 : x, y, squareRandom.nextInt(256) * 0x010101);
        return image;
    }

    /**
     * The left picture is always 160 wide, so a right width such as 150 produces the size
     * mismatch.
     */
    private void pair(String scene, int rightWidth) throws Exception {
        write(scene, "left.jpg", noise(false, 160));
        write(scene, "right.jpg", noise(true, rightWidth));
    }

    /** regenerates the scene from the launcher and shows the progress screen */
    private ComputeProject regenerate(SelectProject launcher, String scene) {
        // The regenerate item makes the launcher start the progress activity for a result; that
        // intent is picked up and the activity is built from it with setup, which runs it up to
        // visible.
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_REGENERATEITEM, position(launcher, scene)));
        return Robolectric.buildActivity(ComputeProject.class, shadowOf(launcher).getNextStartedActivityForResult().intent).setup().get();
    }

    private void assertErrorClosesProgress(ComputeProject progress, String error) throws Exception {
        // Errors end by finishing the progress activity, so the dialog is checked only after that;
        // its message also serves as the assertion's failure text.
        waitFor(progress::isFinishing);
        assertTrue(message(latestDialog()), message(latestDialog()).contains(error));
    }

    @Test
    public void discoveryKeepsLiveServersAndInstallsCrashReporter() throws Exception {
        // A port-1 address that nothing answers is listed before the live server, and discovery
        // must keep only the live URL.
        depthServer.listedServers.add("http://127.0.0.1:1/");
        depthServer.listedServers.add(depthServer.url());
        launch();
        assertArrayEquals(new String[] { depthServer.url() }, DepthServerClient.serverUrls);
        assertEquals("1.0", depthServer.versionsAsked.get(0));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
    }

    @Test
    public void unreachableDirectoryMeansOffline() throws Exception {
        // Pointing the directory lookup at an unreachable port leaves no server list, which the
        // launcher reports with a toast.
        com.valmetec.threedeecamera.httpinterface.RetrieveServerTask.showUrl = "http://127.0.0.1:1/showurl";
        launch();
        assertEquals("No server found - Application is in offline mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outdatedVersionIsToldAndWorksOffline() throws Exception {
        // Refusing version 1.0 fails the version check, so the launcher shows the outdated dialog
        // and a later regeneration reports offline mode.
        depthServer.refusedVersions.add("1.0");
        pair("pair", 160);
        SelectProject launcher = launch();
        assertEquals("Outdated!", shadowOf(latestDialog()).getTitle());
        assertErrorClosesProgress(regenerate(launcher, "pair"), "offline mode");
    }

    @Test
    public void depthFromTwoPicturesWithProgress() throws Exception {
        pair("pair", 160);
        SelectProject launcher = launch();
        launcher.onContextItemSelected(contextItem(R.id.CONTEXTMENU_REGENERATEITEM, position(launcher, "pair")));
        // Built step by step up to resume instead of with setup, so the shared handler can be
        // replaced before visible is called.
        ActivityController<ComputeProject> controller = Robolectric.buildActivity(ComputeProject.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).create().start().resume();
        final ComputeProject progress = controller.get();
        final Map<Integer, String> shown = new TreeMap<Integer, String>();
        // The replacement passes each message to the activity's own handler first and only then
        // reads the status text, so each recorded text is what that message displayed. The TreeMap
        // sorts keys by progress value and keeps the last text for a repeated value.
        ComputeProject.sharedHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.messageHandler.handleMessage(msg);
                shown.put(msg.what, progress.statusText.getText().toString());
            }
        };
        controller.visible();
        WebView ad = (WebView) progress.findViewById(R.id.webviewAd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(shadowOf(ad).getLastLoadedUrl().contains("show_app_wall"));

        waitFor(progress::isFinishing);
        assertEquals("[0, 10, 20, 75, 85, 86, 100]", shown.keySet().toString());
        assertEquals("Checking server availability", shown.get(0));
        assertEquals("Server is computing scene depth", shown.get(20));
        assertEquals("Rendering high-resolution scene", shown.get(86));
        assertEquals("Scene computed", shown.get(100));
        BufferedImage depth = read(sceneFile("pair", "depth.png"));
        // Point (80, 60) lies inside the displaced square and (20, 20) in the background; the
        // square must come out more than 30 grey levels brighter in the depth map.
        assertTrue(grey(depth, 80, 60) > grey(depth, 20, 20) + 30);
        for (String layer : new String[] { "LDI_FG_left.png", "LDI_FG_depth.png", "LDI_BG_left.jpg", "LDI_BG_depth.png" })
            assertTrue(layer, sceneFile("pair", layer).length() > 0);
        assertTrue(((Project) launcher.getListAdapter().getItem(position(launcher, "pair"))).isComplete());
    }

    @Test
    public void missingResultLeavesNoFileOpen() throws Exception {
        File layer = sceneFile("pair", "depth.png");
        layer.getParentFile().mkdirs();
        // No result exists under this path, so the download returns -1, yet the target file must
        // not be left open.
        assertEquals(-1, DepthServerClient.retrieveFile(depthServer.url() + "static/p999/depth.png", layer.getPath()));
        assertClosed(layer);
    }

    @Test
    public void picturesOfDifferentSizes() throws Exception {
        pair("pair", 150);
        SelectProject launcher = launch();
        assertErrorClosesProgress(regenerate(launcher, "pair"), "should have exactly the same size");
    }

    @Test
    public void busyServer() throws Exception {
        depthServer.busy = true;
        pair("pair", 160);
        SelectProject launcher = launch();
        assertErrorClosesProgress(regenerate(launcher, "pair"), "Server is very busy");
    }

    @Test
    public void noServer() throws Exception {
        pair("pair", 160);
        SelectProject launcher = launch();
        // Clearing the list after launch, once discovery has finished, leaves regeneration with no
        // server to use.
        DepthServerClient.serverUrls = null;
        assertErrorClosesProgress(regenerate(launcher, "pair"), "Can't generate scene");
    }

    @Test
    public void crashReportReachesTheServer() throws Exception {
        launch();
        // Calling the handler directly runs the reporter without a real crash; it must send the
        // report and save the same text as exactly one .stacktrace file in the project folder.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String report = depthServer.stacktraces.get(0);
        assertTrue(report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(report.contains("Version : 1.0"));
        File[] saved = new File(storage, ProjectStorage.folderName).listFiles((folder, name) -> name.endsWith(".stacktrace"));
        assertEquals(1, saved.length);
        assertEquals(report, new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
    }
}
