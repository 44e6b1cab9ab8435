/*
 * Process-wide event bus where post pushes any object into one shared subject and getSubject lets
 * callers subscribe to that stream.
 */
package com.elrelor.android.eventbus;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

	private static final RxBus instance = new RxBus();

	public static Subject<Object> getSubject(){
		return instance.subject;
	}

	public static void post(Object event){
		instance.subject.onNext(event);
	}

	/**
	 * PublishSubject only emits to current subscribers, so events posted before subscribing are
	 * not replayed; toSerialized keeps concurrent posts from interleaving.
	 */
	private final Subject<Object> subject = PublishSubject.create().toSerialized();
}
