/*
 * Screen that, on creation, starts a CollectLogTask owned by this activity and keeps a reference
 * to it. Helpers show an indeterminate, cancellable progress dialog, dismiss it, and cancel the
 * task while it runs.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

public class DebugMenu extends Activity
{
    /**
     * Platform line separator read from the system properties.
     */
    public static final String lineSeparator =
            System.getProperty("line.separator");

    ProgressDialog progressDialog;

    private CollectLogTask task;

    Intent intent;

    /**
     * Dismisses only a dialog that is showing, then drops the reference so a later call does
     * nothing.
     */
    static void dismissProgressDialog(DebugMenu menu)
    {
        if (menu.progressDialog != null && menu.progressDialog.isShowing())
        {
            menu.progressDialog.dismiss();
            menu.progressDialog = null;
        }
    }

    final void cancelTask()
    {
        // Only a RUNNING task is cancelled; cancel(true) may interrupt its worker thread. A
        // pending or finished task keeps its reference.
        if (task != null
                && task.getStatus() == AsyncTask.Status.RUNNING)
        {
            task.cancel(true);
            task = null;
        }
    }

    final void showProgress(String text)
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(true);
        // Being cancellable, the dialog can be closed by the user, which notifies the listener
        // bound to this menu.
        progressDialog.setOnCancelListener(new DebugMenuCancelListener(this));
        progressDialog.show();
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        // execute() returns the task itself, hence the cast.
        task =
                (CollectLogTask) new CollectLogTask(this).execute();
    }
}
