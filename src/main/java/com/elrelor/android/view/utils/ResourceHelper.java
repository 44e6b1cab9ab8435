/*
 * Reads a color attribute from the application's declared theme rather than from the passed
 * context's current theme. It builds a package context, applies the theme id from ApplicationInfo
 * and resolves attrId. If the attribute is absent, defaultColor is returned.
 */
package com.elrelor.android.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResourceHelper {

    public static int getThemeColor(Context context, int attrId, int defaultColor) {
        Resources.Theme theme = null;
        TypedArray typedArray = null;
        int themeColor;
        String packageName = context.getPackageName();
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            packageContext.setTheme(applicationInfo.theme);
            theme = packageContext.getTheme();
            typedArray = theme.obtainStyledAttributes(new int[] { attrId });
            themeColor = typedArray.getColor(0, defaultColor);
        } catch (PackageManager.NameNotFoundException ignored) {
            // A failed package lookup returns 0, not defaultColor.
            themeColor = 0;
        } finally {
            // The array is null when the failure happened before obtainStyledAttributes; otherwise
            // it is recycled on both paths.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        return themeColor;
    }

}
