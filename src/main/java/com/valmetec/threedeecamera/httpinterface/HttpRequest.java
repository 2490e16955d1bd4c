package com.valmetec.threedeecamera.httpinterface;

import com.valmetec.genericcode.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Generic HTTP Request class. Executes a request on a URL
 * and returns a string response. HTTP status codes are not knowingly handled.
 *
 */
public final class HttpRequest {

	/**
	 * Executes a GET request on a URL and returns the string response. HTTP status codes
	 * are not considered. 
	 * @param url
	 * @return HTTP response as string, or null if Exception (message is logged).
	 */
	public static String get(String url) {
		// A new client is made for each call and shut down in finally, so its connections are
		// released on both paths.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet;
		HttpParams httpParameters;
		String result;

		try {
			// sets up parameters
			httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity responseEntity = response.getEntity();
			// The body is returned whatever the HTTP status, so callers decide success by matching
			// its text.
			result = EntityUtils.toString(responseEntity, "UTF-8");
		} catch (final Exception e) {
			if (e.getMessage() != null)
				Log.e("HTTPREQUEST", "Exception message:" + e.getMessage());
			if (e.toString() != null)
				Log.e("HTTPREQUEST", "Exception string:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Executes a multipart POST request on a URL with a set of parameters and an ArrayList
	 * of files. The files are included in the post request as the field name 'file_x', where
	 * x starts at 0 and counts the files sequentially.
	 * @param url
	 * @param params hashmap of string key-value pairs
	 * @param files ArrayList of Java.IO.File
	 * @return HTTP response as string, or null if Exception (message is logged).
	 */
	public static String post(String url, Hashtable<String, String> params, ArrayList<File> files) {
		// File parts are named file_0, file_1 and so on, in list order. Hashtable key order is
		// unspecified, so text parts come in no fixed order.
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response;
		HttpParams  httpParameters;
		HttpEntity responseEntity;
		HttpClient  httpClient = new DefaultHttpClient();
		String result;
		FileBody contentBody;
		MultipartEntity multipartContent;
		try {
			// sets up parameters
			httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			// add forms using "file_" + index
			for (int i = 0; i < files.size(); i++) {
				contentBody = new FileBody(files.get(i));
				multipartContent.addPart("file_" + i, contentBody);
				// File.length() reports 0 for a missing file.
				Log.i("HTTPREQUEST", "Including file to POST:" + files.get(i).getPath() + " of length " + files.get(i).length());
			}
			// add normal parameters
			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = params.get(key);
				// Hashtable rejects null values, so value is never null here.
				multipartContent.addPart(key, 
						new StringBody(value));
			}
			// get response
			httpPost.setEntity(multipartContent);
			response = httpClient.execute(httpPost);
			responseEntity = response.getEntity();
			result = EntityUtils.toString(responseEntity, "UTF-8");
			Log.v("HTTPREQUEST", "Response: " + result);
		} catch (final Exception e) {
			// Aborting releases the request's connection before the manager shuts down.
			httpPost.abort();
			if (e.getMessage() != null)
				Log.e("HTTPREQUEST", "Exception message:" + e.getMessage());
			if (e.toString() != null)
				Log.e("HTTPREQUEST", "Exception string:" + e.toString());
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
