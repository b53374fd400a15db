/*
 * Stacks menu items in their container, each as wide as the parent and as tall as its content.
 */
package www.conduit.app.views;

import android.view.View;
import android.widget.LinearLayout;

/** List: a row per item. */
public class ListView extends NavigationView {
	public ListView(View layout) {
		super(layout);
	}

	@Override
	protected void addItem(View item, int index) {
		mLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
