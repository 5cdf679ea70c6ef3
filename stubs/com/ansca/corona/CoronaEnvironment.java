/*
 * Stand-in for the Corona runtime's CoronaEnvironment (the runtime is not served by any registry):
 * the activity that runs the game, and the plug-ins' runtime listeners.
 */
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
	static CoronaActivity coronaActivity;
	static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<CoronaRuntimeListener>();

	/** The activity running the game, or null when there is none. */
	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		runtimeListeners.add(listener);
	}
}
