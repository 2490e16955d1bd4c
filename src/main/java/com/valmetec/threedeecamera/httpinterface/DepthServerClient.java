package com.valmetec.threedeecamera.httpinterface;

import android.os.Build;

import com.valmetec.genericcode.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Encapsulates interaction with the depth server.
 *
 */
public final class DepthServerClient {

	/** server URLs **/
	public static String[] serverUrls = null;
	/** folder for process requests on the server **/
	private String processPath = "DepthServer/";
	/**
	 * Paths are appended directly to a server URL, so each URL is expected to end with '/'.
	 */
	private String checkLoadPath = "checkload/";
	/** folder for static content retrieval on the server **/
	private String staticPath = "static/";

	/**
	 * Saves payload of a Get response to a file at the path
	 * that is specified with the second parameter.
	 */
	public static int retrieveFile(String filePathUrl, String destinationPath) {
		
		// Returns 0 on success and -1 on any failure. After a failed transfer, a partial file can
		// remain at destinationPath.
		Log.v("HTTPINTERFACE", "Retrieving: " + filePathUrl + " to " + destinationPath);
		URL url;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;
		int totalSize;
		int downloadedSize;
		byte[] buffer;
		int bufferLength;

		try {
			url = new URL(filePathUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 30 s.
			urlConnection.setReadTimeout(30000);
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			File file = new File(destinationPath);
			fileOutput = new FileOutputStream(file);
			inputStream = urlConnection.getInputStream();
			totalSize = urlConnection.getContentLength();
			downloadedSize = 0;
			buffer = new byte[1024];
			bufferLength = 0;

			// read() returns -1 at end of stream, which ends the loop.
			while ((bufferLength = inputStream.read(buffer)) > 0 ) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			Log.v("HTTPINTERFACE", "Saved " + downloadedSize + " bytes to file " + destinationPath);
			// The second close in finally then has no effect.
			fileOutput.close();
			return 0;

		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutput != null)
					fileOutput.close();
				if (inputStream != null)
					inputStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return -1;
	}

	/**
	 * Checks if servers[index] is loaded and returns one of the possible server states
	 * @return one of the following: 0 for available, -5 for not available,
	 * -1 if there was no answer
	 */
	public final int checkLoad(int index) {
		String url;
		String result;
		int returncode = -1;
		// serverUrls must be non-null and index must be in range. A null entry gives -1 without
		// any request.
		if (serverUrls[index] != null) {
			url = serverUrls[index] + checkLoadPath;
			Log.i("HTTPINTERFACE", "Sending checkLoad/ request to " + url);
			result = HttpRequest.get(url);
			if (result != null) {
				// Any body containing "go ahead" counts as available. Every other reply gives -5.
				if (result.contains("go ahead")) {
					Log.v("HTTPINTERFACE", "checkload received" + result);
					returncode = 0;
				} else {
					Log.e("HTTPINTERFACE", "checkload says: " + result);
					returncode = -5;
				}
			}
		}
		return returncode;
	}


	/**
	 * Queues a request to process the first two files provided with specified algorithm.
	 * @param algorithm to ask the server to run
	 * @param imagePaths to send to algorithm
	 * @return path to where results are reported, or empty string if error
	 */
	public final String sendProcessRequest(String algorithm, String[] imagePaths, int serverIndex) {
		String url;
		String response;
		String result;
		
		ArrayList<File> images = new ArrayList<File>();
		// Exactly the first two paths are sent. Fewer than two throws.
		for (int i=0; i<2; i++) {
			images.add(new File(imagePaths[i]));
			Log.i("HTTPINTERFACE", "Uploading file " + imagePaths[i]);
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("action", algorithm);
		// The ID is "35" followed by 13 digits, each a field length mod 10. For example, a
		// 6-character BRAND adds the digit 6, for 15 characters in all.
		params.put("user", "35" +
				Build.BOARD.length() % 10 +
				Build.BRAND.length() % 10 +
				Build.CPU_ABI.length() % 10 +
				Build.DEVICE.length() % 10 +
				Build.DISPLAY.length() % 10 +
				Build.HOST.length() % 10 +
				Build.ID.length() % 10 +
				Build.MANUFACTURER.length() % 10 +
				Build.MODEL.length() % 10 +
				Build.PRODUCT.length() % 10 +
				Build.TAGS.length() % 10 +
				Build.TYPE.length() % 10 +
				Build.USER.length() % 10
				);

		// Checked only after the files and parameters are built. With no server list, no request
		// is sent.
		if (serverUrls == null) {
			return "";
		}

		url = serverUrls[serverIndex] + processPath;
		Log.i("HTTPINTERFACE", "Sending process() request to " + url);
		response = HttpRequest.post(url, params, images);
		if (response == null) {
			return "";
		}
		// Line breaks are stripped for the URL, but the length check counts them. For example,
		// "ab12\n" has length 5 and is accepted.
		result = serverUrls[serverIndex] + staticPath + response.replaceAll("[\n\r]", "");
		// Only a 4 to 7 character response is taken as a project prefix. Failures return "", never
		// null.
		if (!(response.length() > 3 && response.length() < 8)) {
			Log.e("HTTPINTERFACE", "Bad response received: " + result);
			return "";
		} else {
			Log.v("HTTPINTERFACE", "Result project prefix received: " + result);
			return result;
		}
	}
}
