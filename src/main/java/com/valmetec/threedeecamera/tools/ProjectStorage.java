/*
 * Static storage layer for project images: rootDir holds one directory per stored project, while a
 * prefix with no directory is read as a bundled asset named prefix plus filename with no
 * separator. initStorage must run first, since it sets rootDir, internalDir, assets and activity;
 * many methods return false, null, 0 or an empty path while rootDir is null. Reads go through
 * getImagePath, which swaps .jpg for .png when the jpg is missing or empty, and loadImageOrAsset
 * tries the file before the assets. Writes choose PNG or JPEG from the file extension.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// All project storage and IO facilities

public final class ProjectStorage {
    
    // The AssetManager used to get Assets, will be initialized later

    static AssetManager assets = null;
    
    /**
     * Set by initStorage to the 3DPictures folder under external storage, or under internalDir as
     * a fallback; null means no usable storage.
     */
    public static File rootDir = null;
    public static String folderName = "3DPictures";
    /**
     * The app's private files directory, kept as the fallback root when external storage is not
     * mounted writable.
     */
    static File internalDir = null;

    // Create the prefix directory if needed and write the bitmap in it

    public static String writeBitmapToPrefix(String prefix, String filename, Bitmap bitmap) {
        // With a null rootDir no directory is made, and writeBitmap then receives an empty path
        // that it cannot open, so the result is null.
        if (rootDir == null) {
            Log.e("READWRITE", "null rootDir in createPrefixDir");
        } else {
            File f = getPrefixDir(prefix);
            if (! f.exists()) {
                f.mkdirs();
            }
        }
        // Returns the full path written, or null when nothing was written.
        return writeBitmap(prefix + File.separator + filename, bitmap);
    }

    // Generic bitmap writing function: png paths are written as PNG, everything else as JPEG

    public static String writeBitmap(String partialPath, Bitmap bitmap) {
        String fn;
        fn = getImagePath(partialPath, true);
        Log.v("READWRITE", "starting to write image" + fn);
        if (bitmap == null) { 
            Log.e("READWRITE","can't write " + fn + "; bitmap is null");
            fn = null;
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(fn);
                boolean untransparent = true;
                // Only names ending in .png are stored as lossless PNG, which keeps transparency;
                // every other name, jpg included, is JPEG at quality 100.
                if (partialPath.endsWith(".png")) {
                    untransparent = false;
                }
                if (untransparent) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.close();
            } catch (Exception e) {
                Log.e("READWRITE","can't write non-null bitmap " + fn);
                e.printStackTrace();
                fn = null;
            }
            Log.v("READWRITE","written " + fn);
        }
        return fn;
    }

    // Translate the partial filename into the path used by the filesystem

    private static String getImagePath(String partialPath, boolean isWrite) {
        // An empty string marks missing storage; fileExists checks for it before touching the
        // filesystem.
        if (rootDir == null) {
            return "";
        } else {
            String newName = rootDir.getPath() + File.separator + partialPath;
            // When reading, fall back to a png if the jpg is missing or empty
            if (isWrite == false) {
                File f = new File(newName);
                // For example, reading beach/depth.jpg when that file is missing or zero-length
                // returns the path of beach/depth.png, whether or not that file exists.
                if (f.exists() && (f.length() > 0)) {
                    return newName;
                } else {
                    newName = partialPath.replace(".jpg", ".png");
                    return rootDir.getPath() + File.separator + newName;
                }
            } else {
                return newName;
            }
        }
    }

    // Get a prefix's absolute save path

    public static String getPrefixPath(String prefix) {
        return String.format("%s%s%s", rootDir.getAbsolutePath(), File.separator, prefix);
    }
    
    // Load a downsampled leftImage
    
    public static Bitmap loadLeftBitmap(String prefix) {
        return loadScaledBitmap(prefix, "left.jpg");
    }

    // Data members

    private static Activity activity = null;

    // Call this to access assets and SD card
    // Will print some message to the user if something is missing

    public static void initStorage(Activity newActivity) {
        activity = newActivity;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            File root = Environment.getExternalStorageDirectory();
            // ensureAppDir also creates a .nomedia folder inside the app folder.
            rootDir = ensureAppDir(root);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {// We can only read the media
            Log.e("READ","Media storage is read-only");
            rootDir = null;
        } else {
            Log.e("READ","Media storage is not ready:" + state);
            rootDir = null;
        }
        // Read whatever the external state is, since it is needed for the fallback below.
        internalDir = newActivity.getFilesDir();
        if (internalDir == null)
            Log.e("READWRITE", "null internalFiles");
        assets = newActivity.getAssets();
        if (assets == null)
            Log.e("READWRITE", "null assetManager");

        // Handle possible external storage error
        if (rootDir == null) {
            Toast.makeText(newActivity, "External storage (i.e. SD card) not available, storing pictures in internal shorage.", Toast.LENGTH_SHORT).show();
            // ensureAppDir returns its folder even when creation fails, so the dialog below
            // appears only when internalDir itself is null.
            rootDir = internalDir == null ? null : ensureAppDir(internalDir);
            if (rootDir == null) {
                new MessageDialog(activity, "Error", "Can't retrieve either internal or external storage dir, application will not work properly. Please write us to support@app.example, we will get it to work on your phone.");
            }
        }
    }

    
    // Load a full-size bitmap from the project directory or the assets
    public static Bitmap loadBitmap(String prefix, String filename) {
        return loadImageOrAsset(prefix, filename, null);
    }

    // this guy manipulates resources which are sometimes in assets and sometimes in files

    private static Bitmap loadImageOrAsset(String prefix, String filename, BitmapFactory.Options bfo) {
        Bitmap bitmap = null;
        
        // Without a project directory the prefix is taken as bundled, and the asset name is prefix
        // and filename joined with no separator, such as beachleft.jpg.
        if (! prefixDirExists(prefix)) {
            bitmap = loadBitmapFromAssets(prefix + filename, bfo);
        } else {
            String partialPath = prefix + File.separator + filename;
            if (rootDir != null) {
                String fullPath = getImagePath(partialPath, false); // string conversion of the path to filesystem
                bitmap = decodeAbsoluteFile(fullPath, bfo); 
                if (bitmap == null) {
                    Log.v("READWRITE", fullPath + " missing, trying assets");
                    // When the file is missing or undecodable, the asset path tried is the
                    // directory form: prefix, separator, filename.
                    bitmap = loadBitmapFromAssets(partialPath, bfo);
                } else {
                    Log.v("READWRITE", "loaded " + fullPath);
                }
            }
        }
        return bitmap;
    }


    // Retrieve a file, using absolute path
    
    public static Bitmap decodeAbsoluteFile(String path, BitmapFactory.Options options) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if(bitmap == null) {
            Log.v("READWRITE", "absolute image file: " + path + " is missing");
        } else {
            Log.v("READWRITE", "loaded " + path);
        }
        return bitmap;
    }

    // Load a downscaled bitmap, using a partial path that will be translated
    
    public static Bitmap loadScaledBitmap(String prefix, String filename) {
        // Sample size is picked as if the source were defaultWidth on each side, aiming at twice
        // the final size of one third of the display width.
        final int bestInSampleSize = Config.defaultWidth;
        final int scaleToSize = BitmapResize.displayWidth / 3;
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inSampleSize = BitmapResize.getBestInSampleSize(
                bestInSampleSize, bestInSampleSize, scaleToSize * 2);
        // Decoding replaces outWidth and outHeight with the image's real size; before that these
        // values appear only in the asset loader's log.
        options.outWidth = BitmapResize.dpToPixels(scaleToSize);
        options.outHeight = BitmapResize.dpToPixels(scaleToSize);

        Bitmap bitmap = loadImageOrAsset(prefix, filename, options);
        if (bitmap == null) {
            return null;
        } else {
            return BitmapResize.normalizeBitmapSize(bitmap, scaleToSize, scaleToSize, true, true);
        }
    }

    /**
     * Uses the same png fallback as reads; File.lastModified gives 0 for a missing file, and a
     * null rootDir gives 0 too, the value bundled projects carry.
     */
    public static long lastModifiedTime(String prefix, String filename) {
        long modificationTime;
        String partialPath = prefix + File.separator + filename;
        if (rootDir == null) {
            modificationTime = 0;
        } else {
            String fullPath = getImagePath(partialPath, false); // string conversion of the path to filesystem
            modificationTime = (new File(fullPath)).lastModified();
        }
        return modificationTime;
    }

    /**
     * This check decides, across the class, whether a prefix is a stored project or a bundled
     * asset name; any existing entry of that name counts, file or directory.
     */
    public static boolean prefixDirExists(String prefixPath) {
        if (rootDir == null) {
            Log.e("READWRITE", "null rootDir in checkPrefixDirExists");
            return false;
        } else if (prefixPath == null) {
            Log.e("READWRITE", "null prefix in checkPrefixDirExists");
            return false;
        } else {
            File f = new File(rootDir.getPath() + File.separator + prefixPath);
            return f.exists();
        }
    }

    // Check whether a non-empty image file exists for the prefix

    public static boolean hasImageFile(String prefix, String filename) {
        // The directory-less form looks for a flat file such as rootDir/beach.shared in storage,
        // never in the assets.
        if (! prefixDirExists(prefix)) {
            return fileExists(prefix + filename);
        } else {
            return fileExists(prefix + File.separator + filename);
        }
    }

    /**
     * A zero-length file counts as absent, matching the png fallback in getImagePath.
     */
    private static boolean fileExists(String partialPath) {
        boolean exists = false;
        String fullPath = getImagePath(partialPath, false);
        if (!fullPath.isEmpty()) {
            File f = new File(fullPath);
            if (f.exists() && f.length() > 0) {
                exists = true;
            }
        }
        return exists;
    }
    
    private static File getPrefixDir(String prefix) {
        return new File(getPrefixPath(prefix));
    }

    /**
     * Deletes the resolved file and then its png counterpart; for left.jpg both left.jpg and
     * left.png go, while a missing jpg already resolves to the png, leaving nothing for the second
     * step.
     */
    public static boolean deleteImageFile(String prefix, String partialPath) {
        boolean success = false;
        partialPath = prefix + File.separator + partialPath;
        if (rootDir != null) {
            String fullPath = getImagePath(partialPath, false);
            File f = new File(fullPath);
            success = f.delete();
            if (success)
                Log.v("READWRITE", "deleted " + fullPath);
            // check for wrongly saved jpg instead of png
            fullPath = fullPath.replace(".jpg", ".png");
            f = new File(fullPath);
            if (f.exists()) {
                success = f.delete();
                if (success)
                    Log.v("READWRITE", "also deleted " + fullPath);
            }
        }
        // When a png counterpart existed the result reports that deletion, otherwise the first.
        return success;
    }

    private static Bitmap loadBitmapFromAssets(String prefixAndFileName, BitmapFactory.Options bfo) {
        Bitmap bitmap = null;
        Log.i("READWRITE","Chargement par ASSETS");
        InputStream stream;
        try {
            if (bfo != null) {
                Log.v("READWRITE", "bfo width is set to: " + bfo.outWidth);
            }
            String ffn = prefixAndFileName;
            // FG and depth images are stored as png in the assets
            if (prefixAndFileName.contains("FG") || prefixAndFileName.contains("depth")) {
                ffn = prefixAndFileName.replace(".jpg", ".png");
            }
            // A null activity means initStorage has not run, so assets would be null too.
            if (ProjectStorage.activity == null) {
                Log.e("READWRITE", "null activity when reading assets:" + prefixAndFileName);
            } else {
                stream = assets.open(ffn);
                if (stream == null) {
                    Log.e("READWRITE", "null stream when reading assets:" + ffn);
                } else {
                    // The options passed in set the sample size used for decoding.
                    bitmap =  BitmapFactory.decodeStream(stream, null, bfo);
                    stream.close();
                }
            }
        } catch (IOException e) {
            // A missing asset surfaces as an IOException and yields null.
            Log.i("READWRITE", prefixAndFileName + " really missing");
        }
        return bitmap;
    }

    public static void renamePrefixDir(String prefix, String newName) {
        if (rootDir == null) {
            Log.e("READWRITE", "null rootDir in removePrefixDir");
        } else {
            File f = getPrefixDir(prefix);
            File newf = getPrefixDir(newName);
            boolean result = f.renameTo(newf);
            if (result == false) {
                Log.e("READWRITE", "Was supposed to rename " + f.getPath() + " to " + newf.getPath() + " but it's already gone.");
            }
        }
    }
        
    public static void removePrefixDir(String prefix) {
        if (rootDir == null) {
            Log.e("READWRITE", "null rootDir in removePrefixDir");
        } else {
            File f = getPrefixDir(prefix);
            boolean exists;
            boolean result = false;
            exists = f.exists(); 
            if (exists) {
                // File.delete removes a directory only when it is empty, so a project with
                // leftover files keeps its folder and the failure is logged.
                result = f.delete();
            }
            if (result == false) {
                Log.i("READWRITE", "Was supposed to rmdir " + f.getPath() + " but it's already gone.");
            }
        }
    }


    /**
     * Uses the same flat-or-directory rule as hasImageFile; for example, prefix beach with no
     * directory and filename .shared resolves to rootDir/beach.shared, and isWriting true skips
     * the png fallback.
     */
    public static String resolveImagePath(String prefix, String filename, boolean isWriting) {
        String subPath = prefix;
        if (! prefixDirExists(prefix)) {
            subPath += filename;
            filename = getImagePath(subPath, isWriting);
        } else {
            subPath += File.separator + filename;
            filename = getImagePath(subPath, isWriting);
        }
        return filename;
    }


    // Find or create the folder where application data will be saved
    private static File ensureAppDir(File root) {
        File dir = new File(root.getAbsolutePath() + File.separator + folderName + File.separator);
        // The .nomedia entry is a folder inside the app folder; media scanners skip folders
        // holding it, and mkdirs here also creates the app folder itself.
        File noMediaDir = new File(String.format("%s%s.nomedia%s", dir.getAbsolutePath(), File.separator, File.separator));
        if (!noMediaDir.exists()) {
            noMediaDir.mkdirs();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (!dir.exists()) {
            Log.e("READWRITE", "couldn't create " + dir + " despite my mkdirs() effort");
        }
        // Returns the folder even when it could not be created, never null.
        return dir;
    }
}
