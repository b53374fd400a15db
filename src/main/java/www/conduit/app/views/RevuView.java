/*
 * Wraps a panel with show, hide and a visibility check, whose button sends an empty success result
 * to the page's callback.
 */
package www.conduit.app.views;

import android.view.View;

import com.phonegap.api.PluginResult;

import org.apache.cordova.DroidGap;

import www.conduit.app.R;

public class RevuView {
	private final View mView;
	private String mCallbackId;

	public RevuView(View view) {
		mView = view;
		// The id is read at click time, so setCallbackId may come after construction; until then
		// the id is null.
		view.findViewById(R.id.revu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DroidGap) v.getContext()).sendJavascript(
						new PluginResult(PluginResult.Status.OK).toCallbackString(mCallbackId));
			}
		});
	}

	public void setCallbackId(String callbackId) {
		mCallbackId = callbackId;
	}

	public void show() {
		mView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mView.getVisibility() == View.VISIBLE;
	}
}
