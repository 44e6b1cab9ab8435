/*
 * Featured listing filter choices, one constant per kind of listing.
 */
package com.elrelor.android.controller.enumeration;

public enum FeaturedFilter {
	ON_SALE,
	ON_EMU_QUALIFIED_SALE,
	EDITORS_PICKS
}
