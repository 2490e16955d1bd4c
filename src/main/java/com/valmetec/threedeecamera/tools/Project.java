/*
 * Models one scene: a bundled asset set, a directory under the storage root, or a lite-version
 * placeholder, and gathers the static operations on scenes. listProjects merges the asset and
 * external scans with placeholders, updates the static counts and sorts newest first.
 * startCompute, and openProject when the right image exists, store a new ComputeController in
 * currentTask, run a background task with it, then launch the ComputeProject screen. Sharing data
 * lives in a ten-line .shared file written by saveSharedUrls and read back by position in
 * getSharedUrls.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ComputeProject;
import com.valmetec.threedeecamera.SelectProject;
import com.valmetec.threedeecamera.httpinterface.DepthServerClient;
import com.valmetec.threedeecamera.httpinterface.RetrieveServerTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// Representation of a project.

public final class Project {
    public boolean bundled;
    public String name, displayName;
    public boolean complete;
    public long modifiedTime; // 0 for bundled assets, file time for external projects
    /**
     * Number of external projects found by the last listProjects call, taken before any
     * placeholders are added.
     */
    public static int externalCount = 0;
    public static int sharedCount = 0;
    public boolean shared; // was this project shared?
    
    public Project(String nname, String ndisplayName, boolean nbundled) {
        this(nname, ndisplayName, nbundled, 0);
    }

    /**
     * The complete and shared flags are computed once here from the filesystem, so later writes or
     * deletes show only when the list is rebuilt.
     */
    private Project(String nname, String ndisplayName, boolean nbundled, long nmodifiedTime) {
        name = nname;
        displayName = ndisplayName;
        bundled = nbundled;
        modifiedTime = nmodifiedTime;
        complete = isComplete();
        shared = bundled ? false : ProjectStorage.hasImageFile(name, ".shared");
    }
    
    // Bundled projects are always complete; others need every project file except the right image

    public boolean isComplete() {
        if (bundled) {
            return true;
        } else {
            // The right image is skipped so a one-picture project still counts as complete;
            // openProject later sends such a project to manual depth instead of depth generation.
            for (String f : Config.projectFileNames) {
                if (f.contentEquals("right.jpg"))
                    continue;
                if (! ProjectStorage.hasImageFile(name, f)) {
                    Log.i("PROJECT", "Project " + name + " missing an image:" + f);
                    return false;
                }
            }
            Log.i("PROJECT", "Project " + name + " is complete");
            return true;
        }
    }

    // Project management: start the computation of a project

    public static ComputeController currentTask = null;

    public static void startCompute(Activity activity, String prefix) {
        // Replaces any previous controller in the static currentTask; the task gets this
        // controller so its end can refresh or close the calling activity.
        currentTask = new ComputeController(activity, prefix);
        new ComputeLdiTask(currentTask).execute();
        // A negative request code makes startActivityForResult behave like startActivity, so no
        // result comes back to the caller.
        activity.startActivityForResult(new Intent(activity, ComputeProject.class), -1);
    }

    // Delete all files of this project and its directory

    public void deleteProject() {
        for (String f : Config.projectFileNames) {
            ProjectStorage.deleteImageFile(name, f);
        }
        for (String f : Config.segmentationFileNames) {
            ProjectStorage.deleteImageFile(name, f);
        }
        // The directory goes last because File.delete removes only an empty directory; any file
        // not named in the two lists leaves it in place.
        ProjectStorage.removePrefixDir(name);
    }
    
    public boolean isDummy() {
        return name.contentEquals("dummyProject");
    }
        
    // Get the list of bundled, external and dummy projects, newest first

    public static Project[] listProjects(Activity activity) {
        ArrayList<Project> internalList = new ArrayList<Project>(
                Arrays.asList(listAssetProjects(activity)));
        ArrayList<Project> externalList = new ArrayList<Project>(
                Arrays.asList(listExternalProjects()));
        internalList.addAll(externalList);
        // Counted before placeholders are appended, so the lite check below compares only real
        // external scenes with the limit.
        externalCount = externalList.size();
        // in the lite version, fill the remaining slots with dummy projects
        if (LiteVersion.isLite && externalCount < LiteVersion.maxScenes) {
            internalList.addAll(new ArrayList<Project>(
                    Arrays.asList(createDummyProjects(LiteVersion.maxScenes, externalCount))));
        }

        sharedCount = 0;
        for (Project p : externalList) {
            if (p.shared) {
                Log.v("PROJECT", "Project " + p.displayName + " is shared");
                ++sharedCount;
            }
        }
        
        // After the HashSet the order comes only from the comparator, so projects with equal
        // times, such as bundled ones at 0, end in whatever order the set yields.
        Set<Project> hs = new HashSet<Project>(internalList);
        Project[] toReturn = new Project[hs.size()];
        hs.toArray(toReturn);
        // Newest first: external scenes carry real file times and come before the placeholders,
        // whose times run from 1 to maxScenes, and bundled scenes at 0 come last.
        Arrays.sort(toReturn, new ProjectDateComparator());
        return toReturn;
    }

    public static void showSaveSceneDialog(Activity activity, String prefix, Handler handler) {
    	EditText editText = new EditText(activity);
    	// The two placeholder prefixes get a freshly generated name; any other prefix is offered
    	// as its current name.
    	if (prefix.contentEquals("customProject") || prefix.contentEquals("takenPicture")) {
    		editText.setText(ProjectNameGenerator.generate());
    	} else {
    		editText.setText(prefix);
    	}
    	new AlertDialog.Builder(activity)
    	.setTitle("Save this new scene")
    	.setMessage("Enter scene name")
    	.setView(editText)
    	.setPositiveButton("Ok", 
    			new SaveSceneListener(editText, prefix, activity, handler))
    			.setNegativeButton("Cancel", new NoOpClickListener())
    			.show();
    }
    
    public static void saveSharedUrls(String prefix, String[] urls, String[] ids, String shareUrl, String accountName) {
        String filePath =ProjectStorage.resolveImagePath(prefix, ".shared", true);
    	try {
    		// Writes ten lines in a fixed order: four urls, four ids, the share url and the
    		// account name; getSharedUrls reads them back by position.
    		FileWriter fw = new FileWriter(filePath); // overwrite
    		// Arrays with fewer than four entries make this loop throw; the catch below only logs
    		// the exception.
    		for (int i = 0; i < 4; ++i) {
    			fw.append(urls[i] + "\n");
    		}
    		for (int i = 0; i < 4; ++i) {
    			fw.append(ids[i] + "\n");
    		}
    		fw.append(shareUrl + "\n");
    		fw.append(accountName + "\n");
    		fw.flush();
    		fw.close();
    	} catch (Exception ex) {
    		Log.e("READWRITE", "setSharedUrls exception:" + ex.getMessage());
    	}
    }

    // Start the depth generation of a project, or fall back to manual depth when the right image is missing
    public static boolean openProject(SelectProject selectActivity, String prefix) {

        // Only the right image is checked here; without it no controller is created and the method
        // returns false.
        if (! ProjectStorage.hasImageFile(prefix, "right.jpg")) {
            Analytics.trackPage("/onePictureManualDepth");
            selectActivity.openManualDepth(prefix);
            return false;
        } else {
            currentTask = new ComputeController(selectActivity, prefix);
            boolean goodTiming = true;
            // Either server check posts progress -1 at once through finishAndStopCompute, yet the
            // ComputeProject screen below is still started; the depth task runs only when neither
            // check fires.
            if (RetrieveServerTask.outdatedShown) {
                new MessageDialog(currentTask.activity, "Server error", "Application is in offline mode. Please reload it or update it in order to use our server.");
                currentTask.finishAndStopCompute();
                goodTiming = false;
            } else if ( DepthServerClient.serverUrls == null ) {
                new MessageDialog(currentTask.activity, "Server error", "Can't generate scene: either you are not connected to Internet, or our servers are offline for maintenance. Try again later.");
                currentTask.finishAndStopCompute();
                goodTiming = false;
            }
            if (goodTiming) {
                new GenerateDepthMapTask(currentTask).execute();
            }
            selectActivity.startActivityForResult(new Intent(selectActivity, ComputeProject.class), -1);
            return true;
        }
    }

    public static String[] getSharedUrls(String prefix) {
        String filePath = ProjectStorage.resolveImagePath(prefix, ".shared", true);
        // Ten slots match the ten lines saveSharedUrls writes; a missing file leaves every slot
        // null, and an eleventh line throws, is logged, and the first ten are still returned.
        String[] urls = new String[10];
        try {
            FileInputStream fis;
            fis = new FileInputStream (filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(fis));
            String s;
            int i = 0;
            for (s = in.readLine(); s != null; s = in.readLine()) {
                Log.v("READWRITE", "got url for image:" + s);
                urls[i] = s;
                ++i;
            }
            in.close();
        } catch (Exception ex) {
            Log.e("READWRITE", "getSharedUrls exception:" + ex.getMessage());
        }
        return urls;
    }

    public static void deleteSharedUrls(String prefix) {
        ProjectStorage.deleteImageFile(prefix, ".shared");
    }

    public static boolean isSpecialProject(String name) {
        if (name == null) {
            Log.e("PROJECT", "isSpecial called with null prefix");
            return false;
        } else if ( name.contentEquals("takenPicture")) {
            return true;
        } else if ( name.contentEquals("customProject") ) {
            return true;
        } else if ( name.contentEquals("dummyProject") ) {
            return true;
        } else {
            return false;
        }
    }
    
    private static Project[] listAssetProjects(Activity activity) {
        String[] list;
        try {
        	list = activity.getAssets().list("");
        } catch (IOException e) {
        	Log.e("SELECTPROJECT","can't list assets");
        	return null;
        }

        Set<String> sprojects = new HashSet<String>();
        Set<Project> oprojects = new HashSet<Project>();
        for (int i = 0; i < list.length; i++) {
            String prefix = "";
            // The replace calls turn the markers into left.png and right.png while depth.png stays
            // as is; for example an asset named beachleft.png yields the prefix beach.
            int idx = list[i].indexOf("left.jpg".replace(".jpg", ".png"));
            if (idx == -1) {
            	idx = list[i].indexOf("right.jpg".replace(".jpg", ".png"));
            }
            if (idx == -1) {
            	idx = list[i].indexOf("depth.png".replace(".jpg", ".png"));
            }
            if (idx != -1) {
                prefix = list[i].substring(0, idx);
            }
            // Prefixes containing LDI_ are cleared so those assets never form a project of their
            // own.
            if (prefix.indexOf("LDI_") != -1) {
                prefix = "";
            }
            // skip duplicates and entries without a prefix
            if (!sprojects.contains(prefix) && !prefix.isEmpty()) {
                oprojects.add(new Project(prefix, prefix, true));
                sprojects.add(prefix);
            }
        }
        Project[] ret = new Project[oprojects.size()];
        oprojects.toArray(ret);
        return ret;
    }
   
    public static boolean isNotStored(String selected) {
        return ! ProjectStorage.prefixDirExists(selected);
    }

    private static Project[] createDummyProjects(int totalNumber, int existingNumber) {
        Set<Project> oprojects = new HashSet<Project>();
        // Counts down from totalNumber to existingNumber plus one; with maxScenes 5 and
        // existingNumber 2, i runs 5, 4, 3 and the times become 1, 2, 3, so the sorted list shows
        // Your project 3, then 4, then 5.
        for (int i = totalNumber; i > existingNumber; --i) {
            oprojects.add(new Project("dummyProject", "Your project " + i, false, LiteVersion.maxScenes - i + 1));
        }
        Project[] ret = new Project[oprojects.size()];
        oprojects.toArray(ret);
        return ret;
    }

    private static Project[] listExternalProjects() {
        Project[] emptyList = new Project[0];
        // A null root or an empty or unreadable listing yields the empty array, never null.
        if (ProjectStorage.rootDir == null) {
            Log.i("SELECTPROJECT","no external project found, null rootDir");
        } else {
            String[] list_external = ProjectStorage.rootDir.list();
            if ((list_external == null) || (list_external.length == 0)) {
                if (list_external == null) {
                    Log.i("SELECTPROJECT","no external project found, null list_external");
                } else {
                    Log.i("SELECTPROJECT","no external project found, empty list_external");
                }
            } else {
                Set<Project> oprojects = new HashSet<Project>();
                for (int i = 0; i < list_external.length; i++) {
                    String prefix = list_external[i];
                    if (isSpecialProject(prefix)) {
                        continue;
                    }
                    // An entry counts only when a non-empty left image, as jpg or its png
                    // fallback, resolves under it.
                    if ( ProjectStorage.hasImageFile(prefix, "left.jpg")) {
                        if ( !oprojects.contains(prefix) ) {
                            if (prefix != "") {
                                long modificationTime = ProjectStorage.lastModifiedTime(prefix, "left.jpg");
                                oprojects.add(new Project(prefix, prefix, false, modificationTime));
                            }
                        }
                    } 
                    // In the lite version the scan stops once maxScenes projects are collected, so
                    // later entries are never listed.
                    if (LiteVersion.isLite && (oprojects.size() >= LiteVersion.maxScenes)) {
                        break;
                    }
                }
                Project[] ret = new Project[oprojects.size()];
                oprojects.toArray(ret);
                return ret;
            }
        }
        return emptyList;
    } 
}
