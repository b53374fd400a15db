/*
 * Header bar whose init puts the configured title into its title text; an absent title shows as
 * empty text.
 */
package www.conduit.app.views;

import android.widget.LinearLayout;
import android.widget.TextView;

import www.conduit.app.AppData;
import www.conduit.app.R;

public class HeaderView {
	private final LinearLayout mLayout;

	public HeaderView(LinearLayout layout) {
		mLayout = layout;
	}

	public void init(AppData appData) {
		((TextView) mLayout.findViewById(R.id.header_title)).setText(appData.getTitle());
	}
}
