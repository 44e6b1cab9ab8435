/*
 * Reasons a user can choose from when reporting content.
 */
package com.elrelor.android.controller.enumeration;

public enum ReportReason {
	OFFENSIVE,
	HARASSMENT,
	SPAM,
	OTHER
}
