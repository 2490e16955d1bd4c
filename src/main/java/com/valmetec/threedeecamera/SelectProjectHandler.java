package com.valmetec.threedeecamera;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SelectProjectHandler extends Handler {
    final SelectProject     selectProject;
    private WeakReference   projectRef;
    
    SelectProjectHandler(SelectProject selectProject) {
        super();
        this.selectProject = selectProject;
        this.projectRef = new WeakReference(selectProject);
    }
    
    public void handleMessage(Message msg) {
        selectProject.refreshList();
    }
    
};
