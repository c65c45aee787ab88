package com.calvatra.yiqian.controller.callback;

import com.calvatra.yiqian.dto.ErrorDTO;

/**
 * Callback pair for a result of type T; a caller is expected to receive either onSuccess with the
 * result or onFail with an ErrorDTO.
 */
public interface CallBack<T> {

    /**
     * 执行成功回调
     *
     * @param res 返回的类
     */
    void onSuccess(T res);

    /**
     * 执行失败回调
     *
     * @param errorDTO 返回错误信息
     */
    void onFail(ErrorDTO errorDTO);
}
