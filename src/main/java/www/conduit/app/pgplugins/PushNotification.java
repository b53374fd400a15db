/*
 * Registers and unregisters with the C2DM push service and reports results and incoming messages
 * to script through a pushNotification event function. Each instance sets itself as the
 * C2DMReceiver listener when it is constructed. Messages that arrive before a registration success
 * are queued in a static list and replayed in order by registerSuccess. onDestroy clears the ready
 * flag, so later messages queue again.
 */
package www.conduit.app.pgplugins;

import android.app.PendingIntent;
import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.C2DMListenerItf;
import www.conduit.app.C2DMReceiver;

public class PushNotification extends Plugin implements C2DMListenerItf {
	private static final String EX_C2DM_ID_NAME = "sender";

	private static final String C2DM_ID = "push-sender@mail.example";
	private static final String C2DM_REGISTER_ACTION = "com.google.android.c2dm.intent.REGISTER";
	private static final String C2DM_UNREGISTER_ACTION = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String C2DM_PACKAGE = "com.google.android.gsf";
	private static final String CONDUIT_APP_INTENT = "app";
	private static final String REGISTER_PUSH_NOTIFICATION = "registerPushNotification";
	private static final String UNREGISTER_PUSH_NOTIFICATION = "unregisterPushNotification";
	private final static String PUSH_NOTIF_PREFIX = "navigator.pushNotification.__pushNotifEvent({type:";
	/**
	 * Static, so the ready flag and the queue are shared across plugin instances and outlive any
	 * one of them.
	 */
	private static Boolean isReadyForPush = false;
	private static ArrayList<String> savedPushMessages = new ArrayList<String>();

	public PushNotification() {
		super();
		C2DMReceiver.setC2DMListener(this);
	}

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result;
		
		if (action.equals(REGISTER_PUSH_NOTIFICATION)) {
			result = registerPushNotification();
		}else if(action.equals(UNREGISTER_PUSH_NOTIFICATION)){
			result = unregisterPushNotification();
		}else{
			result = new PluginResult(PluginResult.Status.ERROR);
		}
		
		return result;
	}



	// A request to the push service, with the app's identity
	private Intent c2dmIntent(String action) {
		Intent intent = new Intent(action).setPackage(C2DM_PACKAGE);
		// The "app" extra holds a PendingIntent, from which the push service can read the sending
		// package.
		intent.putExtra(CONDUIT_APP_INTENT, PendingIntent.getBroadcast(ctx.getApplicationContext(), 0,  new Intent(), 0)); // boilerplate
		return intent;
	}

	private PluginResult unregisterPushNotification() {
		// OK only means the request was sent. The outcome arrives later through unregisterSuccess
		// or unregisterFail.
		ctx.getContext().startService(c2dmIntent(C2DM_UNREGISTER_ACTION));
		return new PluginResult(PluginResult.Status.OK);	
	}

	private PluginResult registerPushNotification() {
		
		Intent registrationIntent = c2dmIntent(C2DM_REGISTER_ACTION);
		// Only registration carries the sender extra. The result comes back through
		// registerSuccess or registerFail.
		registrationIntent.putExtra(EX_C2DM_ID_NAME, C2DM_ID);
		ctx.getContext().startService(registrationIntent);

		return new PluginResult(PluginResult.Status.OK);

	}



	@Override   
	// Post the push message to JS, or keep it until registration succeeds
	public void handleNotif(String msg) {
		
		if (!isReadyForPush){
			savedPushMessages.add(msg);
		} else {
			// JSONObject.quote turns the message into a quoted, escaped string literal. For
			// example, hi becomes "hi", inside the event object with type 'pushNotification'.
			sendJavascript(PUSH_NOTIF_PREFIX + "'pushNotification', message: " + JSONObject.quote(msg) + "});"); 
		}

	}



	@Override
	public void registerFail() {
		sendJavascript(PUSH_NOTIF_PREFIX + "'registerFail'});"); 


	}
	@Override
	public void registerSuccess(String regId) {
		sendJavascript(PUSH_NOTIF_PREFIX + "'registerSuccess', regId: " + JSONObject.quote(regId) + "});"); 
		// Script gets the success event first. Once the flag is set, each replayed message goes
		// straight to script in arrival order, and then the queue is emptied.
		isReadyForPush = true;
		for(int i = 0; i < savedPushMessages.size(); i ++){
			handleNotif(savedPushMessages.get(i));
		}
		savedPushMessages.clear();
	}



	@Override
	public void unregisterFail() {
		sendJavascript(PUSH_NOTIF_PREFIX + "'unregisterFail'});"); 
	}



	@Override
	public void unregisterSuccess() {
		sendJavascript(PUSH_NOTIF_PREFIX + "'unregisterSuccess'});"); 
	}
	
	@Override
	public void onDestroy(){
		// Only the flag is reset. Messages queued before this stay in the list until the next
		// registerSuccess.
		isReadyForPush = false;
	}
	
	
	
}
