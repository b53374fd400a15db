/*
 * Singleton whose experience reset deletes every file in the downloaded-image cache folder.
 */
package www.conduit.app.pgplugins;

import www.conduit.app.ImageDownloader;

public class AppManager {
	private static final AppManager s_instance = new AppManager();

	public static AppManager getInstance() {
		return s_instance;
	}

	public void resetExperience() {
		ImageDownloader.deleteApplicationCacheFiles();
	}
}
