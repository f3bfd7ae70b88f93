/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.jalsalia.vsma.util;

public interface BaseConnectionInterface {

}
