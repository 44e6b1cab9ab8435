/*
 * Declares an empty class that has no members and no behavior.
 */
package com.elrelor.android.controller.newarchitecture

class ServiceKt
