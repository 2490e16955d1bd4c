/*
 * Background step of the compute pipeline that fetches the project's results from the server and
 * reports progress at 75 and then 85. It shows an error dialog when the result code is non-zero,
 * and then starts ComputeLdiTask in either case.
 */
package com.valmetec.threedeecamera.tools;

import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ComputeProject;
import com.valmetec.threedeecamera.httpinterface.WebAlgorithms;

/**
 * Downloads the results from the server.
 */
final class DownloadResultsTask extends AsyncTask
{
	final ComputeController owner;

	DownloadResultsTask(ComputeController owner)
	{
		this.owner=owner;
	}
	
	int resultCode = 0;

	@Override
	protected final Object doInBackground(Object... arg)
	{
		resultCode=0;

		ComputeProject.postProgress(75);
		Log.i("ASYNCDEPTHMAP", "Preparing to download results");
		resultCode = WebAlgorithms.retrieveResults(owner.prefix);
		return resultCode;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Integer resultCode = (Integer)result;

		// A failed download still leads to the next stage; the dialog is skipped when the activity
		// is finishing, since it needs a live window.
		if(resultCode != 0)
		{
			//only display an error if the activity is still shown.
			if(!owner.activity.isFinishing())
				new MessageDialog(owner.activity,"Server error","Couldn't save project.. maybe server went offline (errcode=" + resultCode + ")");
		}

		publishProgress(85);

		new ComputeLdiTask(owner).execute();
	}

	@Override
	protected final void onProgressUpdate(Object... values)
	{
		ComputeProject.postProgress((Integer)values[0]);
	}
}
