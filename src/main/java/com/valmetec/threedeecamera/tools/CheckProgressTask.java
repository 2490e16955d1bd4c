/*
 * Timer task that polls the server for the owner's project progress. When progress reads 0 it
 * starts DownloadResultsTask and cancels itself; after repeated attempts it gives up instead.
 */
package com.valmetec.threedeecamera.tools;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.SelectProject;
import com.valmetec.threedeecamera.httpinterface.WebAlgorithms;

import java.util.TimerTask;

/**
 * Ran regularly, checks with the server if project is finished.
 */
final class CheckProgressTask extends TimerTask
{
	final ComputeController owner;

	CheckProgressTask(ComputeController owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		if(owner.prefix == null)
		{
			Log.e("ASYNCDEPTHMAP", "Timer was set with a null prefix, canceling it");
			cancel();
			return;
		}

		int progress = WebAlgorithms.checkProgress();
		if(progress == 0)
		{
			//the depth map should be ready, download it
			SelectProject.computing=0;
			new DownloadResultsTask(owner).execute();	   		
			// cancel only stops future runs; the rest of this run still executes, including the
			// attempt check and the increment.
			cancel();
		}
		// The counter is reset to 0 at scheduling and raised after this check, so the give-up
		// branch first fires on the 42nd run (count 41).
		if(owner.attemptCount > 40)
		{
			Log.e("ASYNCDEPTHMAP", "Too many doCheckProgress attempts, giving up");
			cancel();
			SelectProject.computing=0;

			if(owner.selectProject != null)
				owner.selectProject.refreshHandler.sendMessage(owner.selectProject.refreshHandler.obtainMessage());
		}

		owner.attemptCount++;
	}
}
