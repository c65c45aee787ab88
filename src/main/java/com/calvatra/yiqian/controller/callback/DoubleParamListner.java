/*
 * Callback contract delivering two independently typed values in one call.
 */
package com.calvatra.yiqian.controller.callback;

public interface DoubleParamListner<T1, T2> {
    void onCallBack(T1 t1, T2 t2);
}
