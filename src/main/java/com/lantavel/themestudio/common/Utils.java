/*
 * Holds the package name used as the default suggested keyboard app.
 */
package com.lantavel.themestudio.common;

public class Utils {
    public static final String DEFAULT_KEYBOARD_PKG = "com.crazystudio.emoji.kitkat";
}
