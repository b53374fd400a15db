/*
 * Puts every menu item side by side in one row, sharing the width equally through zero width and
 * weight 1.
 */
package www.conduit.app.views;

import android.view.View;
import android.widget.LinearLayout;

/** Tabs: all items share one row. */
public class TabsView extends NavigationView {
	public TabsView(View layout) {
		super(layout);
	}

	@Override
	protected void addItem(View item, int index) {
		mLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
