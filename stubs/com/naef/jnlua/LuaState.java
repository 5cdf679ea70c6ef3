/*
 * Stand-in for JNLua's LuaState, part of the Lua binding that the Corona runtime ships and no
 * registry serves. It is a real Lua state whose Lua work is done by LuaJ; this class keeps JNLua's
 * value stack (one frame per Java function call: arguments at 1..n, negative indices from the top)
 * and the registry, with only the members that the plugin, the other stand-ins and the tests call.
 */
package com.naef.jnlua;

import java.util.ArrayList;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	/**
	 * Opens all of LuaJ's standard libraries at once, unlike JNLua, where a new LuaState opens
	 * none until openLibs is called.
	 */
	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
	/** Where the frame of the running Java function starts; 0 outside any call. */
	private int base;

	public int getTop() {
		return stack.size() - base;
	}

	public void pop(int count) {
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	public void pushValue(int index) {
		stack.add(get(index));
	}

	public void pushBoolean(boolean value) {
		stack.add(LuaValue.valueOf(value));
	}

	public void pushInteger(int value) {
		stack.add(LuaValue.valueOf(value));
	}

	public void pushNumber(double value) {
		stack.add(LuaValue.valueOf(value));
	}

	public void pushString(String value) {
		stack.add(LuaValue.valueOf(value));
	}

	public void pushJavaFunction(JavaFunction function) {
		stack.add(wrap(function));
	}

	public void newTable() {
		stack.add(new LuaTable());
	}

	public void newTable(int arrayCount, int recordCount) {
		stack.add(new LuaTable(arrayCount, recordCount));
	}

	public LuaType type(int index) {
		return LuaType.values()[get(index).type()];
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw new LuaError("bad argument #" + index + " (" + type + " expected, got " + type(index) + ")");
		}
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public int toInteger(int index) {
		return get(index).tonumber().toint();
	}

	public double toNumber(int index) {
		return get(index).tonumber().todouble();
	}

	/** The string, or the number as a string; null for any other value, as in Lua. */
	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public int length(int index) {
		return get(index).rawlen();
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	public void getField(int index, String key) {
		stack.add(get(index).get(key));
	}

	/** Pops a value and stores it in the table at index under key. */
	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, popValue());
	}

	public void rawGet(int index, int key) {
		stack.add(get(index).rawget(key));
	}

	/** Pops a value and stores it in the table at index under key, with no metamethod. */
	public void rawSet(int index, int key) {
		LuaValue table = get(index);
		table.rawset(key, popValue());
	}

	/** Pops a value and keeps it in the table at index under a new integer key; nil gives -1. */
	public int ref(int index) {
		// Takes the lowest free positive key by scanning from 1, unlike luaL_ref, which keeps a
		// free list in slot 0 of the table.
		LuaValue table = get(index);
		LuaValue value = popValue();
		if (value.isnil()) {
			return -1;
		}
		int reference = 1;
		while (!table.rawget(reference).isnil()) {
			reference++;
		}
		table.rawset(reference, value);
		return reference;
	}

	public void unref(int index, int reference) {
		get(index).rawset(reference, LuaValue.NIL);
	}

	/** Makes the module table of the functions, keeps it as package.loaded[moduleName] and pushes it. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), wrap(function));
		}
		globals.get("package").get("loaded").set(moduleName, module);
		stack.add(module);
	}

	/** Compiles a chunk of Lua source and pushes it as a function. */
	public void load(String chunk, String chunkName) {
		stack.add(globals.load(chunk, chunkName));
	}

	/** Pops a function and its arguments, calls it and pushes nresults of its results. */
	public void call(int nargs, int nresults) {
		// A negative nresults, such as JNLua's MULTRET, pushes no results here instead of all of
		// them. A Lua error leaves as LuaJ's LuaError, where JNLua throws its LuaRuntimeException.
		LuaValue[] args = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) {
			args[i] = popValue();
		}
		Varargs results = popValue().invoke(LuaValue.varargsOf(args));
		for (int i = 1; i <= nresults; i++) {
			stack.add(results.arg(i));
		}
	}

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int slot = index > 0 ? base + index - 1 : stack.size() + index;
		return slot >= base && slot < stack.size() ? stack.get(slot) : LuaValue.NIL;
	}

	private LuaValue popValue() {
		return stack.remove(stack.size() - 1);
	}

	/** A Lua function that runs the Java function in a frame of its own. */
	private LuaValue wrap(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				int callerBase = base;
				base = stack.size();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						stack.add(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[count]));
				} finally {
					stack.subList(base, stack.size()).clear();
					base = callerBase;
				}
			}
		};
	}
}
