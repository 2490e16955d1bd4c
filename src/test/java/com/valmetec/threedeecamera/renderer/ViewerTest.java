/*
 * Tests the two scene players by opening a scene from the launcher and running the renderer for
 * one frame against a recording GL. The renderer is created, sized to 480 by 320 and drawn once,
 * and the recorded calls are then inspected. A scene with depth.png opens the classic player and
 * one with LDI layers opens the layered one. The checks cover texture uploads, the depth mesh, the
 * order of binds and draws, blending and the turn that dragging sets.
 */
package com.valmetec.threedeecamera.renderer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valmetec.threedeecamera.AppTest;
import com.valmetec.threedeecamera.SelectProject;
import com.valmetec.threedeecamera.player.PlayerClassic;
import com.valmetec.threedeecamera.player.PlayerLDI;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

import standin.RecordingGL10;

public class ViewerTest extends AppTest {

    private <T extends GameActivity> T open(String scene, Class<T> type) throws Exception {
        SelectProject launcher = launch();
        // Clicking the row lets the launcher choose the player from the scene's files, so the
        // expected type must match what was written.
        shadowOf(launcher.getListView()).performItemClick(position(launcher, scene));
        return next(launcher, type);
    }

    /** what the activity's renderer asks of OpenGL when the surface is created, sized and drawn once */
    private static RecordingGL10 firstFrame(GameActivity player) {
        // Created, sized and drawn in the order the platform calls them, so setup calls come
        // before the frame's drawing.
        RecordingGL10 recorder = new RecordingGL10();
        player.renderer.onSurfaceCreated(recorder.gl, null);
        player.renderer.onSurfaceChanged(recorder.gl, 480, 320);
        player.renderer.onDrawFrame(recorder.gl);
        return recorder;
    }

    /** texture binds and draws of the frame, in order */
    private static List<String> drawing(RecordingGL10 recorder) {
        List<String> calls = new ArrayList<String>();
        // Only calls from the first glClear on count, which leaves out setup such as texture
        // uploads. Argument 1 is the texture id for a bind and the index count for a draw.
        for (RecordingGL10.Call call : recorder.calls.subList(recorder.calls.indexOf(recorder.named("glClear").get(0)), recorder.calls.size()))
            if (call.name.equals("glBindTexture"))
                calls.add("bind " + call.args[1]);
            else if (call.name.equals("glDrawElements"))
                calls.add("draw " + call.args[1]);
        return calls;
    }

    private static float yTurn(RecordingGL10 recorder) {
        // glRotatef takes angle, x, y, z, so a y component of 1 marks the turn around the y axis;
        // the first one found is returned.
        for (RecordingGL10.Call call : recorder.named("glRotatef"))
            if ((Float) call.args[2] == 1f)
                return (Float) call.args[0];
        throw new AssertionError("no turn around y");
    }

    private void layers(String scene) throws Exception {
        write(scene, "left.jpg", picture(100, 60, Color.BLUE, Color.RED, 30, 10, 30));
        write(scene, "LDI_FG_left.png", picture(100, 60, Color.BLACK, Color.RED, 30, 10, 30));
        write(scene, "LDI_FG_depth.png", picture(100, 60, Color.BLACK, Color.WHITE, 30, 10, 30));
        write(scene, "LDI_BG_left.jpg", picture(100, 60, Color.BLUE, Color.BLUE, 0, 0, 0));
        write(scene, "LDI_BG_depth.png", picture(100, 60, Color.BLACK, Color.BLACK, 0, 0, 0));
    }

    @Test
    public void classicViewTexturesTheDepthMesh() throws Exception {
        write("view", "left.jpg", picture(100, 60, Color.BLUE, Color.BLUE, 0, 0, 0));
        write("view", "depth.png", picture(100, 60, Color.BLACK, Color.WHITE, 50, 0, 60));
        RecordingGL10 recorder = firstFrame(open("view", PlayerClassic.class));

        Object[] upload = recorder.named("glTexImage2D").get(0).args;
        // A 100 by 60 picture is uploaded in a 128 by 64 texture, the next powers of two up.
        assertEquals(128, upload[3]);
        assertEquals(64, upload[4]);
        ByteBuffer pixels = (ByteBuffer) upload[8];
        assertEquals(0, pixels.get(0) & 0xff, 2);
        // The first pixel is blue, so its first byte is close to 0 and its third close to 255,
        // within a tolerance of 2.
        assertEquals(255, pixels.get(2) & 0xff, 2);
        FloatBuffer vertices = (FloatBuffer) recorder.named("glVertexPointer").get(0).args[3];
        // The mesh is a grid of 41 by 31 vertices with three floats each.
        assertEquals(41 * 31 * 3, vertices.capacity());
        // Row 15 at columns 2 and 38 falls on opposite sides of the depth picture's split, giving
        // depths 0.7 and 0.1.
        assertEquals(0.7f, vertices.get((15 * 41 + 2) * 3 + 2), 0.001f);
        assertEquals(0.1f, vertices.get((15 * 41 + 38) * 3 + 2), 0.001f);
        // 40 by 30 cells, two triangles of three indices each: 1200 times 6 gives 7200 indices in
        // one draw.
        assertEquals("[bind 1, draw 7200]", drawing(recorder).toString());
    }

    @Test
    public void layeredViewDrawsBackgroundThenBlendedForeground() throws Exception {
        layers("layers");
        RecordingGL10 recorder = firstFrame(open("layers", PlayerLDI.class));
        // The background texture is drawn first, then the foreground over it, each with the full
        // mesh.
        assertEquals("[bind 1, draw 7200, bind 2, draw 7200]", drawing(recorder).toString());
        // The third glEnable call switches blending on before the foreground is drawn.
        assertEquals(GL10.GL_BLEND, recorder.named("glEnable").get(2).args[0]);
        Object[] blend = recorder.named("glBlendFunc").get(0).args;
        assertEquals(GL10.GL_SRC_ALPHA, blend[0]);
        assertEquals(GL10.GL_ONE_MINUS_SRC_ALPHA, blend[1]);
    }

    @Test
    public void missingTextureIsBlank() throws Exception {
        layers("layers");
        sceneFile("layers", "LDI_BG_left.jpg").delete();
        RecordingGL10 recorder = firstFrame(open("layers", PlayerLDI.class));
        Object[] upload = recorder.named("glTexImage2D").get(0).args;
        assertEquals(128, upload[3]);
        assertEquals(128, upload[4]);
        // With the background picture deleted, a 128 by 128 texture is uploaded whose first pixel
        // has alpha 0, and both layers are still drawn.
        assertEquals(0, ((ByteBuffer) upload[8]).get(3));
        assertEquals("[bind 1, draw 7200, bind 2, draw 7200]", drawing(recorder).toString());
    }

    @Test
    public void draggingTurnsTheScene() throws Exception {
        write("view", "left.jpg", picture(100, 60, Color.BLUE, Color.BLUE, 0, 0, 0));
        write("view", "depth.png", picture(100, 60, Color.BLACK, Color.WHITE, 50, 0, 60));
        PlayerClassic player = open("view", PlayerClassic.class);
        assertEquals(0f, yTurn(firstFrame(player)), 0f);
        long time = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 150, 100, 0));
        RecordingGL10 next = new RecordingGL10();
        ((GameActivity) player).renderer.onDrawFrame(next.gl);
        // A 50-pixel drag to the right turns the scene 10 degrees around y on the next frame, 0.2
        // degrees per pixel here.
        assertEquals(10f, yTurn(next), 0.001f);
    }
}
