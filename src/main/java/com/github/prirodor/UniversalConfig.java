/*
 * Holds a single public constant boolean flag, set to true.
 */
package com.github.prirodor;

public class UniversalConfig {
    public static final boolean DEBUG_LOG_OUTPUT = true;
}
