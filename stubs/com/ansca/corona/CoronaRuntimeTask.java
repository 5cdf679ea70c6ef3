/*
 * Stand-in for the Corona runtime's CoronaRuntimeTask (the runtime is not served by any registry):
 * work that a CoronaRuntimeTaskDispatcher runs with its runtime.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
