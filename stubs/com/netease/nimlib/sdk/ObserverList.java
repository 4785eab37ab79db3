/* Stand-in for the NetEase NIM SDK (can't be had here): the observers registered for one event,
 * notified on the thread that raises the event. */
package com.netease.nimlib.sdk;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class ObserverList<T> {
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void register(Observer<T> observer, boolean register) {
        if (observer == null) return;
        if (!register) observers.remove(observer);
        else if (!observers.contains(observer)) observers.add(observer);
    }

    public void notify(T event) {
        for (Observer<T> observer : observers) observer.onEvent(event);
    }

    /** Each observer gets its own event object (for lists an observer may change). */
    public void notifyEach(Supplier<T> event) {
        for (Observer<T> observer : observers) observer.onEvent(event.get());
    }
}
