/*
 * Stand-in for the Corona runtime's CoronaActivity (the runtime is not served by any registry): a
 * real Activity that creates a runtime, is what CoronaEnvironment.getCoronaActivity() returns while
 * it lives, and tells the plug-ins' runtime listeners of the runtime's life.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.BiConsumer;

public class CoronaActivity extends Activity {
	private CoronaRuntime runtime;

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runtime = new CoronaRuntime();
		CoronaEnvironment.coronaActivity = this;
		tell(CoronaRuntimeListener::onLoaded);
	}

	@Override
	protected void onStart() {
		super.onStart();
		tell(CoronaRuntimeListener::onStarted);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tell(CoronaRuntimeListener::onResumed);
	}

	@Override
	protected void onPause() {
		tell(CoronaRuntimeListener::onSuspended);
		super.onPause();
	}

	/** The runtime exits: its listeners hear onExiting, then it and its plug-ins are gone. */
	@Override
	protected void onDestroy() {
		tell(CoronaRuntimeListener::onExiting);
		CoronaRuntime.running.remove(runtime);
		CoronaEnvironment.runtimeListeners.clear();
		CoronaEnvironment.coronaActivity = null;
		super.onDestroy();
	}

	private void tell(BiConsumer<CoronaRuntimeListener, CoronaRuntime> event) {
		for (CoronaRuntimeListener listener : CoronaEnvironment.runtimeListeners) {
			event.accept(listener, runtime);
		}
	}
}
