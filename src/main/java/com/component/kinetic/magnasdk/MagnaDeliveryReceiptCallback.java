/*
 * Callback receiving a delivery receipt's id, JSON body and status.
 */
package com.component.kinetic.magnasdk;

import org.json.JSONObject;

public interface MagnaDeliveryReceiptCallback {
	public void onDeliveryReceipt(int id, JSONObject root, MagnaEnum.CallStatus status);
}
