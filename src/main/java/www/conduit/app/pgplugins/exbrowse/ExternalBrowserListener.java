/*
 * Called with a result and a success flag when an externally opened link is closed.
 */
package www.conduit.app.pgplugins.exbrowse;

public interface ExternalBrowserListener {
	void onLinkClosed(String result, boolean success);
}
