/*
 * Describes a page jump: a page code, URL, business data, a jump type and a result payload. The
 * jump type changes how setResultJson stores its input, so setJumpType must run first; called in
 * the other order, a map payload is stored as raw JSON.
 */
package com.calvatra.yiqian.dto;

import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转DTO
 */
public class WhichViewDTO implements Serializable {
    private String pageCode;// 页面编码
    private String url;// 跳转的URL
    private String businessData; //业务数据内容信息
    private String jumpType; //此字段如果传入“1”，说明resultJson是Map
    private String resultJson; //此字段与h5 页面对应的java 类对齐，json传入

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getResultJson() {
        return resultJson;
    }

    /**
     * A null or empty argument returns at once and leaves any earlier value in place.
     */
    public void setResultJson(String resultJson) {
        if (StringUtil.isEmpty(resultJson))return;

        if (!StringUtil.isEmpty(getJumpType())) {
            if (getJumpType().equals("1")) {
                try {
                    // Example: {"b":2,"a":"x"} becomes a=x&b=2; values are written in their plain
                    // text form and are not URL-encoded.
                    JSONObject jsonObject = new JSONObject(resultJson);
                    Iterator<String> iterator = jsonObject.keys();
                    //按key排序后拼接成 key=value&key=value 的形式
                    List<String> list = new ArrayList<String>();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        list.add(key);
                    }
                    // Sorting fixes the output order, since JSONObject key order is not
                    // guaranteed.
                    Collections.sort(list);

                    String allKeyAndValue = "";
                    for (String key : list){
                        allKeyAndValue += key+"="+jsonObject.get(key)+"&";
                    }
                    // Drops the trailing &; an empty object {} leaves the string empty, so the
                    // trim is skipped and resultJson becomes empty.
                    if (!StringUtil.isEmpty(allKeyAndValue)) allKeyAndValue = allKeyAndValue.substring(0,allKeyAndValue.length()-1);
                    this.resultJson = allKeyAndValue;
                    // The parameter shadows the field, so this logs the original JSON, not the
                    // joined string.
                    LogUtil2.log(this, resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the field keeps its previous value.
                    LogUtil2.log(this, "JSON ERROR!" + "DATA=" + resultJson);
                }
            }else {
                this.resultJson = resultJson;
            }
        }else {
            this.resultJson = resultJson;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }
}
