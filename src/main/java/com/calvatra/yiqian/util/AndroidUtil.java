/*
 * Stateless helpers over Android system services and views, each method working alone from the
 * Context it is given. The task checks read ActivityManager.getRunningTasks, and JPushReceiver's
 * routing relies on isAppRunning and isAppInBackground. The IP lookup reports through a listener:
 * on the caller's thread for a mobile connection, or on a new background thread for Wi-Fi.
 */
package com.calvatra.yiqian.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calvatra.yiqian.controller.callback.Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {

    /**
     * 重新测量listview的高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item view is built fresh and measured with unspecified size (0, 0), so its natural
        // height is what gets summed.
        for (int i = 0, length = listAdapter.getCount(); i < length; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items; for example, 3 items of 100 px with a 2 px
        // divider give 300 + 2*2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        LogUtil2.debug("", "ListView Height:" + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCentered(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 获取应用编码
     */
    public static int getVersionCode(Context ctx) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context ctx) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
    }

    /**
     * 获得屏幕分辨率
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Pixels of the default display, width first, read through the deprecated Display getWidth
        // and getHeight.
        int[] screenSize = new int[]{wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
        return screenSize;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static String getDeviceId2(Context context) {
        // getDeviceId requires the READ_PHONE_STATE permission; without it the call throws
        // SecurityException.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 得到设备的系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 得到设备的唯一标示符
     */
    public static String getDeviceUuid(Context context) {
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null from any of the three sources into the text "null",
        // so hashCode never meets null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The Android ID hash forms the high half and the device id and SIM serial hashes form the
        // low half, so the result stays the same while those three values do.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uniqueId = deviceUuid.toString();

        return uniqueId;
    }

    /**
     * 将content uri转为绝对路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri == null)
            return filePath;

        String scheme = uri.getScheme();
        // A URI with no scheme or a file scheme is already a path; any scheme other than file or
        // content returns null.
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme))
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content URIs the path is the media DATA column of the first row; a null cursor,
            // an empty result or a missing column leaves null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        filePath = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * 判断App是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        // Only the top task is checked: true when it belongs to another package, while an empty
        // task list counts as not in background.
        return !(list.isEmpty() || list.get(0).topActivity.getPackageName().equals(context.getPackageName()));
    }

    /**
     * 是否运行状态(true运行状态，false已经被关闭了)
     *
     * @param packageName 应用包名
     * @param level       巡查的任务数
     */
    public static boolean isAppRunning(Context context, String packageName, int level) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(level);
        for (ActivityManager.RunningTaskInfo rt : list) {
            // A task counts if either its top or its base activity is from the package, so a task
            // begun by the app but now showing another app's screen still counts.
            if (rt.topActivity.getPackageName().equals(packageName) || rt.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void fetchIpAddress(Context context, Listener<String> listener) {
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is checked before Wi-Fi; if neither is connected, the listener is never called.
        NetworkInfo mobileNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 3G网络 or 2G
        NetworkInfo wifiInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // WIFI网络

        if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
            // For mobile, the local interface address is read synchronously and the listener runs
            // on the caller's thread, possibly with null.
            String ipStr = getLocalIpAddress();
            listener.onCallback(ipStr);
        } else if (wifiInfo.isConnected()) {
            // For Wi-Fi, the public address is fetched over HTTP and the listener runs later on a
            // worker thread, so it must not touch views directly.
            fetchPublicIp(listener);
        }
    }

    private static void fetchPublicIp(final Listener<String> listener) {

        // Network I/O runs on its own thread, since Android forbids it on the main thread.
        new Thread() {

            @Override
            public void run() {
                String ipStr = "";
                try {
                    URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // A status other than 200 skips parsing, so the listener receives "".
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                        StringBuilder sb = new StringBuilder();
                        // ipStr也用作读行变量，读完后为null，解析失败时回调null
                        while ((ipStr = br.readLine()) != null) {
                            sb.append(ipStr + "\n");
                        }
                        inputStream.close();
                        // Takes the text from the first "{" through the first "}". If either is
                        // missing, the payload is null and the callback gets null.
                        int start = sb.indexOf("{");
                        int end = sb.indexOf("}");
                        String payloadString = start >= 0 && end > start
                                ? sb.substring(start, end + 1) : null;
                        if (payloadString != null) {
                            try {
                                JSONObject object = new JSONObject(payloadString);
                                // optString returns "" when "cip" is absent; on a JSONException
                                // ipStr stays null from the read loop.
                                ipStr = object.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs once after the try in every handled case, including after a caught
                // IOException.
                listener.onCallback(ipStr);
            }
        }.start();
    }

    private static String getLocalIpAddress() {
        String ipStr = null;
        try {
            // Interfaces and addresses are scanned in enumeration order and the first non-loopback
            // IPv4 address wins; IPv6 is skipped, and null comes back when none is found or
            // enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {// 只取IPv4地址
                            ipStr = inetAddress.getHostAddress();
                            return ipStr;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil2.debug("localip", e.toString());
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network; otherwise the result is that network's
        // isAvailable value.
        return connectivityManager
                .getActiveNetworkInfo() != null ? connectivityManager
                .getActiveNetworkInfo().isAvailable() : false;
    }

    @SuppressWarnings("deprecation")
    public static final int getCompatColor(Context context, @ColorRes int color) {
        int version = Build.VERSION.SDK_INT;
        // API 23 and above use ContextCompat; older versions use the deprecated
        // Resources.getColor, whose warning the annotation suppresses.
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, color);
        } else {
            return context.getResources().getColor(color);
        }
    }
}
