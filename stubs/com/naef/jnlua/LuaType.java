/*
 * Stand-in for JNLua's LuaType, part of the Lua binding that the Corona runtime ships and no
 * registry serves: the Lua value types, in the order of Lua's (and LuaJ's) type numbers.
 */
package com.naef.jnlua;

public enum LuaType {
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
