/*
 * Stand-in for JNLua's JavaFunction, part of the Lua binding that the Corona runtime ships and no
 * registry serves: a Java function that Lua can call.
 */
package com.naef.jnlua;

public interface JavaFunction {
	/** Reads its arguments at 1..n of L's stack, pushes its results and returns how many. */
	int invoke(LuaState L);
}
