/*
 * Handles the confirm click of a save dialog by renaming a project's prefix directory to the text
 * typed in an EditText. It then stores that text as the global "selectedProject" preference and,
 * when a Handler was supplied, posts a message to it.
 */
package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.valmetec.genericcode.Log;
import com.valmetec.genericcode.Preferences;

final class SaveSceneListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final String prefix;
    final Activity activity;
    final Handler handler;

    SaveSceneListener(EditText neditText, String nprefix, Activity nactivity, Handler nhandler) {
        
        editText = neditText;
        prefix = nprefix;
        activity = nactivity;
        handler = nhandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text is read when the click happens, not when the listener is built.
        String newName = editText.getText().toString();
        Log.v("MAINMENU", "saving project from prefix " + prefix + " to prefix " + newName);
        ProjectStorage.renamePrefixDir(prefix, newName);
        Preferences prefs = new Preferences(activity);
        prefs.setGlobal("selectedProject", newName);
        // A null handler skips notification; the posted message is empty, so it only signals that
        // the save ran.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
