/*
 * Holds the SDK version string as a public, non-final static field.
 */
package com.quavenia.voip;

public class ConfigConstants {
    public static String VERSION = "0.1";
}
