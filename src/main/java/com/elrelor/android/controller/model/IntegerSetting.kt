/*
 * Holds one nullable Int in a data class that compares by value.
 */
package com.elrelor.android.controller.model

data class IntegerSetting(val value: Int?)
