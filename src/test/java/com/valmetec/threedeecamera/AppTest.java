package com.valmetec.threedeecamera;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.os.Environment;
import android.os.Looper;

import com.google.android.apps.analytics.g;
import com.valmetec.threedeecamera.httpinterface.DepthServerClient;
import com.valmetec.threedeecamera.httpinterface.RetrieveServerTask;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.DepthServer;

/**
 * Shared set-up of the app's tests: external storage in a temporary folder, the depth-server
 * stand-in on localhost, and helpers that make pictures and scenes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected DepthServer depthServer;
    protected File storage;

    @Before
    public void startHost() throws IOException {
        // the app's own statics outlive each test: start each one as a fresh process would
        RetrieveServerTask.outdatedShown = false;
        DepthServerClient.serverUrls = null;
        Project.currentTask = null;
        ComputeProject.progress = 0;
        ComputeProject.sharedHandler = null;
        MainMenu.leftImagePath = null;
        MainMenu.rightImagePath = null;
        g.a().pages.clear();
        // Android's own handler of uncaught exceptions, which CrashReporter hands on to
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> exception.printStackTrace());
        storage = Files.createTempDirectory("storage").toFile();
        depthServer = device(storage);
    }

    /** the device: external storage in the folder, and the app pointed at a depth-server stand-in on localhost */
    static DepthServer device(File storage) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        DepthServer depthServer = new DepthServer();
        depthServer.start();
        RetrieveServerTask.showUrl = depthServer.directoryUrl();
        return depthServer;
    }

    @After
    public void stopHost() throws IOException {
        depthServer.stop();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(storage.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** runs the main looper until the condition holds (background tasks run on their own threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    protected static SelectProject launch() throws Exception {
        SelectProject launcher = Robolectric.buildActivity(SelectProject.class).setup().get();
        waitFor(() -> RetrieveServerTask.outdatedShown || DepthServerClient.serverUrls != null || ShadowToast.getLatestToast() != null);
        return launcher;
    }

    /** a picture: background colour with a square of another colour */
    protected static BufferedImage picture(int width, int height, Color background, Color square, int x, int y, int size) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(square);
        g.fillRect(x, y, size, size);
        g.dispose();
        return image;
    }

    protected static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    protected File sceneFile(String scene, String name) {
        return new File(new File(new File(storage, ProjectStorage.folderName), scene), name);
    }

    protected void write(String scene, String name, BufferedImage image) throws IOException {
        File file = sceneFile(scene, name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
    }

    protected static BufferedImage read(File file) throws IOException {
        return ImageIO.read(file);
    }

    /** fails while this process holds the file open */
    protected static void assertClosed(File file) throws IOException {
        for (File descriptor : new File("/proc/self/fd").listFiles())
            assertFalse(file.getName() + " is open", descriptor.getCanonicalPath().equals(file.getCanonicalPath()));
    }

    protected static int grey(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xff;
    }

    /** the activity the given one started last, created and shown */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** a context menu item of the launcher's list, for the scene at position */
    protected static MenuItem contextItem(int id, final int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    protected static int position(SelectProject launcher, String scene) {
        for (int i = 0; i < launcher.getListAdapter().getCount(); i++)
            if (((Project) launcher.getListAdapter().getItem(i)).name.equals(scene))
                return i;
        return -1;
    }

    /** clicks a dialog button and runs what the click posts */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
