/*
 * Callbacks the push receiver makes for a message and for each registration outcome.
 */
package www.conduit.app;

public interface C2DMListenerItf {
	void handleNotif(String msg);

	void registerSuccess(String regId);

	void registerFail();

	void unregisterSuccess();

	void unregisterFail();
}
