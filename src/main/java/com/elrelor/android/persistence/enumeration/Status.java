/*
 * Three lifecycle states: active, stored or deleted.
 */
package com.elrelor.android.persistence.enumeration;

public enum Status {
    ACTIVE,
    STORED,
    DELETED
}
