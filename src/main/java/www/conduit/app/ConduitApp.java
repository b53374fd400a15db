/*
 * Application object that holds the app's configuration once it is set.
 */
package www.conduit.app;

import android.app.Application;

public class ConduitApp extends Application {
	private AppData mAppData;

	public void setAppData(AppData appData) {
		mAppData = appData;
	}
}
