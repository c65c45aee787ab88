/*
 * Callback that receives a string each time EventDispatcher.notifyListeners runs.
 */
package com.calvatra.yiqian.util;

public interface StringObserver {
    void onChanged(String string);
}
