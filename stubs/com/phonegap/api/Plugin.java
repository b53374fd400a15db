// Stand-in for PhoneGap 1.x's Plugin (no registry serves it): only what this app calls.
package com.phonegap.api;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class Plugin {
	public DroidGap ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void sendJavascript(String js) {
		ctx.sendJavascript(js);
	}

	public void onDestroy() {
	}
}
