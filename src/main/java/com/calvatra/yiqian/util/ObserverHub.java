/*
 * A contract for adding and removing StringObservers and for sending one string to every
 * registered observer.
 */
package com.calvatra.yiqian.util;

/**
 * Keeps StringObservers and hands each sent string to them.
 */
public interface ObserverHub {

    void addListener(StringObserver listener);

    void removeListener(StringObserver listener);

    void notifyListeners(String string);
}
