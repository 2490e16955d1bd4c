package com.valmetec.threedeecamera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SelectProjectHandler extends Handler {
    final SelectProject     project;
    private WeakReference   projectRef;
    
    SelectProjectHandler(SelectProject project) {
        super();
        this.project = project;
        this.projectRef = new WeakReference(project);
    }
    
    public void handleMessage(Message msg) {
        project.refreshList();
    }
    
};
