/*
 * Pairs each form validation outcome with the string resource shown for it.
 */
package com.elrelor.android.base.enum_

import com.elrelor.android.R

enum class FormValidations(val resourceId: Int) {
    PASSWORDS_DONT_MATCH(R.string.passwords_dont_match),
    NO_CONNECTION(R.string.no_connection_snackbar_message)
}
