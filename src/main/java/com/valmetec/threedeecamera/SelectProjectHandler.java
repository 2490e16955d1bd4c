/*
 * Refreshes a SelectProject's list on any message. The handler holds the screen through a
 * WeakReference and drops the message if the screen has already been collected.
 */
package com.valmetec.threedeecamera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SelectProjectHandler extends Handler {
    private WeakReference   projectRef;
    
    SelectProjectHandler(SelectProject selectProject) {
        super();
        this.projectRef = new WeakReference(selectProject);
    }
    
    public void handleMessage(Message msg) {
        SelectProject selectProject = (SelectProject) projectRef.get();
        if (selectProject != null)
            selectProject.refreshList();
    }
    
};
