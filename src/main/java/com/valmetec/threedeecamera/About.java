/*
 * Android screen that fills in the installed version name, shows the app name with every "3D"
 * removed, and turns the website text into tappable links.
 */
package com.valmetec.threedeecamera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.valmetec.genericcode.Log;
import com.valmetec.threedeecamera.tools.AppController;

public class About extends Activity {

    private final String tag = About.class.getName();

    /**
     * Looks up this app's own package info. On NameNotFoundException it logs and returns the empty
     * string, so the label then reads just "Version ".
     */
    private String readVersionName() {
        String versionName = "";
        try {
            String packageName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(
                    packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "Version number not found in package:" + e);
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView tv = (TextView) this.findViewById(R.id.version);
        // The version label is filled only when the layout has that view.
        if (tv != null)
            tv.setText(String.format("Version %s", readVersionName()));
        
        TextView appName = (TextView)(this.findViewById(R.id.appNameWithout3D));
        
        // String.replace removes every "3D", so a name such as "3D Camera" becomes " Camera",
        // keeping the leading space.
        appName.setText(AppController.appName.replace("3D", ""));

        TextView tvi = (TextView) (this.findViewById(R.id.website));
        // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the
        // text clickable.
        Linkify.addLinks(tvi, Linkify.ALL);
    }

}
