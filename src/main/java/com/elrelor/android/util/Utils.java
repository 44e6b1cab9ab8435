/*
 * Static UI helpers: font loading with a shared cache, app and device info, pixel conversion,
 * duration formatting, share text, array chunking and an in-place bitmap blur. The blur copies
 * pixels into one int ARGB array, runs horizontal and vertical passes three times, then writes it
 * back.
 */
package com.elrelor.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.Settings;
import android.widget.TextView;

import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    public static class Format {
        /**
         * Three zero-padded fields for formatMillisecondsToHoursMinutesAndSeconds: 3,725,000 ms
         * gives "01:02:05".
         */
        public static final String HH_MM_SS_FORMAT = "%02d:%02d:%02d";
    }

    /**
     * Shared by every setFont call and guarded by synchronizing on the map, so each asset path is
     * loaded once.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<>();

    public static void setFont(TextView textView, String font) {
        Typeface typeface;
        synchronized (typefaceCache) {
            typeface = typefaceCache.get(font);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(textView.getContext().getAssets(), font);
                } catch (RuntimeException e) {
                    // A font that fails to load leaves the view as it was, and nothing is cached,
                    // so the next call tries again.
                    return;
                }
                typefaceCache.put(font, typeface);
            }
        }
        textView.setTypeface(typeface);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String formatMillisecondsToMinutesAndSeconds(long milliseconds) {
        // Drops the sub-second part: 125,999 ms becomes 125 s and then "2:05".
        return formatSecondsToMinutesAndSeconds((int) (milliseconds / 1000));
    }

    public static String formatMillisecondsToHoursMinutesAndSeconds(long milliseconds, String format) {
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, format, seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatSecondsToMinutesAndSeconds(int seconds) {
        // Minutes are not capped at 59, so 3,725 s gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSecondsToHoursMinutesAndSeconds(int seconds) {
        // Hours appear only from one hour up: 3,600 s gives "1:00:00", while 3,599 s gives
        // "59:59".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return formatSecondsToMinutesAndSeconds(seconds);
    }

    /**
     * Leftover seconds are dropped: 3,725 s gives "1 hr 2 min", and 59 s gives "0 min".
     */
    public static String formatSecondsToHoursAndMinutes(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d hr %d min", hours, minutes);
        }
        return String.format(Locale.US, "%d min", minutes);
    }

    public static String getSubjectText(Release release) {
        // The artist part is added only when the release has an artist, as in "Title - Name".
        return release.getTitle() + (release.getArtist() != null ? " - " + release.getArtist().getName() : "");
    }

    public static String getShareText(Release release) {
        return "Listen to " + getSubjectText(release);
    }

    public static String getSubjectText(Artist artist) {
        return artist.getName();
    }

    public static String getShareText(Artist artist) {
        return "Listen to " + artist.getName();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isCastAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void replace(List list, Object item, int position) {
        if (position >= 0 && position < list.size()) {
            list.set(position, item);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[][] chunkArray(T[] array, int chunkSize) {
        // Ceiling division: 10 items in chunks of 4 give 3 chunks covering indices 0-3, 4-7 and
        // 8-9, with the last one shorter.
        int chunks = (array.length + chunkSize - 1) / chunkSize;
        // The outer array's element type is the input array's runtime class, so the unchecked cast
        // to T[][] holds.
        T[][] result = (T[][]) Array.newInstance(array.getClass(), chunks);
        for (int i = 0; i < chunks; i++) {
            result[i] = Arrays.copyOfRange(array, i * chunkSize, Math.min(array.length, (i + 1) * chunkSize));
        }
        return result;
    }

    public static Bitmap blur(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The radius is one fortieth of the shorter side and at least 1, so a 400 by 300 bitmap
        // blurs with radius 7.
        int radius = Math.max(1, Math.min(width, height) / 40);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        // Writes back into the same bitmap and returns it, so the bitmap passed in must be
        // mutable.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Box-blurs every row or every column in place, keeping a running per-channel sum over a
     * window of radius pixels on each side.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                // Each line is copied first because the loop below overwrites pixels it would
                // still need to read.
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Starting at -radius fills the window before the first output: with radius 2, steps
            // -2, -1 and 0 add pixels 0, 1 and 2, so pixel 0 averages 3 pixels.
            for (int i = -radius; i < length; i++) {
                int in = i + radius;
                if (in < length) {
                    int p = line[in];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
                // This is the pixel leaving the window; near the edges fewer pixels are summed and
                // count shrinks to match, so the edges average only the pixels that exist.
                int out = i - radius - 1;
                if (out >= 0) {
                    int p = line[out];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                if (i >= 0) {
                    int index = horizontal ? l * width + i : i * width + l;
                    // Each channel average is packed back into ARGB; alpha was read with >>> so it
                    // stays unsigned.
                    pixels[index] = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                }
            }
        }
    }
}
