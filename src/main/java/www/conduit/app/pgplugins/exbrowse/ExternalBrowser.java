/*
 * Opens a URL with an ACTION_VIEW intent and registers itself on the host activity for the return.
 * When onLinkClosed is called it first clears that registration, then answers the stored callback
 * id with OK or ERROR and the given result.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.content.Intent;
import android.net.Uri;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;

import www.conduit.app.ConduitMainAct;

/** Opens [url] in the browser; tells the page's callback once when the user is back. */
public class ExternalBrowser extends Plugin implements ExternalBrowserListener {
	private static final String OPEN_EXTERNAL_BROWSER = "openExternalBrowser";
	private String mCallbackId;

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		String url = data.optString(0);
		// Any other action, or a missing or empty first argument (optString gives ""), returns
		// ERROR without starting anything.
		if (!action.equals(OPEN_EXTERNAL_BROWSER) || url.length() == 0) {
			return new PluginResult(PluginResult.Status.ERROR);
		}
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		mCallbackId = callbackId;
		((ConduitMainAct) ctx).setExternalBrowserListener(this);
		return new PluginResult(PluginResult.Status.OK);
	}

	@Override
	public void onLinkClosed(String result, boolean success) {
		((ConduitMainAct) ctx).setExternalBrowserListener(null);
		PluginResult.Status status = success ? PluginResult.Status.OK : PluginResult.Status.ERROR;
		sendJavascript(new PluginResult(status, result).toCallbackString(mCallbackId));
	}
}
