/*
 * Singleton that keeps a reference to the activity passed to attachUI.
 */
package www.conduit.app.views;

import android.app.Activity;

public class AudioUIBinder {
	private static final AudioUIBinder s_instance = new AudioUIBinder();
	private Activity mActivity;

	public static AudioUIBinder getInstance() {
		return s_instance;
	}

	public void attachUI(Activity activity) {
		mActivity = activity;
	}
}
