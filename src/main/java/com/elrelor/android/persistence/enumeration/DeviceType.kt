/*
 * Maps each device type to the string resource used as its label. Many types share one label, for
 * example IPHONE, ANDROID and J2ME all use R.string.mobile.
 */
package com.elrelor.android.persistence.enumeration

import com.elrelor.android.R

/**
 * resourceId is an Android string resource ID, so resolve it through Resources rather than showing
 * the raw number.
 */
enum class DeviceType(val resourceId: Int) {
    IPAD(R.string.tablet),
    IPHONE(R.string.mobile),
    IPOD(R.string.mobile),
    ANDROID(R.string.mobile),
    ANDROID_TABLET(R.string.tablet),
    WINDOWS_PHONE(R.string.mobile),
    WINDOWS_TABLET(R.string.tablet),
    BLACKBERRY(R.string.mobile),
    WINDOWS_SYNC_AGENT(R.string.windows),
    MAC_SYNC_AGENT(R.string.mac),
    ROKU(R.string.roku),
    APPLE_TV(R.string.tv),
    SAMSUNG_TV(R.string.tv),
    LG_TV(R.string.tv),
    PANASONIC_TV(R.string.tv),
    SONY_TV(R.string.tv),
    VIZIO_TV(R.string.tv),
    OPERA_TV(R.string.tv),
    J2ME(R.string.mobile),
    WEB(R.string.web),
    WINDOWS_STORE(R.string.web),
    ALEXA(R.string.alexa)
}
