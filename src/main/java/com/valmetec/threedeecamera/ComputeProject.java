/*
 * Progress screen for computing a scene's depth. Other code calls the static postProgress, which
 * forwards the value through sharedHandler and stores it in the static progress field. onCreate
 * points sharedHandler at this instance's messageHandler. updateProgress maps milestone values to
 * status and explanation text and redraws the views only while the activity is active. Because
 * progress is static, a recreated screen shows the last step in onResume. onDestroy resets
 * progress to 0, and a stored value of -1 makes onCreate close the screen at once.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.ads.AppWallLoader;
import com.valmetec.threedeecamera.tools.AppController;
import com.valmetec.threedeecamera.tools.LiteVersion;

public class ComputeProject extends Activity
{
    /**
     * Shared by the posting code and every instance of the screen; -1 is the value that closes it.
     */
    static int progress = 0;
    ProgressBar progressBar;
    TextView statusText;
    TextView explanationText;
    String statusMessage;
    String explanationMessage;
    boolean active = false;
    private AppWallLoader adBanner = null;
    /**
     * Stays null until the first onCreate, so posts made earlier are only kept in progress.
     */
    static Handler sharedHandler = null;

    public static void postProgress(int value)
    {
        // The value travels as the message's what code to the handler.
        if (sharedHandler != null)
            sharedHandler.sendMessage(sharedHandler.obtainMessage(value));
        // Stored even when there is no handler, so the next onResume can display it.
        progress = value;
    }

    public final void finishIfActive()
    {
        // Does nothing after onDestroy has cleared active.
        if (active)
            finish();
    }

    public Handler messageHandler = new ComputeProjectHandler(this);

    final void updateProgress(int newProgress)
    {

        progress = newProgress;

        // Only the listed milestones change the text. Any other value, such as 50, moves the bar
        // but keeps the previous status, here "Server is computing scene depth". The explanation
        // is set only at 0 and 86, so steps 10 to 85 keep the server explanation.
        switch (progress)
        {
            case 0:
                statusMessage = "Checking server availability";
                explanationMessage =
                        "3D Camera is using the power of a dedicated server to compute the depth of your scene. It would take too much time on your phone!";
                break;

            case 10:
                statusMessage = "Uploading pictures to server";
                break;

            case 20:
                statusMessage = "Server is computing scene depth";
                break;

            case 75:
                statusMessage = "Downloading depth information";
                break;

            case 85:
                statusMessage = "Depth downloaded";
                break;
            case 86:
                statusMessage = "Rendering high-resolution scene";
                explanationMessage =
                        AppController.appName
                                + " is converting your 2D picture into a 3D scene using the provided depth information. This operation is done offline.";
                break;
            case 100:
                statusMessage = "Scene computed";
                break;
        }

        // The views are assigned in onCreate, so they are touched only between onCreate and
        // onDestroy.
        if (active)
        {
            Log.v("COMPUTEPROJECT", "refresh: " + statusMessage);
            progressBar.setProgress(progress);
            statusText.setText(statusMessage);
            explanationText.setText(explanationMessage);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.computeproject);

        progressBar =
                (ProgressBar) this.findViewById(R.id.computeProjectProgressBar);
        statusText =
                (TextView) this.findViewById(R.id.computeProjectText);

        explanationText =
                (TextView) this
                        .findViewById(R.id.computeProjectExplanationText);

        active = true;
        // The most recently created instance receives all later posts.
        sharedHandler = messageHandler;

        // The lite build loads an ad loader, while the full build blanks the extra text view
        // instead.
        if (LiteVersion.isLite)
            adBanner = new AppWallLoader(this);
        else
        {
            TextView additionalText =
                    ((TextView) this
                            .findViewById(R.id.computeProjectAdditionalText));

            additionalText.setText("");
        }

        if (progress == -1)
            finishIfActive();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        active = false;
        // Resets the shared value so the next run starts at step 0.
        progress = 0;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws from the stored value, covering steps posted while this screen was not in front.
        updateProgress(progress);
    }
}
