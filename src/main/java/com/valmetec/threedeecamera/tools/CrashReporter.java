/*
 * Uncaught-exception handler that turns a crash into a text report: the stack trace plus version,
 * package, phone model and Android version. It writes the report to a file under the project
 * storage root, posts it as a form to a server URL, then passes the exception to the handler that
 * was the default when this instance was built. loadPackageInfo fills the static device fields;
 * until it runs, or if the package lookup fails, they read "unknown".
 */
package com.valmetec.threedeecamera.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Crash handler that saves and uploads the stack trace of uncaught exceptions.
 *
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler 
{
	private Thread.UncaughtExceptionHandler PreviousHandler;
	
	private static String VersionName = "unknown",PackageName = "unknown";
	private static String PhoneModel = "unknown";
	private static String AndroidVersion = "unknown";
	
	private String URL;
	private String localPath = null;    
	
	public CrashReporter(String url)
	{        
		URL = url;        
		// The storage root is read only once, here; if it is null at construction, this instance
		// never writes a local file.
		if (ProjectStorage.rootDir != null)
			localPath = ProjectStorage.rootDir.getPath();
		// Captured at construction; the last step of uncaughtException delegates to it, so the
		// usual crash handling still runs afterwards.
		PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();//store default handler
	}
	
	public final static void loadPackageInfo(Context app) 
	{
		PackageManager packageManager = app.getPackageManager();
		PackageInfo packageInfo;
	
		try 
		{
			packageInfo= packageManager.getPackageInfo(app.getPackageName(), 0);
			VersionName = packageInfo.versionName;
			PackageName = packageInfo.packageName;
			PhoneModel=android.os.Build.MODEL;
			AndroidVersion=android.os.Build.VERSION.RELEASE; 
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}    	
	
	//called if Exception occurred
	public final void uncaughtException(Thread thread, Throwable exception) 
	{
		// Each report gets a generated name with a .stacktrace suffix, used both as the local file
		// name and as the "filename" form field.
		String filename = ProjectNameGenerator.generate()+".stacktrace";
		
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		exception.printStackTrace(printWriter);

		String stacktrace = stringWriter.toString();
		stacktrace += "\nVersion : " + VersionName + "\n";
		stacktrace += "Package : " + PackageName + "\n";
		stacktrace += "Phone Model : " + PhoneModel + "\n";
		stacktrace += "Android Version : " + AndroidVersion + "\n";   

		printWriter.close();    
		
		//write trace to local file        
		if(localPath != null) 
		{                   
			try 
			{   
				BufferedWriter fileWriter = new BufferedWriter(new FileWriter(localPath+"/"+ filename));
				fileWriter.write(stacktrace);
				fileWriter.flush();
				fileWriter.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		//upload to the server
		if(URL != null) 
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("filename", filename));
			nameValuePairs.add(new BasicNameValuePair("stacktrace", stacktrace));

			try 
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				// The request runs on the crashing thread and its response is ignored; an
				// IOException is only printed, so the previous handler is still reached.
				httpClient.execute(httpPost);            
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}        

		//call original handler    
		PreviousHandler.uncaughtException(thread, exception);
	}
}
