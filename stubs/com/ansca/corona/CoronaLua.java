/*
 * Stand-in for the Corona runtime's CoronaLua (the runtime is not served by any registry): listener
 * references in the registry, and events, which are tables with a name field.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

public class CoronaLua {
	public static final int REFNIL = -1;

	/** A function, or a table with a function field named like the event. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		LuaType type = L.type(index);
		if (type != LuaType.TABLE) {
			return type == LuaType.FUNCTION;
		}
		L.getField(index, eventName);
		boolean isListener = L.type(-1) == LuaType.FUNCTION;
		L.pop(1);
		return isListener;
	}

	public static int newRef(LuaState L, int index) {
		L.pushValue(index);
		return L.ref(LuaState.REGISTRYINDEX);
	}

	public static void deleteRef(LuaState L, int ref) {
		L.unref(LuaState.REGISTRYINDEX, ref);
	}

	/** Pushes a new event table with the given name. */
	public static void newEvent(LuaState L, String eventName) {
		L.newTable();
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	/**
	 * Pops the event on top of the stack and hands it to the referenced listener: a function is
	 * called with it, a table has its method named like the event called. The listener's results
	 * are dropped.
	 */
	public static int dispatchEvent(LuaState L, int listenerRef, int nresults) {
		L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
		if (L.type(-1) == LuaType.TABLE) {
			L.getField(-2, "name");
			L.getField(-2, L.toString(-1));
			L.pushValue(-3);
			L.pushValue(-5);
			L.call(2, 0);
			L.pop(3);
		} else {
			L.pushValue(-2);
			L.call(1, 0);
			L.pop(1);
		}
		return 0;
	}
}
