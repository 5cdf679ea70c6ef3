/*
 * Stand-in for the Corona runtime's CoronaRuntime (the runtime is not served by any registry): a
 * fresh Lua state whose require finds a Java plug-in as the runtime does, module a.b being the class
 * a.b.LuaLoader, created and invoked with the module name.
 */
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

public class CoronaRuntime {
	/** The runtimes that have not exited, so that a task dispatcher finds the owner of a LuaState. */
	static final List<CoronaRuntime> running = new ArrayList<CoronaRuntime>();

	private final LuaState luaState = new LuaState();

	CoronaRuntime() {
		luaState.getGlobal("package");
		luaState.getField(-1, "searchers");
		luaState.pushJavaFunction(CoronaRuntime::findPlugin);
		luaState.rawSet(-2, luaState.length(-2) + 1);
		luaState.pop(2);
		running.add(this);
	}

	public LuaState getLuaState() {
		return luaState;
	}

	/** A package searcher: gives require the plug-in's loader, or says why there is none. */
	private static int findPlugin(LuaState L) {
		String moduleName = L.toString(1);
		try {
			L.pushJavaFunction((JavaFunction) Class.forName(moduleName + ".LuaLoader").getConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			L.pushString("\n\tno plugin class '" + moduleName + ".LuaLoader'");
		}
		return 1;
	}
}
