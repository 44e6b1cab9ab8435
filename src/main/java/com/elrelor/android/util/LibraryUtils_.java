/*
 * Supplies one shared LibraryUtils instance per process. The first getInstance_ call builds it
 * around the application context and fills its library DAO, file and logging helpers, and later
 * calls return that same object.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.persistence.LibraryDAO_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LibraryUtils_
    extends LibraryUtils
{

    private Context context_;
    private Object rootFragment_;
    private static LibraryUtils_ instance_;

    private LibraryUtils_(Context context_) {
        this.context_ = context_;

    }

    private LibraryUtils_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    /**
     * The view-change notifier is cleared while the instance is built and restored afterwards, so
     * building it leaves the caller's notifier unchanged.
     */
    public static LibraryUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LibraryUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        libraryDAO = LibraryDAO_.getInstance_(context_);
        fileUtils = FileUtils_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
    }

}
