/*
 * Runs the app's splash screen, which starts a 3-second countdown at once while a config request
 * returns versions for app updates, remote config, page types and welcome images. Each version is
 * compared with one cached in preferences, and the data is fetched again when they differ. If the
 * config arrived before the countdown ends, a welcome image is downloaded on a background thread,
 * handed back through messageHandler and shown full-screen or half-screen, and the countdown
 * restarts with the image's show time. The skip text, image taps and the final countdown end leave
 * through jumpToPage, which opens the guide page or the main page with the target tab and link
 * data. A forced update cancels the countdown and holds the screen behind a non-cancelable dialog.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.UpdateDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    /**
     * Message codes sent from the ImageDownloadTask thread to messageHandler: the image was
     * downloaded and can be shown, or the download failed.
     */
    private static final int MSG_SHOW_IMAGE = 1;

    private static final int MSG_LOAD_FAILED = 2;

    /**
     * Set only in loadWelcomeImage; preloadImages is reached only after that, through a shown
     * image.
     */
    ImageLoader imageLoader;

    private CommonController commonController;
    UserController userController;

    private ImageView startImg;

    private ImageView advertisementImg;

    private TextView skipText;

    /**
     * The running splash countdown, or null once cancelled; several paths cancel it and start a
     * replacement, so onFinish logic depends on which timer is current.
     */
    private CountDownTimer countDownTimer;

    /**
     * Link target from the launching intent, forwarded to jumpToPage when the splash ends without
     * an image tap or is skipped.
     */
    private String intentPageCode;

    private String intentValue;

    private DisplayImageOptions displayOptions;

    /**
     * Details of the welcome image now shown, filled by showWelcomeImage; the click handlers read
     * the page fields, and both download steps read adImageUrl.
     */
    private String adImageUrl;

    private String adPageCode;

    private String adUrl;

    private String adBusinessData;

    /**
     * Server welcome-image version; set only when it differs from the cached one, so it stays null
     * when the cached images are current.
     */
    private String welcomeVersion;

    private String jumpBusinessData;

    /**
     * Set when the config response arrives; the first countdown end uses it to choose between the
     * welcome-image phase and leaving at once, and loadWelcomeImage clears it so the next end
     * leaves.
     */
    private boolean configReady;

    /**
     * True when the server's welcome-image version differs from the cached one, so fresh image
     * data must be fetched instead of reusing welcome_data.
     */
    private boolean welcomeChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_start_activity);

        startImg = (ImageView) findViewById(R.id.start_img);

        advertisementImg = (ImageView) findViewById(R.id.advertisement_img);

        skipText = (TextView) findViewById(R.id.advertisement_skip);

        // The countdown starts before any network call so the splash can leave after 3 seconds
        // even if the config request never answers.
        startCountdown(3000);

        commonController = new CommonController(this);

        userController = new UserController(this);

        Intent intent = getIntent();

        if (intent != null) {
            intentPageCode = intent.getStringExtra("page_code");
            intentValue = intent.getStringExtra("intent_value");
            jumpBusinessData = intent.getStringExtra("jump_businessData");
        }

        // The response arrives asynchronously and drives every version check; until it does,
        // configReady stays false.
        loadQuaryConfig();

        // Tapping the half-screen advert does nothing until showWelcomeImage has set a non-empty
        // adPageCode.
        advertisementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!StringUtil.isEmpty(adPageCode)) {

                    // Known page codes map to a tab index of MainActivity: home is 0, item list is
                    // 1, account is 4. Customer login also opens the account tab. Any other code
                    // is passed through with its url and business data and opens on tab 0.
                    if (PageCodeEnum.HOME_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(0, null, null, null);

                    } else if (PageCodeEnum.ITEM_LIST_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(1, null, null, null);

                    } else if (PageCodeEnum.MY_ACCOUNT_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(4, null, null, null);

                    } else if (PageCodeEnum.CUSTOMER_LOGIN.getName().equals(adPageCode)) {
                        jumpToPage(4, null, null, null);

                    } else {

                        jumpToPage(0, adUrl, adPageCode, adBusinessData);

                    }
                }
            }
        });

        // Skipping ignores the advert and uses the link data from the launching intent, the same
        // target as a countdown end without a ready config.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jumpToPage(0, intentValue, intentPageCode, jumpBusinessData);

            }
        });

        // Launched again while the task already exists: just bring the existing task back
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            finish();

            return;
        }

    }

    /**
     * Leaves the splash for the given main-page tab with optional link url, page code and business
     * data. The timer is cancelled first so a pending onFinish cannot start a second navigation.
     * If reading the version code throws, the exception is printed and the activity is not
     * finished.
     */
    private void jumpToPage(int mainIndex, String linkUrl, String pageCode, String businessData) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A missing app_guide reads as 0, which differs from any positive versionCode, so a first
        // install goes to the guide page with the same extras.
        int newVersionCode = PrefsUtil.getInt2(this, "hrinsurance_common",
                "app_guide", 0);

        try {
            int oldVersionCode = AndroidUtil.getVersionCode(this);

            if (newVersionCode != oldVersionCode) {

                Intent intent1 = new Intent(this, GuidePageActivity.class);
                intent1.putExtra("main_index", mainIndex);
                intent1.putExtra("intent_value", linkUrl);
                intent1.putExtra("page_code", pageCode);
                intent1.putExtra("jump_businessData", businessData);

                startActivity(intent1);

            } else {

                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("main_index", mainIndex);
                intent.putExtra("intent_value", linkUrl);
                intent.putExtra("page_code", pageCode);
                intent.putExtra("jump_businessData", businessData);

                startActivity(intent);

                // When the gesture-password switch is on, the verify screen is started right
                // after the main page, so it opens on top of it, whichever way (timer, skip, ad)
                // the splash is left. The value 400 in where_from tells that screen where it was
                // opened from.
                boolean openGesture = PrefsUtil.getBoolean2(StartActivity.this,
                        "hrinsurance_user", "hand_switch",
                        false);

                if (openGesture) {
                    Intent lock = new Intent(StartActivity.this, HandPwdVerifyActivity.class);
                    lock.putExtra("where_from",
                            400);
                    startActivity(lock);
                }

            }

            // Finishing keeps the splash out of the back stack, so Back from the next page does
            // not return here.
            finish();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void loadQuaryConfig() {

        // The config query is sent without a request body.
        JSONObject jsonRequest = null;

        commonController.getQuaryConfig(jsonRequest, new CallBack() {

            @Override
            public void onSuccess(Object obj) {

                JSONObject jsonResult = (JSONObject) obj;

                handleQuaryConfig(jsonResult);
            }

            @Override
            public void onFail(ErrorDTO error) {

                // On failure configReady stays false, so the countdown's end goes straight to
                // jumpToPage with no welcome image.
                if (error != null) {

                    AndroidUtil.showToast(StartActivity.this, error.getErrorMessage());
                }

            }

            // optString yields an empty string for a missing key, and an empty string never counts
            // as equal in the version checks (an empty stored value is also treated as changed),
            // so a missing key always triggers a fetch.
            public void handleQuaryConfig(JSONObject jsonResult) {

                configReady = true;

                String appVersion = jsonResult.optString("updateVersion");
                String configVersion = jsonResult.optString("configVersion");
                String activityVersion = jsonResult
                        .optString("nativeH5Version");
                // This local shadows the field; checkWelcomeVersion copies it into the field only
                // when it changed.
                String welcomeVersion = jsonResult
                        .optString("welcomeImgVersion");

                checkAppVersion(appVersion);

                checkConfigVersion(configVersion);

                checkActivityVersion(activityVersion);

                checkWelcomeVersion(welcomeVersion);

                checkToken();
            }

        });

    }

    /**
     * Sends the user token held by WebBridgeHelper for a server-side check; nothing in this
     * activity acts on the reply.
     */
    private void checkToken() {
        String token = WebBridgeHelper.getUserToken(this);
        JSONObject jsonReq = new JSONObject();
        LogUtil2.print(this, "UserHome token");
        try {
            jsonReq.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userController.checkToken(jsonReq, new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                String jsonReq = (String) obj;
                handleTokenCheck(jsonReq);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }

            public void handleTokenCheck(String jsonResult) {
            }
        });

    }

    /**
     * Only flags the change; welcome_version is written after the image data is fetched and
     * parsed, so a failed fetch is retried on the next launch.
     */
    private void checkWelcomeVersion(String welcomeVersion) {

        String oldVersion = PrefsUtil.getString2(this, "hrinsurance_common",
                "welcome_version", null);

        if (StringUtil.isEmpty(oldVersion) || !oldVersion.equals(welcomeVersion)) {

            welcomeChanged = true;

            this.welcomeVersion = welcomeVersion;
        }
    }

    /**
     * A stored app_version that is missing or differs from the server's triggers a fetch of fresh
     * version data; otherwise the cached app_data is checked. In both paths a minVersion above the
     * installed versionCode forces an update: minVersion 12 with versionCode 10 shows the dialog,
     * while a missing minVersion reads as 0 and never does.
     */
    private void checkAppVersion(String appVersion) {

        String oldVersion = PrefsUtil.getString2(this, "hrinsurance_common",
                "app_version", null);

        if (StringUtil.isEmpty(oldVersion) || !oldVersion.equals(appVersion)) {

            fetchVersion(appVersion);

        } else {

            String appData = PrefsUtil.getString2(this, "hrinsurance_common",
                    "app_data", null);

            // Nothing cached yet means there is no minimum version to enforce.
            if (StringUtil.isEmpty(appData)) {
                return;
            }

            try {
                JSONObject jsonData = new JSONObject(appData);

                int minVersion = jsonData.optInt("minVersion");

                if (minVersion > AndroidUtil.getVersionCode(this)) {

                    showUpdateDialog(jsonData.optString("downUrl"), false);

                    // Stop the countdown so the start screen stays behind the update dialog
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for version data of the given version, sending it in fucVersion as the other
     * fetch calls do.
     */
    private void fetchVersion(final String appVersion) {
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("fucVersion", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getVersion(jsonRequest, new CallBack() {

            @Override
            public void onSuccess(Object obj) {

                String jsonResult = (String) obj;

                saveVersionData(jsonResult);
            }

            @Override
            public void onFail(ErrorDTO error) {
            }

            // Version and data are saved before parsing, so a later launch with the same version
            // reuses this response without fetching.
            public void saveVersionData(String jsonResult) {

                PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                        "app_version", appVersion);

                PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                        "app_data", jsonResult);

                try {
                    JSONObject jsonData = new JSONObject(jsonResult);

                    int minVersion = jsonData.optInt("minVersion");

                    if (minVersion > AndroidUtil.getVersionCode(StartActivity.this)) {

                        showUpdateDialog(jsonData.optString("downUrl"),
                                false);

                        // Stop the countdown so the start screen stays behind the update dialog
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Shows an update dialog that Back cannot dismiss; the positive button opens downUrl with an
     * ACTION_VIEW intent, and the negative button closes the splash.
     */
    private void showUpdateDialog(final String downUrl, final boolean flag) {
        UpdateDialog updateViersionDialog = new UpdateDialog(this);
        updateViersionDialog.setCancelable(false);
        updateViersionDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse(downUrl);

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
            }
        });
        updateViersionDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        updateViersionDialog.show();
    }

    /**
     * With an unchanged config version the user-state step runs at once; with a changed one it
     * runs only after the new config is fetched and saved, and not at all if that fetch fails.
     */
    private void checkConfigVersion(String configVersion) {

        String oldVersion = PrefsUtil.getString2(this, "hrinsurance_common",
                "config_version", null);

        if (StringUtil.isEmpty(oldVersion) || !oldVersion.equals(configVersion)) {

            fetchConfig(configVersion);

        } else {

            fetchUserState();

        }

    }

    /**
     * Caches the server config under config_data together with its version, then continues to the
     * user-state step.
     */
    private void fetchConfig(final String configVersion) {

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("fucVersion", configVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getConfig(jsonRequest, new CallBack() {

            @Override
            public void onSuccess(Object obj) {
                String jsonResult = (String) obj;

                saveConfigData(jsonResult);
            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void saveConfigData(String jsonResult) {

                PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                        "config_version", configVersion);

                PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                        "config_data", jsonResult);

                fetchUserState();
            }

        });

    }

    /**
     * Uses its own preference file; a missing or different version triggers fetchPageType, an
     * equal one needs no work.
     */
    private void checkActivityVersion(String nativeH5Version) {

        String oldVersion = PrefsUtil.getString2(this, "hrinsurance_activity",
                "activity_version", null);

        if (StringUtil.isEmpty(oldVersion) || !oldVersion.equals(nativeH5Version)) {

            fetchPageType(nativeH5Version);

        }

    }

    /**
     * Only the version is stored on success and the response body is not kept here, so a later
     * launch with the same version skips the fetch.
     */
    private void fetchPageType(final String nativeH5Version) {

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("fucVersion", nativeH5Version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getPageType(jsonRequest, new CallBack() {

            @Override
            public void onSuccess(Object obj) {

                String jsonResult = (String) obj;

                savePageTypeVersion(jsonResult);
            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void savePageTypeVersion(String jsonResult) {

                PrefsUtil.putString(StartActivity.this, "hrinsurance_activity",
                        "activity_version", nativeH5Version);

            }

        });

    }

    /**
     * Starts a countdown of millis that ticks each second with no per-tick work, so all logic sits
     * in onFinish.
     */
    private void startCountdown(long millis) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // When the config is not ready, the splash leaves through jumpToPage with the
                // intent's link data.
                if (configReady) {

                    int newVersionCode = PrefsUtil.getInt2(StartActivity.this,
                            "hrinsurance_common",
                            "app_guide", 0);

                    try {

                        // A stored app_guide below the installed versionCode, such as 0 against
                        // versionCode 7, opens the guide page without extras and finishes;
                        // otherwise the welcome-image phase begins.
                        if (newVersionCode < AndroidUtil.getVersionCode(StartActivity.this)) {

                            Intent intent = new Intent(StartActivity.this, GuidePageActivity.class);
                            startActivity(intent);

                            finish();

                        } else {

                            // welcomeVersion is null when the version is unchanged, which is fine
                            // because it is used only when welcomeChanged is set.
                            loadWelcomeImage(welcomeVersion);

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else {

                    jumpToPage(0, intentValue, intentPageCode, jumpBusinessData);
                }

            }
        };

        countDownTimer.start();
    }

    /**
     * Fetches welcome-image data for the new version; only a response that parses as JSON is saved
     * with its version, and then the first entry of welImgList_showing is shown. A missing or
     * empty list saves the data but shows nothing, so the splash ends with the countdown.
     */
    private void fetchWelcomeImages(final String welcomeImgVersion) {

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("fucVersion", welcomeImgVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonController.getImgData(jsonRequest, new CallBack() {

            @Override
            public void onSuccess(Object obj) {

                String jsonResult = (String) obj;

                handleWelcomeImages(jsonResult);

            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void handleWelcomeImages(String jsonResult) {

                try {
                    JSONObject jsonImgData = new JSONObject(jsonResult);

                    PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                            "welcome_version", welcomeImgVersion);

                    PrefsUtil.putString(StartActivity.this, "hrinsurance_common",
                            "welcome_data", jsonResult);

                    JSONArray jsonArray = jsonImgData
                            .optJSONArray("welImgList_showing");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        JSONObject jsonObject = jsonArray.optJSONObject(0);

                        LogUtil2.print(this, "showinamge+++" + jsonObject.toString());

                        if (jsonObject != null) {

                            showWelcomeImage(jsonObject);

                        }

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Resolves imgHref against the domianImg config value into adImageUrl and stores the entry's
     * link fields for the click handlers. An empty showType stores nothing; a non-empty showType
     * that matches neither known value stores the fields but shows no image.
     */
    private void showWelcomeImage(JSONObject jsonObject) {

        LogUtil2.print(
                this,
                WebBridgeHelper.getConfigValue("domianImg", this)
                        + jsonObject.optString("imgHref"));

        String showType = jsonObject.optString("showType");
        int showTime = jsonObject.optInt("showTime");

        if (!StringUtil.isEmpty(showType)) {

            adImageUrl = WebBridgeHelper.resolveAbsoluteUrl(
                    jsonObject.optString("imgHref"),
                    WebBridgeHelper.getConfigValue("domianImg", this));

            adPageCode = jsonObject.optString("pageCode");

            adUrl = jsonObject.optString("url");

            adBusinessData = jsonObject.optString("businessData");

            LogUtil2.print(this, "imagUrl+++++" + adImageUrl);

            // Full-screen images go into startImg, which also gets a click handler here;
            // half-screen images go into advertisementImg, whose handler was set in onCreate.
            if (showType.equals(CommonEnum.START_IMG_SHOW.SHOW_FULL.getName())) {

                displayImage(adImageUrl, startImg, showTime);

                bindStartImageClick();

            } else if (showType.equals(CommonEnum.START_IMG_SHOW.SHOW_HALF.getName())) {

                displayImage(adImageUrl, advertisementImg, showTime);
            }

        }

    }

    /**
     * Gives the full-screen image the same page-code mapping as the half-screen advert in
     * onCreate.
     */
    private void bindStartImageClick() {

        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!StringUtil.isEmpty(adPageCode)) {

                    if (PageCodeEnum.HOME_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(0, null, null, null);

                    } else if (PageCodeEnum.ITEM_LIST_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(1, null, null, null);

                    } else if (PageCodeEnum.MY_ACCOUNT_PAGE.getName().equals(adPageCode)) {

                        jumpToPage(4, null, null, null);

                    } else if (PageCodeEnum.CUSTOMER_LOGIN.getName().equals(adPageCode)) {
                        jumpToPage(4, null, null, null);

                    } else {

                        jumpToPage(0, adUrl, adPageCode, adBusinessData);

                    }
                }
            }
        });

    }

    /**
     * Begins the welcome-image phase when the first countdown ends, preparing the loader and
     * options that preloadImages uses later.
     */
    private void loadWelcomeImage(String welcomeImgVersion) {

        imageLoader = ImageLoader.getInstance();

        initDisplayOptions();

        // The timer that just finished is still stored here, so it is replaced by a new 3-second
        // countdown, and clearing configReady makes that countdown's end leave through jumpToPage
        // instead of entering this phase again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

            startCountdown(3000);
            configReady = false;
        }

        // With an unchanged version the cached welcome_data is reused without a network call, and
        // its first entry is shown the same way as fresh data.
        if (welcomeChanged) {

            fetchWelcomeImages(welcomeImgVersion);

        } else {

            String jsonWelcome = PrefsUtil.getString2(this, "hrinsurance_common",
                    "welcome_data", null);

            if (!StringUtil.isEmpty(jsonWelcome)) {

                try {
                    JSONObject jsonWelcomeData = new JSONObject(jsonWelcome);

                    JSONArray jsonArray = jsonWelcomeData
                            .optJSONArray("welImgList_showing");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        JSONObject jsonObject = jsonArray.optJSONObject(0);

                        showWelcomeImage(jsonObject);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Registers push tags through WebBridgeHelper; the listener calls this method again on each
     * callback, so a new registration follows every result.
     */
    private void fetchUserState() {

        WebBridgeHelper.registerPushTags(StartActivity.this, new Listener() {

            @Override
            public void onCallback(Object obj) {

                JSONObject jsonResult = (JSONObject) obj;

                handleResult(jsonResult);
            }

            public void handleResult(JSONObject jsonResult) {

                fetchUserState();
            }

        });

    }

    /**
     * Uses a plain thread because the Glide download in the task blocks until done; the task
     * downloads the current adImageUrl and reports to messageHandler.
     */
    private void displayImage(String url, ImageView view, int showTime) {
        new Thread(new ImageDownloadTask(view, showTime)).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the download
     * thread are handled there and may touch views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ImageView view = (ImageView) msg.obj;
            int showTime = msg.arg1;

            switch (msg.what) {
                case MSG_SHOW_IMAGE:

                    // Skips showing once the splash is already leaving, for example after a skip
                    // tap during the download.
                    if (!isFinishing()) {

                        Glide.with(StartActivity.this).load(adImageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);

                        // Restarts the countdown with the image's showTime in milliseconds, so
                        // 5000 keeps the image up for 5 seconds, and a missing showTime reads as 0
                        // and ends it almost at once. A countdown already cancelled by the update
                        // dialog is not restarted.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                            startCountdown(showTime);

                        }

                        skipText.setVisibility(View.VISIBLE);

                        // Upcoming images are cached for later launches only after an image has
                        // been shown.
                        preloadImages();
                    }

                    break;
                case MSG_LOAD_FAILED:

                    break;
            }

        }
    };

    /**
     * Reads imgList_downing from the cached welcome data as bracketed, comma-separated text and
     * caches each entry with Universal Image Loader; for example "[a.png,b.png]" becomes
     * "a.png,b.png" and then two loads, while "[]" becomes empty and returns.
     */
    private void preloadImages() {
        String jsonWelcome = PrefsUtil.getString2(this, "hrinsurance_common",
                "welcome_data", null);
        try {
            if (!StringUtil.isEmpty(jsonWelcome)) {
                JSONObject jsonWelcomeData = new JSONObject(jsonWelcome);
                String imgList = jsonWelcomeData
                        .optString("imgList_downing");

                // Text shorter than two characters cannot hold both brackets, and the substring
                // below would throw on it.
                if (StringUtil.isEmpty(imgList) || imgList.length() < 2) {
                    return;
                }

                // Strip the surrounding brackets of the list text
                imgList = imgList.substring(1, imgList.length() - 1);

                if (StringUtil.isEmpty(imgList)) {
                    return;
                }

                String[] imageArray = imgList.split(",");

                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length; ++i) {

                        imageLoader.loadImage(imageArray[i], displayOptions,
                                new SimpleImageLoadingListener());

                    }
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Downloads adImageUrl at original size into Glide's cache, then passes the target view and
     * show time to the main thread. The send is in finally, so each run posts one message:
     * MSG_SHOW_IMAGE when a file was obtained, MSG_LOAD_FAILED otherwise.
     */
    private class ImageDownloadTask implements Runnable {
        ImageView imageView;

        int showTime;

        public ImageDownloadTask(ImageView imageView, int showTime) {
            this.imageView = imageView;

            this.showTime = showTime;
        }

        @Override
        public void run() {
            File cacheFile = null;
            try {
                cacheFile = Glide.with(StartActivity.this).load(adImageUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                if (cacheFile != null) {
                    if (messageHandler != null) {
                        Message msg = new Message();
                        msg.what = MSG_SHOW_IMAGE;
                        msg.arg1 = showTime;
                        msg.obj = imageView;
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    if (messageHandler != null) {
                        Message msg = new Message();
                        msg.what = MSG_LOAD_FAILED;
                        messageHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Options for the preloads in preloadImages: cache in memory and on disk, 32-bit ARGB_8888
     * bitmaps, and callbacks on a Handler bound to the calling thread, the main thread here.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    /**
     * Cancelling here keeps a pending onFinish from navigating after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports this page's resume and pause to the JPush SDK from the matching lifecycle calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
