/*
 * Single-constant enum naming the leave-review promoted behavior.
 */
package com.elrelor.android.controller.model;

import java.io.Serializable;

public enum PromotedBehavior implements Serializable {

	LEAVE_REVIEW;

}
