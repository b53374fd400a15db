/*
 * Shows pane 1 at once with a still of the screen content minus header and footer, then slides
 * pane 0, the web view, back in.
 */
package www.conduit.app.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

/** Pane 0: the web view, pane 1: a still of it. */
public class PageTransitionManager {
	private final ViewAnimator mAnimator;

	public PageTransitionManager(ViewAnimator animator) {
		mAnimator = animator;
	}

	public void showScreenshot(int headerHeight, int footerHeight) {
		View content = mAnimator.getRootView().findViewById(android.R.id.content);
		Bitmap still = Bitmap.createBitmap(content.getWidth(), content.getHeight() - headerHeight - footerHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(still);
		// Shifting up by the header height puts the first row below the header at the bitmap's
		// top. With content 1000 tall, header 100 and footer 80, the bitmap is 820 tall and holds
		// rows 100 to 919.
		canvas.translate(0, -headerHeight);
		content.draw(canvas);
		((ImageView) mAnimator.getChildAt(1)).setImageBitmap(still);
		ViewTransitionManager.show(mAnimator, 1, false, false);
	}

	public void showWeb(boolean pop) {
		ViewTransitionManager.show(mAnimator, 0, true, pop);
	}
}
