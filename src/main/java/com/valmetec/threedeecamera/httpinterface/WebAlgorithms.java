package com.valmetec.threedeecamera.httpinterface;

import android.graphics.Bitmap;

import com.valmetec.genericcode.BitmapResize;
import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.Config;
import com.valmetec.threedeecamera.tools.ProjectStorage;

/**
 * Implements computations on image data using remote,
 * (i.e. HTTP-hosted) algorithms.
 * 
 *
 */
public final class WebAlgorithms {

	/** folder resources of server-generated project **/
	static String projectUrl;
	
	/**
	 * Ask server for progress on computation. Does not block.
	 * @return -1 if there is no project url, 0 when done, 30 while
	 * computing and 100 otherwise
	 */
	public static int checkProgress() {
		String result = "";
		int statusPercent = 0;
		
		if (projectUrl == null || projectUrl.length() == 0) {
			Log.v("WEBALGORITHMS", "doCheckProgress: nothing to check, because no url, why are we even checking?");
			return -1;
		}
		
		// Status is read from projectUrl plus ".status". A missing answer counts as not done.
		result = HttpRequest.get(projectUrl + ".status");
		// "done" maps to 0 and "computing" maps to 30. Anything else, including no answer, maps to
		// 100.
		if (result != null && result.contains("done")) {
			Log.v("WEBALGORITHMS", "doCheckProgress: received " + result + "!");
			statusPercent = 0;
		} else {			
			statusPercent = 100;
	   		if (result != null && result.contains("computing")) {
				statusPercent = 30;
			}
	   		Log.v("WEBALGORITHMS", "doCheckProgress: still not done, level:" + statusPercent);		
		}

		return statusPercent;
	}
	
	/**
	 * Executes process request to server and stores the url of the
	 * resulting project. The method does not wait until results are
	 * finished computed.
	 * @param pictureLeft with left eye perspective view
	 * @param pictureRight with right eye perspective view
	 * @param serverNumber index of the server to send the request to
	 * @return 0 if completed successfully, -1 if error
	 */
	public static int uploadAndProcess(Bitmap pictureLeft, Bitmap pictureRight, int serverNumber) {
		Bitmap bitmapA;
		Bitmap bitmapB;
		String pathA;
		String pathB;
		
		DepthServerClient requestServer;
		
		// Uploads are fitted into a defaultHeight square, while pictures are taken at
		// defaultWidth.
		bitmapA = BitmapResize.normalizeBitmapSize(pictureLeft, Config.defaultHeight, Config.defaultHeight, true);
		bitmapB = BitmapResize.normalizeBitmapSize(pictureRight, Config.defaultHeight, Config.defaultHeight, true);
		pathA = ProjectStorage.writeBitmap("uploadA.jpg", bitmapA);
		pathB = ProjectStorage.writeBitmap("uploadB.jpg", bitmapB);
		if (pathA == null || pathB == null) {
			return -1;
		}
		
		requestServer = new DepthServerClient();
		// This stores the project URL that checkProgress and retrieveResults read later. A failed
		// request stores "", never null, so the length check covers it.
		projectUrl = requestServer.sendProcessRequest("tvl1", new String[]{pathA, pathB}, serverNumber);
		if (projectUrl.length() == 0) {
			Log.e("WEBALGORITHMS", "Bad response from depth server: " + projectUrl);
			return -1;
		}
		return 0;
	}
	
	/**
	 * Retrieves the Files (JPG, PNG) of a LDI-format project stored on
	 * a server, and saves them under the given path. Blocks until
	 * all of the files are received.
	 * @param prefix of the project to store the files to
	 */
	public static int retrieveResults(String prefix) {
		// Each retrieveFile adds 0 or -1. The sum is 0 only if all five succeed. Two failures give
		// -2.
		int result = 0;
		String depthFile;
		String backgroundImageFile;
		String foregroundImageFile;
		String backgroundDepthFile;
		String foregroundDepthFile;
		DepthServerClient requestServer;
		
		requestServer = new DepthServerClient();
		// resolve paths
		depthFile = ProjectStorage.resolveImagePath(prefix, "depth.png", true);
		backgroundImageFile = ProjectStorage.resolveImagePath(prefix, "LDI_BG_left.jpg", true);
		foregroundImageFile = ProjectStorage.resolveImagePath(prefix, "LDI_FG_left.png", true);
		backgroundDepthFile = ProjectStorage.resolveImagePath(prefix, "LDI_BG_depth.png", true);
		foregroundDepthFile = ProjectStorage.resolveImagePath(prefix, "LDI_FG_depth.png", true);
		// retrieve images
		result += DepthServerClient.retrieveFile(projectUrl + "depth.png", depthFile);
		result += DepthServerClient.retrieveFile(projectUrl + "LDI_BG_left.jpg", backgroundImageFile);
		result += DepthServerClient.retrieveFile(projectUrl + "LDI_FG_left.png", foregroundImageFile);
		result += DepthServerClient.retrieveFile(projectUrl + "LDI_BG_depth.png", backgroundDepthFile);
		result += DepthServerClient.retrieveFile(projectUrl + "LDI_FG_depth.png", foregroundDepthFile);
		
		return result;
	}
	
}
