/*
 * Dumps the device log on a background thread, keeps its newest part and offers it for sending by
 * email from the debug menu. onPreExecute shows a progress message on the DebugMenu.
 * doInBackground runs `logcat -d` and copies its output line by line into a StringBuilder.
 * onPostExecute trims that text to maxLogLength characters, stores a send intent in
 * debugMenu.intent, opens a chooser, dismisses the progress dialog and finishes the activity. An
 * IOException is only logged, so whatever text was read before it is still sent.
 */
package com.valmetec.threedeecamera;

import android.content.Intent;
import android.os.AsyncTask;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.AppController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class CollectLogTask extends AsyncTask<Void, Void, StringBuilder> {
    final DebugMenu     debugMenu;
    final int           maxLogLength;
    
    CollectLogTask(DebugMenu debugMenu) {
        this.debugMenu = debugMenu;
        // The cap is in characters and applies to the newest part of the log: a 150000-character
        // dump loses its first 50000.
        this.maxLogLength = 100000;
    }
    
    private static StringBuilder readLogcat() {
        StringBuilder sb = new StringBuilder();
        
        try {
            // The -d flag makes logcat print the current buffer and exit, so the read loop reaches
            // end of stream instead of waiting for new entries.
            String[] cmd = { "logcat", "-d" };
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
    
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                // readLine strips line terminators, so a separator is appended after each line to
                // keep the dump readable.
                sb.append(DebugMenu.lineSeparator);
            }
            bufferedReader.close();
            process.destroy();
        } catch (IOException e) {
            Log.e("DEUBGMENU", "CollectLogTask.doInBackground failed: " + e);
        }

        return sb;
    }
    
    protected StringBuilder doInBackground(Void... v) {
        return readLogcat();
    }
    
    @Override
    protected void onPostExecute(StringBuilder logcat) {
        if (logcat != null) {
            // Keep only the last maxLogLength characters
            int trimSize = logcat.length() - maxLogLength;
            // A log that already fits gives zero or a negative trim; a 130000-character log gives
            // 30000, and delete(0, 30000) keeps the last 100000.
            if (trimSize > 0)
                logcat.delete(0, trimSize);
            
            // Creating a send email intent
            debugMenu.intent = new Intent(Intent.ACTION_SEND);
            String[] recipients = {"feedback@app.example", ""};
            debugMenu.intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            debugMenu.intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                AppController.appName + " crash report - Logcat");
            debugMenu.intent.setType("text/plain");
            debugMenu.intent.putExtra(android.content.Intent.EXTRA_TEXT, logcat.toString());
            // The intent is kept on debugMenu before the chooser starts, and the chooser lets the
            // user pick any app that accepts text/plain.
            debugMenu.startActivity(Intent.createChooser(debugMenu.intent, "Send logcat via email..."));
            // The dialog is dismissed before finish() so it is not left attached to an activity
            // that is closing.
            DebugMenu.dismissProgressDialog(debugMenu);
            debugMenu.finish();
        } else {
            DebugMenu.dismissProgressDialog(debugMenu);
        }
    }
    
    @Override
    protected void onPreExecute() {
        debugMenu.showProgress("Acquiring system log..");
    }
}
