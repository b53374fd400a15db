/*
 * Wraps the app's configuration JSON and reads each field when asked, so a missing key yields
 * JSON's defaults: 0, false or an empty string. Missing "pages" or "colors" become empty
 * containers, so callers need no null checks. Colors fall back to white for the app background and
 * black for the ad background.
 */
package www.conduit.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppData {
	private final JSONObject mJson;

	public AppData(JSONObject json) {
		mJson = json;
	}

	public int getNavType() {
		return mJson.optInt("navType");
	}

	public boolean isRtl() {
		return mJson.optBoolean("rtl");
	}

	public boolean isRevu() {
		return mJson.optBoolean("revu");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getBgImgUrl() {
		return mJson.optString("bgImgUrl");
	}

	public JSONArray getPages() {
		JSONArray pages = mJson.optJSONArray("pages");
		return pages != null ? pages : new JSONArray();
	}

	public Colors getColors() {
		JSONObject colors = mJson.optJSONObject("colors");
		return new Colors(colors != null ? colors : new JSONObject());
	}

	public static class Colors {
		private final JSONObject mColors;

		Colors(JSONObject colors) {
			mColors = colors;
		}

		public AppColor getAppBGColor() {
			return new AppColor(mColors.optString("appBG", "#ffffff"));
		}

		public AppColor getAdBGColor() {
			return new AppColor(mColors.optString("adBG", "#000000"));
		}
	}

	public static class AppColor {
		private final int mColor;

		AppColor(String rgb) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
			// bad "appBG" or "adBG" fails when its getter is called.
			mColor = Color.parseColor(rgb);
		}

		public Drawable getDrawable() {
			return new ColorDrawable(mColor);
		}
	}
}
