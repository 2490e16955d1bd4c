package com.valmetec.threedeecamera.player;

import android.graphics.Bitmap;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.renderer.Drawable2;
import com.valmetec.threedeecamera.renderer.Texture;
import com.valmetec.threedeecamera.renderer.TextureFilter;
import com.valmetec.threedeecamera.renderer.TextureWrap;
import com.valmetec.threedeecamera.tools.ProjectStorage;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class allows to load a scene from the loaded project/depth/texture
 * files.
 */
public final class SceneLoader {
    /**
     * Builds a textured mesh from a project's depth and texture files. A
     * missing texture is replaced by a blank bitmap.
     */
    public static Drawable2 loadScene(GL10 gl, final String projectFolder,
            final String textureFile, final String depthFile) {

        Bitmap bm = ProjectStorage.loadBitmap(projectFolder, depthFile);
        if (bm == null) {
            Log.e("READ", "Depth File Not Found for project: " + projectFolder
                    + depthFile);
        }
        final Drawable2 mesh = new DepthGridBuilder(bm).toMesh();

        Bitmap textureImage = ProjectStorage.loadBitmap(projectFolder,
                textureFile);
        if (textureImage == null) {
            Log.e("READ", "Texture File Not Found for project: " + projectFolder
                    + textureFile);
            textureImage = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        }
        mesh.texture = new Texture(gl, TextureFilter.Linear,
                TextureFilter.Linear, TextureWrap.ClampToEdge,
                TextureWrap.ClampToEdge, textureImage);
        return mesh;
    }
}
