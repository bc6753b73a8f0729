/*
 * Callback receiving a call's id, JSON response and completion status.
 */
package com.component.kinetic.magnasdk;

import org.json.JSONObject;

public interface MagnaCallResultListener {
	public void callResult(int id, JSONObject root, MagnaEnum.CallStatus status);
}
