/*
 * Stand-in for the WeChat SDK's shared image (com.tencent.mm.sdk, see openapi.WXAPIFactory). It
 * keeps the image as PNG bytes: the app recycles the bitmap right after handing it over.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
