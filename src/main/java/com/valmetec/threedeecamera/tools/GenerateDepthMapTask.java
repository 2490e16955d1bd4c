package com.valmetec.threedeecamera.tools;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ComputeProject;
import com.valmetec.threedeecamera.httpinterface.DepthServerClient;
import com.valmetec.threedeecamera.httpinterface.WebAlgorithms;

import java.util.Timer;

/**
 * Handles the whole computation process by successively calling
 * - the stereo matching algorithm
 * - the HTTP engine to download the results
 * - the CV_LDI algorithm.
 */
final class GenerateDepthMapTask extends AsyncTask
{
	/**
	 * Written in doInBackground, read in onPostExecute: 0 ok, -1 network, -3 missing image, -4
	 * size mismatch, -5 server busy, other nonzero unknown.
	 */
	int resultCode = 0;
	
	final ComputeController owner;
	
	GenerateDepthMapTask(ComputeController owner)
	{
		this.owner=owner;
	}
	
	@Override
	protected final Object doInBackground(Object... arg)
	{								
		//Upload both images and parameters to web Server
		if(LiteVersion.isLite)
		{
			publishProgress(0);

			DepthServerClient depthServerClient = new DepthServerClient();
			// Lite builds first ask the server whether it can take the job; a nonzero code skips
			// the upload and is reported as is.
			resultCode = depthServerClient.checkLoad(owner.retryCount);
			
			if(resultCode!=0)
				return null;
		}

		publishProgress(10);								

		//Get the images
		Bitmap left = ProjectStorage.loadBitmap(owner.prefix,"left.jpg");
		// Does not return, so the right image is still checked; the -3 test below covers both.
		if(left == null) //Whatever happens terminate the activity
		{
			Log.e("ASYNCDEPTHMAP", "Generate - Missing left image");
			resultCode = -3;
		}

		Bitmap right =  ProjectStorage.loadBitmap(owner.prefix,"right.jpg"); //for now the right image is required
		if(right == null) //Whatever happens terminate the activity
		{
			Log.e("MAINMENU", "Generate - Missing right image");
			resultCode = -3;
		}

		//Here we know that none of the images are null so we can safely read the sizes
		if(resultCode != -3)
		{
			// Sizes must match exactly, e.g. 1024x768 against 1024x768; any difference gives -4.
			if(left.getWidth() == right.getWidth() && left.getHeight() == right.getHeight())
			{
				resultCode = WebAlgorithms.uploadAndProcess(left, right,owner.retryCount);
				publishProgress(20);
			}
			else
				resultCode = -4; //images don't have the same size, this project is useless: delete it.
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object unused)
	{
		Log.v("ASYNCDEPTHMAP", "RenderStage1: onPostExecute");

		// When the app is not initialized, only a log line is written: no dialog and no polling.
		if(!AppController.initialized)
			Log.e("ASYNCDEPTHMAP", "lost control");

		else if(resultCode == -3)
		{
			new MessageDialog(owner.activity,"Error","Problem reading image, retry with another set of pictures.");
			owner.finishAndStopCompute();
		}

		else if(resultCode == -1)
		{
			// network error
			new MessageDialog(owner.activity,"Error","Problem reading response from the server. Try again later..");
			owner.finishAndStopCompute();
		}
		else if(resultCode == -4)
		{
			new MessageDialog(owner.activity,"Error","The 2 pictures should have exactly the same size. Please delete this project.");
			owner.finishAndStopCompute();
		}
		else if (resultCode == -5)
		{
			new MessageDialog(owner.activity,"Error","Server is very busy, please try again in a minute or so.");
			owner.finishAndStopCompute();
		}
		else if (resultCode != 0)
		{
			new MessageDialog(owner.activity,"Error","Unknown problem, maybe it's temporary. Make sure you have the latest version of 3D Camera, and try again later.");
			owner.finishAndStopCompute();
		}
		else
		{
			// the server has received my request - checks every 5 seconds after 15 seconds
			new Timer().schedule(new CheckProgressTask(owner),owner.timeoutMillis,owner.pollIntervalMillis);
			// Reset here; the first check runs only after timeoutMillis.
			owner.attemptCount = 0;
		}
	}

	@Override
	protected final void onPreExecute() 
	{
		Log.v("ASYNCDEPTHMAP", "RenderStage1: onPreExecute");

		Analytics.trackPage("/generateDepthMap");

		// Special projects show the save dialog before the upload starts.
		if(Project.isSpecialProject(owner.prefix))
		{
			Project.showSaveSceneDialog(owner.activity, owner.prefix, null);
		}
	}

	@Override
	protected final void onProgressUpdate(Object... values) 
	{
		ComputeProject.postProgress((Integer)values[0]);
	}
}
