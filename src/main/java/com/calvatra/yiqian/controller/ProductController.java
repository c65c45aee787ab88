/*
 * Sends product-related requests through the NetworkRequester held in httpUtil and passes the
 * outcome to the caller's CallBack. shareData posts a JSON body to the share-info endpoint, parses
 * the reply and checks its resultCode before reporting success. getWeixinPayParams fetches the
 * given URL and forwards the raw reply string unchanged.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;

import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.NetworkRequester;
import com.calvatra.yiqian.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品相关业务
 */
public class ProductController extends BaseController {

    /**
     * Null until init runs, and both request methods dereference it, so init must have run before
     * either is called.
     */
    NetworkRequester httpUtil;

    @Override
    protected void init() {
        httpUtil = new NetworkRequester(getContext());
    }

    private static String SHARE_DATA;

    public ProductController(Context context) {
        super(context);
        // The field is static, so every construction overwrites it and all instances use the value
        // from the most recent constructor call.
        SHARE_DATA = CONFIG_URL + "getShareInfo";
    }


    /**
     * 分享
     */
    public void shareData(JSONObject object,final CallBack<JSONObject> callBack) {
        // The JSON object is sent as the request body, and the reply reaches the anonymous
        // callback below as a string.
        httpUtil.requestPost("POST", SHARE_DATA, object, getContext(), new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body, or any resultCode but 0, is reported to the caller as failure 213.
                ErrorDTO error = new ErrorDTO();
                error.setErrorCode(213);
                if(!StringUtil.isEmpty(result)){
                    if(!StringUtil.isEmpty(result)){
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt returns 0 when resultCode is missing, so a reply without that
                            // field also counts as success. A body that is not JSON never reaches
                            // the callback.
                            if(jsonObject.optInt("resultCode") == 0){
                                callBack.onSuccess(jsonObject);
                                return;
                            }
                            // On a non-zero resultCode the server's errorMessage is copied into
                            // the 213 error; optString yields an empty string when that field is
                            // absent.
                            error.setErrorMessage(jsonObject.optString("errorMessage"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                callBack.onFail(error);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // Transport-level failures are forwarded unchanged, keeping the requester's own
                // error code rather than 213.
                callBack.onFail(errorDTO);
            }
        });
    }
    public void getWeixinPayParams(String url,final CallBack<String> callBack){
        httpUtil.requestUrl(url,new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                callBack.onFail(errorDTO);
            }
        });
    }

}
