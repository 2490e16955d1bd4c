/*
 * Shows a gallery of thumbnails for the currently selected project. On creation it loads one
 * bitmap per configured project file, packs those that load into parallel arrays, and then
 * attaches the gallery's adapter and click listener.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;

import com.valmetec.genericcode.Preferences;
import com.valmetec.threedeecamera.tools.Config;
import com.valmetec.threedeecamera.tools.ProjectStorage;

public class ProjectGallery extends Activity {

	Bitmap[] thumbnails;
	String[] projectNames;
	/**
	 * Number of thumbnails that loaded; slots below this index are non-null.
	 */
	int validCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		this.setContentView(R.layout.projectgallery);
		Preferences pref = new Preferences(this);
		String currentProject = pref.getGlobal("selectedProject");		
		validCount = 0;

		thumbnails = new Bitmap[Config.projectFileNames.length];
		projectNames = new String[thumbnails.length];
		for (String s: Config.projectFileNames)
		{
			thumbnails[validCount] = ProjectStorage.loadBitmap(currentProject, s);
			projectNames[validCount] = s;
			// Only a successful load advances the index, so a failed slot is overwritten by the
			// next file. For files a, b, c with b missing, the arrays end as thumbnails [a, c,
			// null] and names [a, c, null].
			if (thumbnails[validCount] != null)
				validCount++;
		}

		Gallery g = (Gallery) findViewById(R.id.projectgallery);
		g.setAdapter(new ProjectGalleryAdapter(this,this));

		g.setOnItemClickListener(new ProjectGalleryItemClickListener(this));
	}

}
