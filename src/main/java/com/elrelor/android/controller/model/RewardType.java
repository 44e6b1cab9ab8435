/*
 * Single-constant enum holding the one reward type, EMU.
 */
package com.elrelor.android.controller.model;

import java.io.Serializable;

public enum RewardType implements Serializable {

	EMU;

}
