/*
 * Record for one pending call, defaulting to topic RD, creation time, no payload, flags or
 * listener.
 */
package com.component.kinetic.magnasdk;

import org.json.JSONObject;

public class CallData {
	String m_;
	MagnaVar.Topic topic_;

	/**
	 * Wall-clock milliseconds at construction.
	 */
	long ts_;
	JSONObject obj_;

	int flags_;
	MagnaCallResultListener result_listener_;


	CallData() {
		topic_ = MagnaVar.Topic.RD;
		ts_ = System.currentTimeMillis();
		obj_ = null;
		flags_ = 0;
		result_listener_ = null;
	}

}
