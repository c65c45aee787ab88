/*
 * Callback passing two values of one type together with an Android View.
 */
package com.calvatra.yiqian.controller.callback;

import android.view.View;

/**
 * 消息
 * 带有view
 */
public interface MesssageSettingListner<T> {
    void onCallBack(T t, T t2, View view);
}
