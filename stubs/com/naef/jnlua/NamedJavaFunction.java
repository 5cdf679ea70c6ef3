/*
 * Stand-in for JNLua's NamedJavaFunction, part of the Lua binding that the Corona runtime ships and
 * no registry serves: a Java function with the name it gets in a module's table.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
