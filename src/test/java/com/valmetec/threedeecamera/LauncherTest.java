package com.valmetec.threedeecamera;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.valmetec.threedeecamera.tools.Project;

import java.awt.Color;

import org.junit.Test;

public class LauncherTest extends AppTest {

    @Test
    public void listsSavedScenesAndLitePlaceholders() throws Exception {
        write("garden", "left.jpg", picture(64, 48, Color.GREEN, Color.RED, 10, 10, 20));
        SelectProject launcher = launch();
        ListAdapter list = launcher.getListAdapter();
        assertEquals(3, list.getCount());
        assertEquals("garden", ((Project) list.getItem(0)).displayName);
        assertEquals("Your project 2", ((Project) list.getItem(1)).displayName);
        assertEquals("Your project 3", ((Project) list.getItem(2)).displayName);
    }
}
