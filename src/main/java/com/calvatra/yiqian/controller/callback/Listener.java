/*
 * Single-method callback contract that hands over one value of type T.
 */
package com.calvatra.yiqian.controller.callback;

public interface Listener<T> {
    void onCallback(T t);
}
