/*
 * Shows an ad page in the project screen's web view. The constructor records an analytics page
 * view, finds the view and makes it visible, turns on JavaScript, automatic image loading and DOM
 * storage, then starts loading the page.
 */
package com.valmetec.threedeecamera.ads;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valmetec.threedeecamera.ComputeProject;
import com.valmetec.threedeecamera.R;
import com.valmetec.threedeecamera.tools.Analytics;

/**
 * Loads LeadBolt ad in a Web View.
 *
 */
public final class AppWallLoader {

	private WebView webView;
	
	/**
	 * Load Leadbolt Ads web view
	 */
	public AppWallLoader(ComputeProject project) {
		
		Analytics.trackPage("/leadboltAppWall/loaded");
		webView = (WebView) project.findViewById(R.id.webviewAd);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setLoadsImagesAutomatically(true);
	    // Without a chrome client, the page's JavaScript dialogs and progress events are not
	    // handled.
	    webView.setWebChromeClient(new WebChromeClient());
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.loadUrl("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID");
	}
	
}
