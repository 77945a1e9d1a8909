/*
 * Declares an empty class with no fields or methods.
 */
package com.braderen.mm.utils;

public class JpushUtils {
}
