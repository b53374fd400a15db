/*
 * Lays menu items out in rows of three equal-width cells.
 */
package www.conduit.app.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Grid: rows of COLUMNS items. */
public class GridView extends NavigationView {
	private static final int COLUMNS = 3;

	public GridView(View layout) {
		super(layout);
	}

	@Override
	protected void addItem(View item, int index) {
		// Items 0, 3, 6 and so on open a new horizontal row, and each item joins the last row, so
		// items must arrive in index order.
		if (index % COLUMNS == 0) {
			mLayout.addView(new LinearLayout(mLayout.getContext()));
		}
		((ViewGroup) mLayout.getChildAt(mLayout.getChildCount() - 1)).addView(item,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}
}
