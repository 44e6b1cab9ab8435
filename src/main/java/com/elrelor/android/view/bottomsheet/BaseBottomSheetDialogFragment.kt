/*
 * Base bottom sheet that reports through a subject whether the parent should refresh after
 * dismissal, and reads the app's offline flag.
 */
package com.elrelor.android.view.bottomsheet

import com.elrelor.android.eMusic
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * A PublishSubject only reaches observers that are already subscribed, and toSerialized allows
     * onNext from several threads.
     */
    private val refreshParentSubject: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()

    fun isValidState(): Boolean {
        return !isDetached
                && !isRemoving
                && !isRemoving
                && isVisible
    }

    fun dismiss(refreshParent: Boolean) {
        // A save can finish while the app is in the background, after the state is saved.
        if (isStateSaved) super.dismissAllowingStateLoss() else super.dismiss()
        refreshParentSubject.onNext(refreshParent)
    }

    fun isOffline(): Boolean {
        // Call this only while attached, because a null activity or a different application class
        // makes the cast throw.
        return (activity?.application as eMusic).isOfflineMode
    }
}
