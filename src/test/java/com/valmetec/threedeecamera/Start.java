/*
 * Drives the launcher once and reports what it shows. It waits until discovery has an outcome and
 * no row still holds a loading thumbnail. It then prints each row's name, image kind and share
 * status and the two buttons, draws the content view into a PNG, and stops the server.
 */
package com.valmetec.threedeecamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetec.threedeecamera.httpinterface.RetrieveServerTask;
import com.valmetec.threedeecamera.tools.Project;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.DepthServer;

/**
 * The start: Robolectric launches the launcher SelectProject as the device would, with the
 * depth-server stand-in on localhost. The device's storage is the folder -Dstorage names
 * (default target/storage). Prints the launcher's rows and buttons and saves target/launcher.png.
 * Kept out of the test run: mvn -B test -Dtest=Start [-Dstorage=folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Made absolute so the printed scene folder is a full path; created if missing.
        File storage = new File(System.getProperty("storage", "target/storage")).getAbsoluteFile();
        storage.mkdirs();
        // The returned server must be stopped at the end, after the screenshot is saved.
        DepthServer depthServer = AppTest.device(storage);

        SelectProject launcher = Robolectric.buildActivity(SelectProject.class).setup().get();
        final ListView list = launcher.getListView();
        // wait for the server discovery and the thumbnails, loaded in the background
        AppTest.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                Drawable thumbnail = ((ImageView) list.getChildAt(i).findViewById(R.id.img)).getDrawable();
                // A row whose thumbnail is still an AsyncDrawable is still loading, so the wait
                // goes on.
                if (thumbnail != null && thumbnail.getClass().getSimpleName().equals("AsyncDrawable"))
                    return false;
            }
            // Discovery has finished either when the outdated dialog was shown or when a server
            // list was set.
            return RetrieveServerTask.outdatedShown || com.valmetec.threedeecamera.httpinterface.DepthServerClient.serverUrls != null;
        });

        System.out.println("3D Camera Lite, scenes in " + new File(storage, ProjectStorage.folderName));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Project project = (Project) list.getItemAtPosition(i);
            Drawable thumbnail = ((ImageView) row.findViewById(R.id.img)).getDrawable();
            // A dummy project always shows the placeholder; otherwise a BitmapDrawable counts as a
            // loaded thumbnail and is given with its size.
            String image = project.isDummy() ? "placeholder icon" : thumbnail instanceof BitmapDrawable
                    ? "thumbnail " + thumbnail.getIntrinsicWidth() + "x" + thumbnail.getIntrinsicHeight() : "no thumbnail";
            // Rows are numbered from 1 in the output.
            System.out.println("  row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.name)).getText() + " [" + image + "] "
                    + ((TextView) row.findViewById(R.id.selectProjectItemShareStatus)).getText());
        }
        System.out.println("  button: " + ((Button) launcher.findViewById(R.id.btNewProjManual)).getText());
        System.out.println("  button: " + ((Button) launcher.findViewById(R.id.btNewProjAuto)).getText());

        View screen = launcher.findViewById(android.R.id.content);
        // Sized to the content view's laid-out width and height, so the picture shows the whole
        // screen as drawn.
        Bitmap screenshot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(screenshot));
        File png = new File("target/launcher.png").getAbsoluteFile();
        // PNG is lossless, so the quality value of 100 has no effect; try-with-resources closes
        // the file even if compression fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
        depthServer.stop();
    }
}
