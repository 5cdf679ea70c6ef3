/*
 * Stand-in for the Corona runtime's CoronaRuntimeTaskDispatcher (the runtime is not served by any
 * registry): sends tasks to the runtime that owns a LuaState; each runs later on the main looper,
 * and not at all once that runtime has exited.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(LuaState L) {
		for (CoronaRuntime candidate : CoronaRuntime.running) {
			if (candidate.getLuaState() == L) {
				runtime = candidate;
			}
		}
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (CoronaRuntime.running.contains(runtime)) {
					task.executeUsing(runtime);
				}
			}
		});
	}
}
