/*
 * Singleton that shows a photo gallery in a given view. It sets a title and an image loaded from
 * each photo's "url", and previous and next buttons step through the JSON array. showGallery sets
 * the shared view, array and index, and exit needs that view.
 */
package www.conduit.app.pgplugins.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ImageDownloader;
import www.conduit.app.R;

public class GalleryManager {
	private static final GalleryManager s_instance = new GalleryManager();
	private View mView;
	private JSONArray mPhotos;
	private int mIndex;

	public static GalleryManager getInstance() {
		return s_instance;
	}

	public void showGallery(int selectedIndex, JSONArray photos, View photoGalleryView, Activity activity) {
		mView = photoGalleryView;
		mPhotos = photos;
		View.OnClickListener move = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons. Stepping past either end finds no photo, so
				// the index and photo stay: at index 1 of two photos, next asks for 2 and
				// showPhoto returns false.
				showPhoto(v.getId() == R.id.gallery_next ? mIndex + 1 : mIndex - 1);
			}
		};
		mView.findViewById(R.id.gallery_prev).setOnClickListener(move);
		mView.findViewById(R.id.gallery_next).setOnClickListener(move);
		// An out-of-range start index leaves the gallery's visibility unchanged.
		if (showPhoto(selectedIndex)) {
			mView.setVisibility(View.VISIBLE);
		}
	}

	/** False, showing nothing new, when there is no photo index. */
	private boolean showPhoto(int index) {
		JSONObject photo = mPhotos.optJSONObject(index);
		if (photo == null) {
			return false;
		}
		mIndex = index;
		((TextView) mView.findViewById(R.id.gallery_title)).setText(photo.optString("title"));
		ImageDownloader.getInstance().download(photo.optString("url"),
				(ImageView) mView.findViewById(R.id.gallery_image), ImageDownloader.NO_PLACEMENT, null, 5);
		return true;
	}

	public void exit() {
		mView.setVisibility(View.GONE);
	}
}
