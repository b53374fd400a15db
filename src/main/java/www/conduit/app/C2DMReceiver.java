/*
 * Routes push-service broadcasts to one static listener and does nothing until a listener is set.
 * The registration id kept in static state decides whether an error reply counts as a failed
 * registration or a failed unregistration.
 */
package www.conduit.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMReceiver extends BroadcastReceiver {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static C2DMListenerItf s_listener;
	private static String s_registrationId;

	public static void setC2DMListener(C2DMListenerItf listener) {
		s_listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (s_listener == null) {
			return;
		}
		String registrationId = intent.getStringExtra("registration_id");
		// The message action is checked first, so a registration_id extra on it is ignored. Other
		// replies are told apart by which extra they carry, and a reply with none of them is
		// dropped.
		if (RECEIVE.equals(intent.getAction())) {
			s_listener.handleNotif(intent.getStringExtra("message"));
		} else if (registrationId != null) {
			s_registrationId = registrationId;
			s_listener.registerSuccess(registrationId);
		} else if (intent.getStringExtra("unregistered") != null) {
			s_registrationId = null;
			s_listener.unregisterSuccess();
		} else if (intent.getStringExtra("error") != null) {
			// Only a registered app unregisters.
			if (s_registrationId != null) {
				s_listener.unregisterFail();
			} else {
				s_listener.registerFail();
			}
		}
	}
}
