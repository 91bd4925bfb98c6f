/*
 * Turns a module's simple name into its full class name, e.g. Foo becomes
 * com.obmerel.sdk.impl.Foo.
 */
package com.obmerel.sdk.util;

public class CoreUtil {

	// A module is named by its simple class name; its class lives in the impl package.
	public static String getModuleFullName(String moduleName) {
		return "com.obmerel.sdk.impl." + moduleName;
	}
}
