/*
 * Declares an empty public class with no fields or methods.
 */
package com.elrelor.android;

public class DataBindingTriggerClass {
}
