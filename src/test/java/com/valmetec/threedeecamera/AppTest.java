package com.valmetec.threedeecamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.valmetec.threedeecamera.httpinterface.RetrieveServerTask;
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
import org.robolectric.shadows.ShadowEnvironment;

import standin.DepthServer;

/**
 * Shared set-up of the app's tests: external storage in a temporary folder, the depth-server
 * stand-in on localhost, and helpers that make pictures and scenes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DepthServer depthServer;
    protected File storage;

    @Before
    public void startHost() throws IOException {
        storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        depthServer = new DepthServer();
        depthServer.start();
        RetrieveServerTask.showUrl = depthServer.directoryUrl();
    }

    @After
    public void stopHost() {
        depthServer.stop();
    }

    /** runs the main looper until the condition holds (background tasks run on their own threads) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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
        waitFor(() -> RetrieveServerTask.outdatedShown || com.valmetec.threedeecamera.httpinterface.DepthServerClient.serverUrls != null);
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

    protected static int grey(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xff;
    }

    protected static Activity next(Activity from) {
        return null;
    }
}
