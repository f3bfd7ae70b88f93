/*
 * Empty class with no fields or methods.
 */
package com.jalsalia.vsma.data.push;

public class PushResponse {
}
