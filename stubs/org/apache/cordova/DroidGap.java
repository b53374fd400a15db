// Stand-in for PhoneGap 1.x's DroidGap (no registry serves it): only what this app calls.
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class DroidGap extends Activity {
	protected LinearLayout root;
	protected WebView appView;

	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			root.addView(appView, new LinearLayout.LayoutParams(-1, -1));
		}
		appView.loadUrl(url);
	}

	public void sendJavascript(final String js) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				appView.loadUrl("javascript:" + js);
			}
		});
	}

	public Context getContext() {
		return this;
	}
}
