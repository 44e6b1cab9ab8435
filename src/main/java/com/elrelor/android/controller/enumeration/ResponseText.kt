/*
 * Maps each error or status code the app can receive to the Android string resource it should show
 * the user. Each constant carries one resource ID, and callers look up the text from that ID. Most
 * constants share one generic message. Only five codes get their own wording: a wrong password,
 * two device-disconnect failures, a successful password change and a new password equal to the old
 * one.
 */
package com.elrelor.android.controller.enumeration

import com.elrelor.android.R

/**
 * resourceId is an Android string resource ID from R, not display text. A caller must resolve it
 * against a Context to get the localized string. Declaration order fixes each constant's ordinal,
 * so inserting a constant in the middle shifts the ordinals of every constant after it.
 */
enum class ResponseText(val resourceId: Int) {
    /**
     * The other 82 constants, those not named on the lines below, point at the same
     * unexpected_error_try_again resource. Changing that one string changes the text for all of
     * them at once.
     */
    SUCCESS(R.string.unexpected_error_try_again),
    FAILED(R.string.unexpected_error_try_again),
    INVALID_ACCESS_TOKEN(R.string.unexpected_error_try_again),
    INCORRECT_ACCESS_TOKEN(R.string.unexpected_error_try_again),
    /**
     * INCORRECT_PASSWORD is the only sign-in style code with its own message, so a wrong password
     * gets a specific prompt instead of the generic retry text.
     */
    INCORRECT_PASSWORD(R.string.incorrect_password),
    USER_NOT_FOUND(R.string.unexpected_error_try_again),
    INTERNAL_ERROR(R.string.unexpected_error_try_again),
    INVALID_EMAIL(R.string.unexpected_error_try_again),
    INVALID_PASSWORD(R.string.unexpected_error_try_again),
    MISSING_DEVICE_PARAM(R.string.unexpected_error_try_again),
    INVALID_DEVICE(R.string.unexpected_error_try_again),
    DEVICE_LIMIT_EXCEEDED(R.string.unexpected_error_try_again),
    /**
     * INVALID_DEVICE_ID and DEVICE_NOT_FOUND share disconnect_device_generic_error_message. Both
     * failures show the same device-specific text.
     */
    INVALID_DEVICE_ID(R.string.disconnect_device_generic_error_message),
    DEVICE_NOT_FOUND(R.string.disconnect_device_generic_error_message),
    INVALID_COUNTRY_CODE(R.string.unexpected_error_try_again),
    INVALID_FULL_NAME(R.string.unexpected_error_try_again),
    USER_ALREADY_EXISTS(R.string.unexpected_error_try_again),
    NO_SESSION(R.string.unexpected_error_try_again),
    INVALID_PAGINATION(R.string.unexpected_error_try_again),
    INVALID_PARENT_GENRE_ID(R.string.unexpected_error_try_again),
    INVALID_FILTERS(R.string.unexpected_error_try_again),
    INVALID_TRACK_ID(R.string.unexpected_error_try_again),
    UNSUPPORTED_COUNTRY(R.string.unexpected_error_try_again),
    TRACK_NOT_FOUND(R.string.unexpected_error_try_again),
    PRICING_ERROR(R.string.unexpected_error_try_again),
    ARTIST_NOT_FOUND(R.string.unexpected_error_try_again),
    SECTION_NOT_FOUND(R.string.unexpected_error_try_again),
    INVALID_ARTIST_ID(R.string.unexpected_error_try_again),
    RELEASE_NOT_FOUND(R.string.unexpected_error_try_again),
    RELEASE_PRICING_NOT_AVAILABLE(R.string.unexpected_error_try_again),
    INVALID_RELEASE_ID(R.string.unexpected_error_try_again),
    STREAMABLE_FORMAT_UNAVAILABLE(R.string.unexpected_error_try_again),
    INVALID_SECTION_CONTEXT_LIST(R.string.unexpected_error_try_again),
    WISHLIST_ITEM_NOT_FOUND(R.string.unexpected_error_try_again),
    INVALID_WISHLIST_ITEM_ID(R.string.unexpected_error_try_again),
    ITEM_NOT_IN_WISHLIST(R.string.unexpected_error_try_again),
    INVALID_SUBSCRIPTION_ID(R.string.unexpected_error_try_again),
    INVALID_CANCELLATION_REASON(R.string.unexpected_error_try_again),
    SUBSCRIPTION_NEXT_BILLING_DATE_MISSING(R.string.unexpected_error_try_again),
    SUBSCRIPTION_DOES_NOT_BELONG_TO_USER(R.string.unexpected_error_try_again),
    SUBSCRIPTION_IS_INACTIVE(R.string.unexpected_error_try_again),
    SUBSCRIPTION_IS_SET_TO_CANCEL(R.string.unexpected_error_try_again),
    SUBSCRIPTION_NOT_FOUND(R.string.unexpected_error_try_again),
    ITEM_ALREADY_IN_WISHLIST(R.string.unexpected_error_try_again),
    ITEM_ALREADY_OWNED(R.string.unexpected_error_try_again),
    NO_USER_OR_PAYMENT_METHOD_TO_STORE(R.string.unexpected_error_try_again),
    CREDIT_CARD_EXPIRED(R.string.unexpected_error_try_again),
    TRANSACTION_FAILED(R.string.unexpected_error_try_again),
    CANNOT_CREATE_PAYMENT_METHOD(R.string.unexpected_error_try_again),
    INVALID_PAYMENT_METHOD(R.string.unexpected_error_try_again),
    NO_PAYMENT_METHOD_TOKEN_RETURNED(R.string.unexpected_error_try_again),
    ACCESS_DENIED(R.string.unexpected_error_try_again),
    INVALID_PAYMENT_METHOD_NONCE(R.string.unexpected_error_try_again),
    LABEL_NOT_FOUND(R.string.unexpected_error_try_again),
    INVALID_LABEL_ID(R.string.unexpected_error_try_again),
    BILLING_ERROR(R.string.unexpected_error_try_again),
    BUCKET_ALREADY_EXISTS(R.string.unexpected_error_try_again),
    PROVIDER_ERROR(R.string.unexpected_error_try_again),
    BUCKET_NAME_ALREADY_USED(R.string.unexpected_error_try_again),
    BUCKET_LIMIT_REACHED(R.string.unexpected_error_try_again),
    BUCKET_NOT_FOUND(R.string.unexpected_error_try_again),
    USER_PLAYLIST_TRACK_NOT_FOUND(R.string.unexpected_error_try_again),
    USER_PLAYLIST_NOT_FOUND(R.string.unexpected_error_try_again),
    USER_PLAYLIST_TRACK_LIMIT_EXCEEDED(R.string.unexpected_error_try_again),
    NAME_ALREADY_EXISTS(R.string.unexpected_error_try_again),
    PLAYLIST_LIMIT_EXCEEDED(R.string.unexpected_error_try_again),
    TRACK_ALREADY_OWNED(R.string.unexpected_error_try_again),
    USER_PLAYLIST_ALREADY_EXISTS(R.string.unexpected_error_try_again),
    BOOSTER_NOT_AVAILABLE(R.string.unexpected_error_try_again),
    INACTIVE_SUBSCRIPTION(R.string.unexpected_error_try_again),
    BILLING_PROVIDER_ERROR(R.string.unexpected_error_try_again),
    RELEASE_NOT_AVAILABLE(R.string.unexpected_error_try_again),
    NO_DAILY_DOWNLOAD_AVAILABLE(R.string.unexpected_error_try_again),
    STORE_ARTIST_NOT_FOUND(R.string.unexpected_error_try_again),
    REVIEW_BODY_MISSING(R.string.unexpected_error_try_again),
    INVALID_REASON(R.string.unexpected_error_try_again),
    USER_TRACK_NOT_FOUND(R.string.unexpected_error_try_again),
    UNSUPPORTED_REGION(R.string.unexpected_error_try_again),
    OVER_QUOTA(R.string.unexpected_error_try_again),
    ACCOUNT_DELETED(R.string.unexpected_error_try_again),
    EMAIL_NOT_AVAILABLE(R.string.unexpected_error_try_again),
    PURCHASE_DISABLED(R.string.unexpected_error_try_again),
    RELEASE_ALREADY_OWNED(R.string.unexpected_error_try_again),
    UNEXPECTED_ERROR(R.string.unexpected_error_try_again),
    /**
     * PASSWORD_CHANGE_SUCCESS is a success outcome, so its resource is a confirmation message
     * rather than an error.
     */
    PASSWORD_CHANGE_SUCCESS(R.string.password_changed),
    CANNOT_CREATE_SUBSCRIPTION(R.string.unexpected_error_try_again),
    /**
     * The semicolon ends the constant list, which Kotlin requires before the enum can declare
     * members such as the toString override below.
     */
    PASSWORDS_ARE_IDENTICAL(R.string.passwords_are_identical);

    /**
     * Returns the declared constant name, so INCORRECT_PASSWORD.toString() gives
     * "INCORRECT_PASSWORD". ResponseText.valueOf on that string returns the same constant, so the
     * text round-trips exactly.
     */
    override fun toString() = name
}
