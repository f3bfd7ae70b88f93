// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation.
// Passes the call straight through to Gson.toJson.
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

	public static String toJson(Gson gson, Object src) {
		return gson.toJson(src);
	}
}
