/*
 * Starts the system camera or gallery for a result. Callers pick up the outcome in
 * onActivityResult with the requestCode they passed.
 */
package com.calvatra.yiqian.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照与相册选图
 */
public class CameraUtil {

    /**
     * Path of the picture the last startCamera call asked the camera to write.
     */
    public static String imagePath;

    /**
     * Opens the camera; the picture is written to imagePath and the result comes back under
     * requestCode.
     */
    public static void startCamera(Activity activity, int requestCode) {
        Uri uri = ImageUtil.createImageUri();
        // Saved statically before launching because, with EXTRA_OUTPUT given, the capture result
        // need not carry the picture. Each call overwrites the previous path.
        imagePath = uri.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the gallery; the chosen picture's Uri comes back in the result's data.
     */
    public static void chooseImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
