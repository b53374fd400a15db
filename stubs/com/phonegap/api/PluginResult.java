// Stand-in for PhoneGap 1.x's PluginResult (no registry serves it): only what this app calls.
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult {
	public enum Status { OK, ERROR }

	private final Status status;
	private final String message;

	public PluginResult(Status status) {
		this(status, "");
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = JSONObject.quote(message);
	}

	public Status getStatus() {
		return status;
	}

	public String toCallbackString(String callbackId) {
		return "PhoneGap.callback" + (status == Status.OK ? "Success(" : "Error(") + JSONObject.quote(callbackId)
				+ ", {status: " + status.ordinal() + ", message: " + message + "});";
	}
}
