/*
 * Binds an array of projects to rows of the selectprojectitem layout, each showing a name, a
 * shared label and an icon. Placeholder projects are disabled so they cannot be picked, and the
 * name colour tells bundled, placeholder and other scenes apart. The icon is a thumbnail from
 * ImageLoader for complete projects, a rotating loader on the row whose index equals
 * SelectProject.constructingPosition, and a repair icon otherwise.
 */
package com.valmetec.threedeecamera.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.R;
import com.valmetec.threedeecamera.SelectProject;

public final class ProjectListAdapter extends ArrayAdapter<Project> {

    private final ImageLoader imageLoader;

    public ProjectListAdapter(Context context, int textViewResourceId, Project[] objects) {
        super(context, textViewResourceId, objects);
        imageLoader = new ImageLoader();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled for each row, which disables only the
        // placeholders.
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        Project prj = getItem(position);
        return ! prj.isDummy();
    }
        
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Rows are recycled, so each branch below sets text, colour and image again rather
            // than trusting the old row's values.
            convertView = View.inflate(this.getContext(), R.layout.selectprojectitem, null);
        }
        
        Project prj = getItem(position);
        TextView nameText = (TextView)convertView.findViewById(R.id.name);
        TextView shareText = (TextView)convertView.findViewById(R.id.selectProjectItemShareStatus);
        
        ImageView imgView = (ImageView)convertView.findViewById(R.id.img);

        nameText.setText(prj.displayName);

        // Colour symbolizes the project capabilities:
        // white for bundled scenes,
        // grey for dummies (i.e. LiteVersion placeholders)
        if (prj.bundled) {
            nameText.setTextColor(Color.WHITE);
        } else if (prj.isDummy()) {
            nameText.setTextColor(Color.GRAY);
        } else {
            // the theme's own colour, which the share status keeps
            nameText.setTextColor(shareText.getTextColors());
        }
        if (prj.shared) {
            shareText.setText("shared");
        } else {
            shareText.setText("");
        }
        
        if (Settings.enabled) {
            // This sets complete on the Project object itself, so the change outlasts this row.
            prj.complete = true;
        }
        
        // Thumbnail for complete projects, spinner for the project under construction,
        // repair icon for the other incomplete ones
        imgView.clearAnimation();
        // The animation is cleared just above so a recycled row that showed the spinner stops
        // rotating before its new image is set.
        if (prj.isDummy()) {
            imgView.setImageResource(R.drawable.ic_launcher_less_saturation);
        } else if (prj.complete) {
            imageLoader.loadImage(getContext(), prj.name, imgView, R.drawable.ic_launcher);
        } else {
            // The position is compared with the row index, not the project; stopAndRefresh resets
            // it to 0 when a computation ends.
            if (position == SelectProject.constructingPosition) {
                Log.v("SelectPRojectAdapter", "position " + position + " is currently constructing, project name = " + prj.displayName);
                imgView.setImageResource(R.drawable.loader);
                Animation rotation = AnimationUtils.loadAnimation(this.getContext(), R.anim.rotate);
                imgView.setAnimation(rotation);
            } else {
                imgView.setImageResource(R.drawable.repairme);
            }
        }
        return (convertView);
    }
}
