/*
 * Splits a favorites operation into a data step that takes string parameters and an action step
 * that consumes its result.
 */
package com.jalsalia.vsma.ui.favor;

import java.util.TreeMap;

public interface ExecuteFavorApi {

	public abstract Object getData(TreeMap<String, String> params);

	public abstract void doAction(final Object result);
}
