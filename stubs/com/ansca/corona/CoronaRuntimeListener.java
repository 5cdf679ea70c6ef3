/*
 * Stand-in for the Corona runtime's CoronaRuntimeListener (the runtime is not served by any
 * registry): what a plug-in is told of the runtime's life.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
