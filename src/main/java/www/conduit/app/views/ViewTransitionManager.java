/*
 * Keeps a stack of pane indexes shown in a view animator and slides between them. A push shows the
 * new pane; a pop returns to the one below, sliding the opposite way to the last push. The static
 * show also serves single pane switches for page transitions.
 */
package www.conduit.app.views;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.util.Stack;

public class ViewTransitionManager {
	private final ViewAnimator mAnimator;
	private final Stack<Integer> mPanes = new Stack<Integer>();
	private boolean mRtl;

	public ViewTransitionManager(ViewAnimator animator) {
		mAnimator = animator;
	}

	public void transitionPush(int index, boolean animate, boolean rtl) {
		mRtl = rtl;
		mPanes.push(index);
		show(mAnimator, index, animate, rtl);
	}

	public boolean transitionPop() {
		// The bottom pane is never popped, so going back stops at the first pushed pane.
		if (mPanes.size() < 2) {
			return false;
		}
		mPanes.pop();
		show(mAnimator, mPanes.peek(), true, !mRtl);
		return true;
	}

	public int getTopViewIndex() {
		return mPanes.isEmpty() ? -1 : mPanes.peek();
	}

	static void show(ViewAnimator animator, int index, boolean animate, boolean fromLeft) {
		// With fromLeft the incoming pane slides in from one parent width to the left and the
		// outgoing pane leaves to the right; otherwise the directions mirror.
		int from = fromLeft ? -1 : 1;
		animator.setInAnimation(animate ? slide(from, 0) : null);
		animator.setOutAnimation(animate ? slide(0, -from) : null);
		animator.setDisplayedChild(index);
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animation.setDuration(300);
		return animation;
	}
}
