/*
 * One field of a form posted through HttpUtil.postForm. Value is an Object, so it can be a text
 * value or, with the five-argument constructor, an InputStream that comes with bytes, a file name
 * and a content type.
 */
package com.renrovel.heatmap;

import java.io.InputStream;

public class FormParam
{
    public FormParam() {
    }

    public FormParam(String name, String value)	{
        this.name = name;
        this.value = value;
    }

    public FormParam(String name, InputStream value, byte[] data, String fileName, String contentType) {
        this.name = name;
        this.value = value;
        this.data = data;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /**
     * Fields left unset by a constructor keep these empty defaults.
     */
    String name = "";
    Object value = null;
    String fileName = "";
    String contentType = "";
    byte[] data = null;
}
