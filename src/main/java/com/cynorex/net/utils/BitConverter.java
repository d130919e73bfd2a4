/*
 * Declares a public class with no fields or methods of its own.
 */
package com.cynorex.net.utils;

public class BitConverter {
}
