/*
 * Names the kind of a MembershipBonus; its one constant marks extra credits.
 */
package com.elrelor.android.controller.model;

import java.io.Serializable;

public enum BonusType implements Serializable {
	EXTRA_CREDITS
}
