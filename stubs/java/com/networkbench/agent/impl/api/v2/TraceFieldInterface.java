// Stand-in for NetworkBench (Tingyun) APM: com.networkbench.agent.impl.api.v2.TraceFieldInterface.
// A marker interface here; the agent's trace fields are not kept.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
