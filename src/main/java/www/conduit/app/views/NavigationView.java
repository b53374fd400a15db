/*
 * Builds one clickable menu item per configured page, an image above a text, and leaves placement
 * to subclasses through addItem. Items are kept in page order so updateNavigationItem can reach
 * them by index. A click sends the page index as a success result to the page's menu-click
 * callback. init must run before updates, and each init clears both the container and the item
 * list.
 */
package www.conduit.app.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.phonegap.api.PluginResult;

import java.util.ArrayList;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.AppData;
import www.conduit.app.ImageDownloader;

/** A menu item per page, icon over title. Subclasses say where an item goes. */
public abstract class NavigationView {
	protected final ViewGroup mLayout;
	private final ArrayList<LinearLayout> mItems = new ArrayList<LinearLayout>();

	public NavigationView(View layout) {
		// The layout must be a ViewGroup, or this cast throws.
		mLayout = (ViewGroup) layout;
	}

	public void setVisible(boolean visible) {
		mLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int getHeight() {
		return mLayout.getHeight();
	}

	public void init(AppData appData, final String menuClickCallbackId) {
		mLayout.removeAllViews();
		mItems.clear();
		JSONArray pages = appData.getPages();
		for (int i = 0; i < pages.length(); i++) {
			final int index = i;
			LinearLayout item = new LinearLayout(mLayout.getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.addView(new ImageView(mLayout.getContext()));
			item.addView(new TextView(mLayout.getContext()));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index goes out as a string, so the second item reports "1".
					PluginResult result = new PluginResult(PluginResult.Status.OK, String.valueOf(index));
					((DroidGap) v.getContext()).sendJavascript(result.toCallbackString(menuClickCallbackId));
				}
			});
			mItems.add(item);
			addItem(item, i);
			JSONObject page = pages.optJSONObject(i);
			// An empty icon URL makes the download return at once, so that item's image stays
			// blank.
			updateNavigationItem(i, page.optString("title"), page.optString("icon"));
		}
	}

	public void updateNavigationItem(int index, String title, String iconUrl) {
		// The index must lie within the pages of the last init, or get throws
		// IndexOutOfBoundsException.
		LinearLayout item = mItems.get(index);
		((TextView) item.getChildAt(1)).setText(title);
		ImageDownloader.getInstance().download(iconUrl, (ImageView) item.getChildAt(0), ImageDownloader.NO_PLACEMENT,
				null, 5);
	}

	protected abstract void addItem(View item, int index);
}
