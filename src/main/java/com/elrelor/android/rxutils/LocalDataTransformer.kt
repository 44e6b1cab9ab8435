/*
 * Rx transformer that rewrites successful user-release-list responses so that each server
 * UserRelease is replaced by the copy LibraryDAO returns for the same release, keeping the list's
 * order and size. Responses of other types, or with a non-SUCCESS status, are re-emitted
 * unchanged.
 */
package com.elrelor.android.rxutils

import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.controller.response.GetUserReleaseListResponse
import com.elrelor.android.persistence.LibraryDAO
import com.elrelor.android.persistence.model.UserRelease
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Transformer which replaces server user releases with locally stored ones where available.
 */
class LocalDataTransformer<T : CommonResponse> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.flatMap { response ->
            if (response.responseStatus == ResponseStatus.SUCCESS) {
                if (response is GetUserReleaseListResponse) {
                    var releaseList = response.userReleaseList
                    val mergedList = ArrayList<UserRelease>()

                    releaseList.forEach {
                        // One synchronous DAO lookup per item, run on whatever thread emits
                        // upstream. A null result keeps the server entry.
                        val localRelease = LibraryDAO.getUserRelease(it.release)
                        if (localRelease != null) {
                            mergedList.add(localRelease)
                        } else {
                            mergedList.add(it)
                        }
                    }

                    // The list is replaced on the same response object, so every holder of that
                    // response sees the merged list.
                    response.userReleaseList = mergedList
                }
            }

            // Re-emits the response as a one-item observable that then completes, which is the
            // per-element source flatMap expects.
            Observable.create {
                it.onNext(response)
                it.onComplete()
            }
        }
    }
}
