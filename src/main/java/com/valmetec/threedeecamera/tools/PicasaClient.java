/*
 * Talks to a photo album web service over HTTP. Login posts the credentials and keeps the returned
 * token in the static authToken, which each later request sends in its Authorization header.
 * findAlbum looks for the album titled "3D Pictures" and stores its id in albumId. createAlbum
 * adds such an album, and uploadImage posts image files into albumId. An upload response sets
 * lastImageSrc and lastImageId, and deleteImage removes an entry by URL. Public methods return
 * null on success and a message string on failure; all state is static and shared.
 */
package com.valmetec.threedeecamera.tools;

import com.valmetec.genericcode.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class PicasaClient {

	/**
	 * Form field names and values for the credential post that login builds.
	 */
	public static String loginUrl = "https://www.google.com/accounts/ClientLogin",
			feedUrl = "https://picasaweb.google.com/data/feed/api/user/",
	// member data
			formContentType = "application/x-www-form-urlencoded",
			accountTypeKey = "accountType", emailKey = "Email",
			passwordKey = "Passwd", serviceKey = "service",
			sourceKey = "source", loginTokenKey = "logintoken",
			loginCaptchaKey = "logincaptcha", accountGoogle = "GOOGLE",
			accountHosted = "HOSTED", accountHostedOrGoogle = "HOSTED_OR_GOOGLE",
			picasaService = "lh2";

	/**
	 * albumTitle holds the same text findAlbum matches. authToken stays null until login reads it,
	 * and albumId until findAlbum finds the album.
	 */
	static String albumTitle = "3D Pictures",
			albumSummary = "3D Pictures created with 3D Camera for Android",
			authToken = null, albumId = null;

	public static String lastImageSrc = null;
	public static String lastImageId = null;

	public static String createAlbum(String userName) {
		String returnMessage = null;
		// Without a token no request is sent and the caller gets a message instead.
		if (authToken == null) {
			returnMessage = "authToken was not set (perform Picasa login)";
		} else {
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(
					feedUrl
							+ userName);
			post.setHeader("Authorization", "GoogleLogin auth=" + authToken);
			post.setHeader("GData-Version", "2");
			post.setHeader("Content-type",
					"application/atom+xml; charset=UTF-8");

			String datastring = "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/' xmlns:gphoto='http://schemas.google.com/photos/2007'>"
					+ "<title type='text'>"
					+ albumTitle
					+ "</title>"
					+ "<summary type='text'>"
					+ albumSummary
					+ "</summary>"
					+ "<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#album'></category>"
					+ "</entry>";

			HttpResponse response;
			try {
				post.setEntity(new StringEntity(datastring, "UTF-8"));
				response = client.execute(post);
			} catch (Exception e) {
				return "album creation exception: " + e.getMessage();
			}

			// Only 201 Created counts as success; any other status becomes a message with its code
			// and reason.
			if (response.getStatusLine().getStatusCode() != 201) {
				returnMessage = "Add album response: "
						+ response.getStatusLine().getStatusCode() + " # "
						+ response.getStatusLine().getReasonPhrase();
			}
		}

		return returnMessage;
	}

	/**
	 * Streams the file in 8 KB chunks as the raw POST body, with the Slug header carrying the
	 * title. It then reads the whole response and hands it to updateLastUploadedImageUrl. A
	 * failing status makes getInputStream throw, which lands in the IOException branch.
	 */
	private static String uploadFile(String postUrl, File file, String title,
			String contentType) {
		String returnMessage = null;

		try {
			URL url = new URL(postUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Authorization", "GoogleLogin auth="
					+ authToken);
			connection.setRequestProperty("Content-type", contentType);
			connection.setRequestProperty("Slug", title);

			byte[] buffer = new byte[8192];
			int count = 0;

			OutputStream ostream = connection.getOutputStream();
			FileInputStream istream = new FileInputStream(file);
			// read returns -1 at end of file, which ends the loop.
			while ((count = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, count);
			}
			istream.close();
			ostream.flush();
			ostream.close();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			// Lines are joined without separators, which is enough for parsing the XML reply.
			String line = "", result = "";
			while ((line = rd.readLine()) != null) {
				result += line;
			}
			rd.close();
			Log.v("PICASA", "upload response: " + result);
			String message = updateLastUploadedImageUrl(result);
			if (message != null) {
				returnMessage = message;
			}
		} catch (IOException e) {
			returnMessage = "picture upload exception: " + e.getMessage();
		}
		return returnMessage;
	}

	/**
	 * Posts the credentials as a URL-encoded form. Any status other than 200 yields one generic
	 * failure message.
	 */
	public static String login(String Login, String Password) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(loginUrl);
		post.setHeader("Content-type", formContentType);

		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		formparams.add(new BasicNameValuePair(accountTypeKey, accountGoogle));
		formparams.add(new BasicNameValuePair(emailKey, Login));
		formparams.add(new BasicNameValuePair(passwordKey, Password));
		formparams.add(new BasicNameValuePair(serviceKey, picasaService));
		formparams
				.add(new BasicNameValuePair(sourceKey, "R120-3DCamera-"
						+ "1"));

		HttpResponse response;
		try {
			post.setEntity(new UrlEncodedFormEntity(formparams));
			response = client.execute(post);
		} catch (Exception e) {
			return "processLogin error: " + e.getMessage();
		}

		String message;
		if (response.getStatusLine().getStatusCode() == 200) {
			try {
				HttpEntity entity = response.getEntity();
				// read response
				InputStream in = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Any line containing "Auth" sets the token to the text after its first '=',
					// so "Auth=abc" gives "abc" and a later match overwrites an earlier one. If no
					// line matches, null is still returned and authToken keeps its old value.
					if (line.contains("Auth")) {
						authToken = line.split("=")[1];
					}
				}
				reader.close();
				in.close();
				return null;
			} catch (Exception e) {
				message = "processLogin response error: " + e.getMessage();
			}
		} else {
			message = "Picasa login failure: bad login/password or too many failed attempts";
		}
		return message;
	}

	public static String uploadImage(String PicasaMail, String sceneName,
			String path) {
		// albumId must already have been set by findAlbum, because it is part of the target URL.
		String postUrl = feedUrl
				+ PicasaMail + "/albumid/" + albumId;
		Log.v("PICASAUPLOAD", "uploading image:" + path);
		File file = new File(path);
		// Takes the first four characters, "LDI_". The title runs from the last occurrence of this
		// marker in the path, and a path without it makes substring throw.
		String searchName = "LDI_FG_left.png".substring(0, 4);
		String title = path.substring(path.lastIndexOf(searchName));
		// For example, path "/x/LDI_FG_left.png" and scene "beach" give "beach_LDI_FG_left.png".
		title = sceneName + "_" + title;
		Log.v("PICASAUPLOAD", "computed image name: " + title);
		return uploadFile(
				postUrl,
				file,
				title,
				path.endsWith(".png") ? "image/png" : "image/jpeg");
	}

	/**
	 * Returns the first child's text when it is a text or CDATA node, otherwise an empty string. A
	 * null element throws, and callers catch that.
	 */
	private static String getText(Element element) {
		Node child = element.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}

	/**
	 * Walks the feed's entry elements in order and reads the first gphoto:id and title of each. It
	 * stops at the first title equal to "3D Pictures". An empty feed or no match returns "no".
	 * Network, parse or missing-element errors all become one message, and the HTTP status is
	 * never checked.
	 */
	public static String findAlbum(String login) {
		String path = feedUrl + login;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(path);
			get.setHeader("Authorization", "GoogleLogin auth=" + authToken);
			get.setHeader("GData-Version", "2");

			HttpResponse response = client.execute(get);

			HttpEntity entity = response.getEntity();

			String xml = EntityUtils.toString(entity, HTTP.UTF_8);

			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc = builder.parse(is);

			NodeList nodes = doc.getElementsByTagName("entry");
			NodeList nodes2;

			String[] ids = new String[nodes.getLength()];
			String[] titles = new String[nodes.getLength()];

			for (int k = 0; k < nodes.getLength(); k++) {
				Element element = (Element) nodes.item(k);
				nodes2 = element.getElementsByTagName("gphoto:id");
				Element subElement = (Element) nodes2.item(0);
				ids[k] = getText(subElement);

				element = (Element) nodes.item(k);
				nodes2 = element.getElementsByTagName("title");
				subElement = (Element) nodes2.item(0);
				titles[k] = getText(subElement);
				if (titles[k].contentEquals("3D Pictures")) {
					albumId = ids[k];
					return null;
				}
			}

			return "no";

		} catch (Exception ex) {
			return "Can't read Picasa albums";
		}
	}

	public static String deleteImage(String path) {
		Log.v("PICASAUPLOAD", "removing image:" + path);
		HttpDelete delete = new HttpDelete(path);
		HttpClient client = new DefaultHttpClient();

		try {
			delete.setHeader("Authorization", "GoogleLogin auth=" + authToken);
			delete.setHeader("GData-Version", "2");
			// "If-Match: *" lets the delete go ahead whatever version of the entry is current.
			delete.setHeader("If-Match", "*");
			// resp: HTTP/1.1 200 OK
			HttpResponse response = client.execute(delete);
			// Only 200 counts as success.
			if (response.getStatusLine().getStatusCode() != 200) {
				return "picture delete response: "
						+ response.getStatusLine().getStatusCode()
						+ " # "
						+ response.getStatusLine().getReasonPhrase();
			} else
				return null;

		} catch (Exception e) {
			String message = "picture delete exception: " + e.getMessage();
			Log.e("PICASAUPLOAD", message);
			// The trace is logged one frame per line before the message is returned.
			StackTraceElement[] stack = e.getStackTrace();
			Log.e("PICASAUPLOAD", e.toString() + "\n\n");
			Log.e("PICASAUPLOAD", "--------- Stack trace ---------\n\n");
			for (int i = 0; i < stack.length; i++) {
				Log.e("PICASAUPLOAD", "    " + stack[i].toString() + "\n");
			}
			Log.e("PICASAUPLOAD", "-------------------------------\n\n");
			return message;
		}
	}

	/**
	 * Takes the src attribute of the first content element and the text of the first id element.
	 * If either is missing, the resulting exception becomes the returned message and lastImageSrc
	 * is cleared, while lastImageId keeps its previous value.
	 */
	private static String updateLastUploadedImageUrl(String ResultString) {
		String returnMessage = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(ResultString));
			Document doc = db.parse(is);

			NodeList nodes = doc.getElementsByTagName("content");
			Element element = (Element) nodes.item(0);
			lastImageSrc = element.getAttribute("src");

			nodes = doc.getElementsByTagName("id");
			lastImageId = nodes.item(0).getChildNodes().item(0).getNodeValue();
			Log.v("PICASA", "got Picasa url for image: " + lastImageId);

		} catch (Exception e) {
			returnMessage = " updateLastUploadedImageUrl Exception: "
					+ e.getMessage();
			Log.e("PICASAUPLOAD", returnMessage);
			lastImageSrc = null;
		}
		return returnMessage;
	}

}
