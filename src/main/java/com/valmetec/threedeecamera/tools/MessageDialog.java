package com.valmetec.threedeecamera.tools;

import android.app.Activity;
import android.app.AlertDialog;

// Shows a simple alert dialog with a title and a message

public final class MessageDialog{
    public MessageDialog(Activity activity, String title, CharSequence message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).show();
    }
}
