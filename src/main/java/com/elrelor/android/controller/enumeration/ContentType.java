/*
 * Enum with no constants, so no value of it exists besides null.
 */
package com.elrelor.android.controller.enumeration;

public enum ContentType {
}
