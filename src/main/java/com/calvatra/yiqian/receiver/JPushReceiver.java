/*
 * Handles two JPush broadcasts, reading the push JSON from JPushInterface.EXTRA_EXTRA. On arrival,
 * the JSON is appended to a list kept in preferences, but only when its "type" matches a tag in
 * the "notification" config, and the list's key depends on that entry's login flag. On open, the
 * target screen follows from whether the app's task is alive, whether a user token exists, whether
 * a pageCode was sent and whether the app is in front. Other actions and intents without extras do
 * nothing; a JSONException is printed and the broadcast dropped.
 */
package com.calvatra.yiqian.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.activity.nat.common.MainActivity;
import com.calvatra.yiqian.activity.nat.common.StartActivity;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.dto.MessageDTO;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Created on the first opened notification this instance handles and reused afterwards; only
     * the opened branch uses it.
     */
    StartActivityController controller;

    public JPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.debug(this, "message+++++");
        Bundle bundle = intent.getExtras();
        LogUtil2.debug(this, "bundle" + bundle);
        if (bundle != null) {
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
            String action = intent.getAction();

            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
                LogUtil2.debug(this, "用户收到了通知：" + message);
                try {
                    JSONObject job = new JSONObject(message);
                    String tag = job.optString("type");
                    // The config value is a JSON array of MessageTypeDTO entries; if it or the
                    // push's "type" is empty, nothing is stored.
                    String data = WebBridgeHelper.getConfigValue("notification", context);
                    if (!StringUtil.isEmpty(tag) && !StringUtil.isEmpty(data)) {
                        List<MessageTypeDTO> messages = JSON.parseArray(data, MessageTypeDTO.class);
                        if (!StringUtil.isEmptyList(messages) && messages.size() > 0) {
                            // Only the first entry whose tag equals the push type is used; both
                            // breaks leave the loop, so later matches are never looked at.
                            for (int i = 0; i < messages.size(); i++) {
                                MessageTypeDTO dto = messages.get(i);
                                if (tag.equals(dto.getTag())) {
                                    String perfKey = null;
                                    MessageDTO messageDTO = JSON.parseObject(message, MessageDTO.class);
                                    // The entry's loginFlag chooses the storage key: login-scoped
                                    // entries use a per-user key, logout-scoped ones the bare
                                    // message type.
                                    if (CommonEnum.MESSAGE_LOGIN.MESSAGE_LOGIN.getName().equals(dto.getLoginFlag())) {
                                        String userId = PrefsUtil.getString2(context, "hrinsurance_user", "user_id", null);
                                        // Login-scoped messages are keyed per user, for example
                                        // type "a" and user "u 1" give "a-u+1". With no user logged
                                        // in no message list could show it, so it is dropped.
                                        if (StringUtil.isEmpty(userId)) {
                                            break;
                                        }
                                        perfKey = messageDTO.getType() + "-" + URLEncoder.encode(userId);
                                    } else if (CommonEnum.MESSAGE_LOGIN.MESSAGE_LOGOUT.getName().equals(dto.getLoginFlag())) {
                                        perfKey = messageDTO.getType();
                                    }

                                    // Each key holds a JSON array string under "message_data"; a
                                    // push appends to it, so [{...}] becomes [{...},{...}].
                                    String perfs = PrefsUtil.getString2(context, perfKey, "message_data", null);
                                    if (!StringUtil.isEmpty(perfs)) {
                                        JSONArray array = new JSONArray(perfs);
                                        if (array != null) {
                                            // The raw notification object is stored, not the
                                            // parsed DTO, so readers of this list get every field
                                            // the push carried.
                                            array.put(job);
                                            PrefsUtil.putString(context, perfKey, "message_data", array.toString());
                                        }
                                    } else {
                                        // The first message for this key starts a new one-element
                                        // array.
                                        JSONArray array = new JSONArray();
                                        array.put(job);
                                        PrefsUtil.putString(context, perfKey, "message_data", array.toString());
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                LogUtil2.debug(this, "用户点开了通知：" + message);
                if (controller == null) {
                    controller = new StartActivityController(context);
                }
                try {
                    JSONObject json = new JSONObject(message);
                    String pageCode = json.optString("pageCode");

                    // Looks through up to 100 running tasks for one whose top or base activity is
                    // this package; if none is found, the app is cold-started through
                    // StartActivity.
                    if (AndroidUtil.isAppRunning(context, context.getPackageName(), 100)) {
                        String userToken = WebBridgeHelper.getUserToken(context);
                        // Without a user token the deep link is skipped and MainActivity is shown
                        // at index 0.
                        if (StringUtil.isEmpty(userToken)) {
                            LogUtil2.debug(this, "++++++++++++用户未登录，跳转至首页++++++++++++++++++++");
                            Intent backIntent = new Intent(context, MainActivity.class);
                            backIntent.putExtra("main_index", 0);
                            // NEW_TASK is needed because a receiver's context is not an activity;
                            // SINGLE_TOP reuses MainActivity if it is already on top.
                            backIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(backIntent);
                            return;
                        }

                        // A push without a pageCode while another app is in front only brings this
                        // app back; a pageCode, or the app already in front, takes the deep-link
                        // path in the else branch.
                        if (StringUtil.isEmpty(pageCode) && AndroidUtil.isAppInBackground(context)) {
                            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(100);
                            // The first task whose top activity is this package is moved to front
                            // as it is; if no task has it on top, MainActivity is started at index
                            // 0.
                            for (ActivityManager.RunningTaskInfo rt : taskInfoList) {
                                if (rt.topActivity.getPackageName().equals(context.getPackageName())) {
                                    LogUtil2.debug(this, "+++++++++++++++++后台运行，启动当前页面++++++++++++++++");
                                    mActivityManager.moveTaskToFront(rt.id, 0);
                                    return;
                                }
                            }
                            LogUtil2.debug(this, "++++++++++++用户结束了task或被系统释放，启动main++++++++++++++++++++");
                            Intent it = new Intent(context, MainActivity.class);
                            it.putExtra("main_index", 0);
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(it);
                        } else {
                            LogUtil2.debug(this, "++++++++++++app在前台++++++++++++++++++++");
                            // businessData is a JSON string nested inside the push; when empty,
                            // null is passed to the controller.
                            String businessData = json.optString("businessData");
                            JSONObject object = null;
                            if (!StringUtil.isEmpty(businessData)) {
                                object = new JSONObject(businessData);
                            }
                            // Only pageCode and the optional business object go to the controller;
                            // the push's "url" field is not used on this path.
                            controller.toNextActivityForJPush(pageCode, object, null, null);
                        }
                    } else {
                        LogUtil2.debug(this, "++++++++++++app未在进程中，启动app，然后跳转++++++++++++++++++++");
                        // Cold start: the target travels as extras, with page_code, the push's
                        // "url" as intent_value and businessData as an unparsed string under
                        // jump_businessData.
                        Intent intent2 = new Intent(context, StartActivity.class);
                        intent2.putExtra("page_code", pageCode);
                        intent2.putExtra("intent_value", json.optString("url"));
                        intent2.putExtra("jump_businessData", json.optString("businessData"));
                        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
