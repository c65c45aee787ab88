/*
 * Keeps the context and a lazily cached Resources for controller subclasses. On construction it
 * loads the four shared base URLs from string resources into static fields, so every instance
 * shares them, and then calls the subclass's init hook.
 */
package com.calvatra.yiqian.controller;

import android.content.Context;
import android.content.res.Resources;

import com.calvatra.yiqian.R;

public abstract class BaseController {

    private Context      context;

    private Resources    resources;

    // 基础的url
    protected static String BASE_URL;

    protected static String CONFIG_URL;
    // 上传图片的baseurl
    protected static String UPLOAD_IMG_BASE;

    protected static String CUSTOMERTHIRDINFO_URL;

    // 网络请求类型
    static final String     HTTP_GET  = "GET";
    static final String     HTTP_POST = "POST";

    public BaseController(Context context){
        setContext(context);
        BASE_URL= getResources().getString(R.string.base_url);
        CONFIG_URL= getResources().getString(R.string.config_url);
        UPLOAD_IMG_BASE=getResources().getString(R.string.upload_url);
        CUSTOMERTHIRDINFO_URL=getResources().getString(R.string.third_url);
        // Runs after the base URLs are set, so init can append endpoint paths to them.
        init();
    }

    protected abstract void init();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        // Fetched on first use and reused afterwards.
        if (null == resources) {
            resources = getContext().getResources();
        }
        return resources;
    }
}
