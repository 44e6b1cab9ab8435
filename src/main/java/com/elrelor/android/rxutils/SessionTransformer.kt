/*
 * Rx transformer that subscribes upstream on the io scheduler and delivers on the Android main
 * thread. It posts a NoSessionEvent to RxBus for every response whose responseText is NO_SESSION.
 * Every response, including those, is still passed downstream unchanged.
 */
package com.elrelor.android.rxutils

import com.elrelor.android.controller.enumeration.ResponseText
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.NoSessionEvent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Transformer which manages session expiry nested beneath
 * all of the internal responses.
 */
class SessionTransformer<T : CommonResponse> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // Because observeOn comes before flatMap, the NoSessionEvent post and the re-emission run
        // on the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap { response ->
                    if (response.responseText == ResponseText.NO_SESSION) {
                        RxBus.post(NoSessionEvent())
                    }

                    Observable.create {
                        it.onNext(response)
                        // Completing here after the single emission.
                        it.onComplete()
                    }
                }
    }
}
