/*
 * Loads each URL's image on its own new thread, caches the bytes in an "images" folder under the
 * context's cache directory, and posts the decoded bitmap back through the view. The static cache
 * folder is set only by a download, so clearing before any download deletes nothing.
 */
package www.conduit.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Shows images from URLs, fetched off the UI thread into the app's cache folder. */
public class ImageDownloader {
	public static final int NO_PLACEMENT = 0;
	private static final ImageDownloader s_instance = new ImageDownloader();
	private static File s_cacheDir;

	public static ImageDownloader getInstance() {
		return s_instance;
	}

	public void download(final String url, final ImageView imageView, int placement, Runnable listener,
			int priority) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		s_cacheDir = new File(imageView.getContext().getCacheDir(), "images");
		// The file name is the hex of the URL's hash code, so a repeated URL reuses its file; a
		// hash of 255, for example, gives "ff".
		final File file = new File(s_cacheDir, Integer.toHexString(url.hashCode()));
		Thread thread = new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, file);
				// A failed fetch or an undecodable file leaves the view's current image in place.
				if (bitmap != null) {
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		};
		thread.setPriority(priority);
		thread.start();
	}

	/** The image from its cache file, fetched first if there is none; null on failure. */
	private static Bitmap load(String url, File file) {
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					// The loop ends when read returns -1 at the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			// Removes a partly written file so the next call fetches again rather than decoding a
			// truncated image.
			file.delete();
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public static void deleteApplicationCacheFiles() {
		File[] files = s_cacheDir == null ? null : s_cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
