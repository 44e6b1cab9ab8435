// Stands in for the Fetch2 download library (com.tonyodev.fetch2*), which no registry serves.
package com.tonyodev.fetch2rx

import io.reactivex.Flowable
import io.reactivex.Observable

class Convertible<T>(private val data: Flowable<T>) {

    fun asFlowable(): Flowable<T> = data

    fun asObservable(): Observable<T> = data.toObservable()
}
