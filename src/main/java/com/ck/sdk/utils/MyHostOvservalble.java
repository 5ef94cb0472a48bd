package com.ck.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Observers wait for the next host check: each one is told once, then dropped, so a second
 * check does not run the work of an earlier registration again.
 */
public class MyHostOvservalble<T> {
	private final List<MyHostObserver<T>> observers = new ArrayList<MyHostObserver<T>>();

	public synchronized void register(MyHostObserver<T> observer) {
		// Null and repeated registrations are ignored; "repeated" is decided by the observer's
		// equals.
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void notifyObservers(T data) {
		List<MyHostObserver<T>> waiting;
		synchronized (this) {
			// The list is copied and cleared under the lock and called outside it, so an observer
			// can register again for the next check without a ConcurrentModificationException.
			waiting = new ArrayList<MyHostObserver<T>>(observers);
			observers.clear();
		}
		for (MyHostObserver<T> observer : waiting) {
			observer.onUpdateCheckFinish(this, data);
		}
	}
}
