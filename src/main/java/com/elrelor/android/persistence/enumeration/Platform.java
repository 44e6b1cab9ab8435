/*
 * Client platform kinds: mobile, web, desktop and TV.
 */
package com.elrelor.android.persistence.enumeration;

public enum Platform {
    MOBILE, WEB, DESKTOP, TV
}
