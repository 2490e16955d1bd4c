/*
 * Shows the name of a tapped gallery item in a short toast, using the tapped position as an index
 * into the gallery's projectNames.
 */
package com.valmetec.threedeecamera;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class ProjectGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final ProjectGallery    gallery;

    ProjectGalleryItemClickListener(ProjectGallery g) {
        super();
        this.gallery = g;
    }
    
    public void onItemClick(AdapterView parent, View v,
                            int position, long id) {
        // The position must lie within projectNames. The empty-string concatenation turns a null
        // entry into the text "null".
        Toast.makeText(gallery, "" + gallery.projectNames[position],
                       Toast.LENGTH_SHORT).show();
    }
}
