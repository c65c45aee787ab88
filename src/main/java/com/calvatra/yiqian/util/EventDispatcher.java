/*
 * Holds one shared dispatcher, created lazily under a class lock, with a list of StringObserver
 * listeners. notifyListeners passes a string to each listener's onChanged, synchronously and in
 * the order they were added.
 */
package com.calvatra.yiqian.util;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher implements ObserverHub {
    private List<StringObserver> listeners = new ArrayList<>();
    private static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void addListener(StringObserver listener) {
        // The same listener can be added twice and is then notified twice; each removeListener
        // call drops only one occurrence.
        listeners.add(listener);
    }

    @Override
    public void notifyListeners(String string) {
        for (StringObserver listener : listeners) {
            listener.onChanged(string);
        }
    }

    @Override
    public void removeListener(StringObserver listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }
}
