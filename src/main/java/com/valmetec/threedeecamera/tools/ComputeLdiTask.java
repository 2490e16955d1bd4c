/*
 * Runs the native layered-depth-image computation for the owner's project off the UI thread, then
 * reports the outcome. doInBackground posts progress 86 and calls CvLDI.doLDI on the project
 * directory, keeping its integer result, or -2 when it throws. onPostExecute, on the UI thread,
 * shows an error dialog and tracks the outcome in Analytics, then pushes progress to 100 and calls
 * owner.stopAndRefresh.
 */
package com.valmetec.threedeecamera.tools;

import android.os.AsyncTask;

import com.valmetec.cvalgorithms.CvLDI;
import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ComputeProject;

import java.io.File;

/**
 * Computes the layered depth images of the project with the native code.
 */
final class ComputeLdiTask extends AsyncTask
{
	int resultCode = 0;
	
	final ComputeController owner;
	
	ComputeLdiTask(ComputeController owner)
	{
		this.owner=owner;
	}
	
	@Override
	protected final Object doInBackground(Object...arguments)
	{
		resultCode=0;
		
		ComputeProject.postProgress(86);
		Log.i("ASYNCDEPTHMAP", "Preparing to compute LDIs");

		try
		{
			resultCode = CvLDI.doLDI(ProjectStorage.getPrefixPath(owner.prefix) + File.separator);
		}
		catch(Exception e)
		{
			Log.e("ASYNCDEPTHMAP", "Exception during JNI LDI computation:" + e.getMessage());
			resultCode = -2;
			NativeErrorDialog.showNativeError(owner.activity, e.toString());
		}
		
		return resultCode;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Integer resultCode = (Integer)result;
		
		if(resultCode != 0)
		{
			// When the activity is finishing, both the dialog and the error tracking are skipped;
			// success is tracked either way.
			if(!owner.activity.isFinishing())
			{
				new MessageDialog(owner.activity,"Server error","Couldn't compute high-resolution scene, low resolution is still available (errcode=" + resultCode + ")");	    	
			
				if(resultCode==-2)
					Analytics.trackPage("/LDI/exception");
				else
					Analytics.trackPage("/LDI/otherError");
			}
		}
		else
			Analytics.trackPage("/LDI/successfullyComputed");

		// Progress reaches 100 before stopAndRefresh on both the success path and the error path.
		publishProgress(100);
		owner.stopAndRefresh();
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) 
    {
		// Only publishProgress(100) is called in this class, so values[0] is always an Integer
		// here.
		ComputeProject.postProgress((Integer)values[0]);
	}
}
