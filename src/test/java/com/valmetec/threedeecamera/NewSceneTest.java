package com.valmetec.threedeecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmetec.genericcode.TakePicturesGeneric;
import com.valmetec.threedeecamera.camera.TakeOnePicture;
import com.valmetec.threedeecamera.camera.TakeTwoPictures;
import com.valmetec.threedeecamera.tools.CompassSensor;
import com.valmetec.threedeecamera.tools.LiteVersion;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Every test here runs with JpegCamera in place of Robolectric's camera, so a click on the
 * take-picture button yields the JPEG bytes the test chose.
 */
@Config(shadows = NewSceneTest.JpegCamera.class)
public class NewSceneTest extends AppTest {

    /** Robolectric's camera, handing the picture callback the JPEG bytes a test gives it */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static because Robolectric, not the test, creates the shadow for whichever Camera the
         * activity opens. takePicture sets it before each shot.
         */
        static byte[] jpeg;
        @RealObject Camera camera;

        /**
         * Only the JPEG callback is called, and it is called on the spot, so the picture is
         * handled within the button click. The shutter and raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    /**
     * Clicks one of the launcher's new-scene buttons (manual or auto) and returns the MainMenu
     * that follows.
     */
    private MainMenu newScene(SelectProject launcher, int button) {
        launcher.findViewById(button).performClick();
        return next(launcher, MainMenu.class);
    }

    /** Render, accept the generated name, and hand the result to the launcher: returns the scene's name */
    private String renderAndSave(SelectProject launcher, MainMenu mainMenu) {
        // Render is enabled only once a picture has been chosen.
        assertTrue(mainMenu.renderButton.isEnabled());
        mainMenu.renderButton.performClick();
        AlertDialog save = latestDialog();
        // The save dialog's view is the EditText with the proposed name. It is read before
        // confirming so the test can find the scene's files.
        String name = ((EditText) shadowOf(save).getView()).getText().toString();
        click(save, DialogInterface.BUTTON_POSITIVE);
        assertTrue(mainMenu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mainMenu).getResultCode());
        // Feeds MainMenu's result back to the launcher as RESULT_OK with no data. Only then does
        // the launcher start the next screen.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return name;
    }

    private static <T extends Activity> T openCamera(MainMenu mainMenu, Class<T> type) {
        mainMenu.findViewById(R.id.bCameraButton).performClick();
        return next(mainMenu, type);
    }

    /** hands the camera screen's result back to MainMenu */
    private static void returnFromCamera(MainMenu mainMenu, Activity camera) {
        // The result code is whatever the camera screen set. The data intent is always null.
        shadowOf(mainMenu).receiveResult(shadowOf(mainMenu).getNextStartedActivityForResult().intent, shadowOf(camera).getResultCode(), null);
    }

    private void takePicture(TakePicturesGeneric camera, BufferedImage picture) throws Exception {
        // The bytes must be in place before the click, because the shadow hands them over during
        // takePicture.
        JpegCamera.jpeg = encode(picture, "jpg");
        camera.inPreview = true; // the preview surface is up
        camera.findViewById(R.id.bTakePicture).performClick();
    }

    /** a gallery provider that has no row for the picture asked for */
    public static class NoRows extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * An empty cursor with the asked columns, so the lookup finds no row for any URI.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static File pickedPicture() throws Exception {
        File picked = Files.createTempFile("picked", ".jpg").toFile();
        javax.imageio.ImageIO.write(picture(80, 60, Color.BLUE, Color.YELLOW, 20, 20, 20), "jpg", picked);
        return picked;
    }

    /** picks the left picture in the gallery, which hands back the uri */
    private static void pickLeft(MainMenu mainMenu, Uri uri) {
        // Render stays disabled until a left picture has been picked.
        assertFalse(mainMenu.renderButton.isEnabled());
        mainMenu.findViewById(R.id.bLeftImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mainMenu).getNextStartedActivityForResult();
        // The left-image pick is expected under request code 102.
        assertEquals(102, pick.requestCode);
        shadowOf(mainMenu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void onePictureFromTheGalleryOpensManualDepth() throws Exception {
        File picked = pickedPicture();
        SelectProject launcher = launch();
        MainMenu mainMenu = newScene(launcher, R.id.btNewProjManual);
        pickLeft(mainMenu, Uri.fromFile(picked));

        String name = renderAndSave(launcher, mainMenu);
        BufferedImage depth = read(sceneFile(name, "depth.png"));
        // The generated depth map is 600x450 whatever the picture's size (here 80x60), and black
        // at (300, 200).
        assertEquals(600, depth.getWidth());
        assertEquals(450, depth.getHeight());
        assertEquals(0, grey(depth, 300, 200));
        // The left picture keeps its own width of 80.
        assertEquals(80, read(sceneFile(name, "left.jpg")).getWidth());
        FixDepth fixDepth = next(launcher, FixDepth.class);
        // FixDepth receives the scene's name as its projectPath.
        assertEquals(name, fixDepth.projectPath);
    }

    @Test
    public void galleryUriWithoutRowFallsBackToItsPath() throws Exception {
        File picked = pickedPicture();
        // Registers NoRows under the authority gallery.example, so the picked URI's query comes
        // back empty.
        Robolectric.setupContentProvider(NoRows.class, "gallery.example");
        MainMenu mainMenu = newScene(launch(), R.id.btNewProjManual);
        // The URI's path is the file's absolute path. With no row, render can only become enabled
        // if the app reads that path itself.
        pickLeft(mainMenu, Uri.parse("content://gallery.example" + picked.getAbsolutePath()));
        assertTrue(mainMenu.renderButton.isEnabled());
    }

    @Test
    public void onePictureFromTheCamera() throws Exception {
        SelectProject launcher = launch();
        MainMenu mainMenu = newScene(launcher, R.id.btNewProjManual);
        TakeOnePicture camera = openCamera(mainMenu, TakeOnePicture.class);
        takePicture(camera, picture(120, 90, Color.GRAY, Color.WHITE, 30, 30, 30));
        // The camera screen finishes once the picture is stored. Waiting keeps the checks off a
        // half-written file.
        waitFor(camera::isFinishing);
        // A camera picture goes under the scene "takenPicture" until render saves it under the
        // generated name.
        assertClosed(sceneFile("takenPicture", "left.jpg"));
        assertEquals(120, read(sceneFile("takenPicture", "left.jpg")).getWidth());
        returnFromCamera(mainMenu, camera);
        String name = renderAndSave(launcher, mainMenu);
        assertTrue(sceneFile(name, "depth.png").exists());
        next(launcher, FixDepth.class);
    }

    @Test
    public void previewAndFocusComeBackAfterPauseAndResume() throws Exception {
        MainMenu mainMenu = newScene(launch(), R.id.btNewProjAuto);
        mainMenu.findViewById(R.id.bCameraButton).performClick();
        // Built by hand rather than with next() so the controller can pause and resume the camera
        // screen.
        ActivityController<TakeTwoPictures> controller = Robolectric.buildActivity(TakeTwoPictures.class, shadowOf(mainMenu).getNextStartedActivity()).setup();
        TakeTwoPictures camera = controller.get();
        // The fake holder never calls its callbacks itself. Calling them opens the preview on a
        // 320x240 surface.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) camera.previewHolder).getCallbacks()) {
            callback.surfaceCreated(camera.previewHolder);
            callback.surfaceChanged(camera.previewHolder, PixelFormat.TRANSLUCENT, 320, 240);
        }
        takePicture(camera, picture(120, 90, Color.GRAY, Color.WHITE, 30, 30, 30));
        // The focus button is hidden after a shot.
        assertEquals(View.INVISIBLE, camera.buttonFocus.getVisibility());
        // After pause and resume the preview must be reattached to the same holder and running
        // again, with focus back.
        controller.pause().resume();
        assertEquals(camera.previewHolder, shadowOf(camera.camera).getPreviewDisplay());
        assertTrue(shadowOf(camera.camera).isPreviewing());
        assertEquals(View.VISIBLE, camera.buttonFocus.getVisibility());
    }

    @Test
    public void compassAveragesAcrossSouth() throws Exception {
        CompassSensor compass = new CompassSensor(Robolectric.buildActivity(Activity.class).get());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Twenty readings alternating between +0.05 and -0.05 rad around south.
        for (int i = 0; i < 20; i++) {
            // the phone upright, its camera 0.05 rad either side of south (a field along its back reads as south)
            double field = i % 2 == 0 ? 0.05 : -0.05;
            // Gravity along the device's y axis: the phone is upright.
            compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 9.81f, 0 }).build());
            compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[] { 30 * (float) Math.sin(field), -20, 30 * (float) Math.cos(field) }).build());
        }
        compass.updateAzimuthStats(false);
        // Near south the azimuth wraps between +π and -π, so a plain mean of these readings would
        // sit near 0. Math.abs accepts either sign of the wrapped result.
        assertEquals(Math.PI, Math.abs(compass.meanAzimuth), 0.01);
        // Readings alternating ±0.05 about the mean have a standard deviation of 0.05.
        assertEquals(0.05, compass.azimuthStdDev, 0.01);
    }

    @Test
    public void twoPicturesFromTheCameraGoToTheServer() throws Exception {
        SelectProject launcher = launch();
        MainMenu mainMenu = newScene(launcher, R.id.btNewProjAuto);
        TakeTwoPictures camera = openCamera(mainMenu, TakeTwoPictures.class);
        takePicture(camera, picture(120, 90, Color.GRAY, Color.WHITE, 30, 30, 30));
        // After the first of two pictures the camera screen stays open.
        assertFalse(camera.isFinishing());
        // this device has no compass, so the compass isn't asked for
        assertEquals("Move right by 1cm, align backgrounds.", ((TextView) camera.findViewById(R.id.textTakePictures)).getText().toString());
        takePicture(camera, picture(120, 90, Color.GRAY, Color.WHITE, 25, 30, 30));
        waitFor(camera::isFinishing);
        assertTrue(sceneFile("takenPicture", "right.jpg").exists());
        returnFromCamera(mainMenu, camera);
        String name = renderAndSave(launcher, mainMenu);
        assertTrue(sceneFile(name, "right.jpg").exists());
        // An auto scene goes on to ComputeProject rather than FixDepth.
        assertNotNull(Robolectric.buildActivity(ComputeProject.class, shadowOf(launcher).getNextStartedActivityForResult().intent).get());
    }

    @Test
    public void fourthSceneShowsGoPro() throws Exception {
        // Three existing scenes make the next new scene the fourth.
        for (String scene : new String[] { "a", "b", "c" })
            write(scene, "left.jpg", picture(40, 30, Color.RED, Color.RED, 0, 0, 0));
        SelectProject launcher = launch();
        launcher.findViewById(R.id.btNewProjAuto).performClick();
        AlertDialog goPro = latestDialog();
        assertEquals("Go Pro!", shadowOf(goPro).getTitle());
        // Nothing is started before the dialog is answered.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        click(goPro, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(LiteVersion.proMarketUrl, market.getDataString());
    }

    @Test
    public void backingOutOfTheCameraClosesTheMenu() throws Exception {
        SelectProject launcher = launch();
        MainMenu mainMenu = newScene(launcher, R.id.btNewProjManual);
        TakeOnePicture camera = openCamera(mainMenu, TakeOnePicture.class);
        // Backing out must close MainMenu with RESULT_CANCELED and leave no picture behind.
        camera.onBackPressed();
        returnFromCamera(mainMenu, camera);
        assertTrue(mainMenu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mainMenu).getResultCode());
        assertFalse(sceneFile("takenPicture", "left.jpg").exists());
    }
}
