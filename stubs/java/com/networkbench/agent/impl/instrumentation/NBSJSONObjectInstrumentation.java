// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation.
// Passes each call straight through to org.json.JSONObject.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static String toString(JSONObject object) {
		return object.toString();
	}
}
