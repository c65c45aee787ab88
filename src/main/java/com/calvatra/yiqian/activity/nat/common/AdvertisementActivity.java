/*
 * Shows a splash advertisement and then hands over to MainActivity. onCreate starts a 5-second
 * CountDownTimer right away. Unless the intent marks an update, it then reads cached welcome JSON
 * from preferences and loads the first showing image through the shared ImageLoader. When that
 * image arrives, it is shown along with the skip button, the timer restarts so the ad gets a full
 * 5 seconds on screen, and the next batch of images is preloaded into cache. The skip button, the
 * timer and onDestroy all use countDownTimer, and both the skip button and the timer start
 * MainActivity and finish.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementActivity extends Activity {

    private ImageView adImage;
    private Button skipButton;

    ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private CountDownTimer countDownTimer;
    private CommonController controller;
    private String advertiseVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_advertisement_acitvity);

        adImage = (ImageView) findViewById(R.id.advertisement_img);
        skipButton = (Button) findViewById(R.id.advertisement_skip);

        // The image stays hidden until loadAdImage delivers a bitmap, so a missing or failed image
        // leaves only the layout visible until the timer fires.
        adImage.setVisibility(View.GONE);
        controller = new CommonController(this);

        boolean isNew = getIntent().getBooleanExtra("advertise_update", false);
        advertiseVersion = getIntent().getStringExtra("advertise_version");

        imageLoader = ImageLoader.getInstance();
        // The display options must exist before loadAdImage or preloadImages run, because both
        // pass them to the loader.
        initDisplayOptions();
        // The timer starts before any loading, so the screen moves on after 5 seconds even with no
        // cached data, unparsable JSON or a failed image.
        startCountdown();
        if(isNew) {
            handleUpdate();
        }else{
            // Only the first entry of welImgList_showing is used; its imgHref is a path appended
            // to the configured domianImg value, e.g. domain D and href p give the URL D+p.
            String welcomeData = PrefsUtil.getString2(this, "hrinsurance_common", "welcome_data", null);
            boolean welIsNull = StringUtil.isEmpty(welcomeData);
            if (!welIsNull) {
                try {
                    JSONObject json = new JSONObject(welcomeData);
                    JSONArray array = json.optJSONArray("welImgList_showing");
                    if(array != null && array.length() > 0) {
                        JSONObject j = array.optJSONObject(0);
                        String imgHref = j.optString("imgHref");
                        String first = WebBridgeHelper.getConfigValue("domianImg", this);
                        String url = first + imgHref;
                        loadAdImage(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void initDisplayOptions() {
        // Memory and disk caching let images fetched by preloadImages be served from cache later;
        // the Handler is created on the thread running onCreate.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    private void startCountdown() {
        // 5 * 1000 ms in total with 1-second ticks; onTick does nothing, so only onFinish has an
        // effect.
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                finish();
            }
        }.start();

    }

    private void handleUpdate() {
    }

    private void loadAdImage(String path) {
        ImageLoader.getInstance().loadImage(path, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LogUtil2.debug(this, "imageLode complete!!");
                skipButton.setVisibility(View.VISIBLE);
                adImage.setVisibility(View.VISIBLE);
                adImage.setImageBitmap(loadedImage);
                // Restarting replaces the pending timer so the 5 seconds count from when the image
                // appears, e.g. an image arriving after 3 s keeps the screen up until about 8 s.
                // The null check skips the restart once onDestroy has cleared the field.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    startCountdown();
                }
                // Preloading runs only after a successful display; a failed or cancelled load
                // never triggers it.
                preloadImages();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    private void preloadImages() {

        String welcomeData = PrefsUtil.getString2(this, "hrinsurance_common", "welcome_data", null);
        boolean welIsNull = StringUtil.isEmpty(welcomeData);
        try {
            if (!welIsNull) {

                JSONObject json = new JSONObject(welcomeData);
                String dataList = json.optString("imgList_downing");
                // imgList_downing is handled as bracketed text, not as a parsed array; fewer than
                // 2 characters counts as empty, which also keeps the substring below in range.
                boolean isNull = StringUtil.isEmpty(dataList) || dataList.length() < 2;
                if (!isNull) {
                    // strip the surrounding brackets of the list text
                    dataList = dataList.substring(1, dataList.length() - 1);
                    isNull = StringUtil.isEmpty(dataList);
                }
                if (!isNull) {
                    // For text such as "[a,b]" the trim gives "a,b" and the split gives two URIs,
                    // each loaded with the shared options so they land in the caches; the listener
                    // ignores the results.
                    String[] URIs = dataList.split(",");
                    if (URIs != null) {
                        for (int i = 0; i < URIs.length; i++) {
                            imageLoader.loadImage(URIs[i], displayOptions, new
                                    SimpleImageLoadingListener());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from starting MainActivity after the activity is gone,
        // and nulling the field keeps a late image callback from restarting the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
