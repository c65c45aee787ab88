/*
 * Lets the user switch notification categories on and off and clear their stored messages. The
 * categories come from the "notification" config as a JSON list of MessageTypeDTO. Toggling one
 * rebuilds the full set of enabled tags and sends it to JPush; only a success result writes the
 * updated list back with saveNotificationConfig. The clear button opens a dialog that returns the
 * selected indices, and each chosen category's message store is cleared under the same name
 * MessageTypeActivity passes to MessageListActivity.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.MessageSettingAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.controller.callback.MesssageSettingListner;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.MessageTypeDeleteDialog;

import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MessageSettingActivity extends BaseFragmentActivity {
    private ListView settingListView;
    private MessageSettingAdapter settingAdapter;
    private View deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting_activity);
        handleError((String) null);
        bindGoBack();
        setTitleText(getResources().getString(R.string.message_setting_title));
    }

    @Override
    public void initViews() {
        deleteButton = findViewById(R.id.message_setting_delete);
        settingListView = (ListView) findViewById(R.id.message_setting_list);
        // loadMessageTypes returns null when the config is empty, so the adapter then starts
        // without data.
        settingAdapter = new MessageSettingAdapter(this, loadMessageTypes());
        settingListView.setAdapter(settingAdapter);
    }

    @Override
    public void bindListeners() {
        // 清空按钮
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog(settingAdapter.getData());
            }
        });
        // 更新消息状态
        settingAdapter.setCheckChangeListner(new MesssageSettingListner() {
            @Override
            public void onCallBack(Object target, Object selection, View deleteButton) {
                // The adapter's own objects are changed in place, so the switches keep their new
                // state on screen even if the JPush call later fails and the config is not saved.
                List<MessageTypeDTO> messageTypes = settingAdapter.getData();
                if (!StringUtil.isListEmpty(messageTypes)) {
                    // Keeps insertion order, and duplicate tags collapse to one entry.
                    Set<String> tags = new LinkedHashSet();
                    for (int i = 0; i < messageTypes.size(); i++) {
                        // target is the toggled row and selection its new state; every other row
                        // adds its tag if its switch is on. E.g. switches [on, off, on] with row 1
                        // turned on give the tags of rows 0, 1 and 2; turning row 0 off instead
                        // gives only row 2's tag.
                        if (i == (int) target) {
                            if ((boolean) selection) {
                                tags.add(messageTypes.get(i).getTag());
                                messageTypes.get(i).setButtonSwitch(true);
                            } else {
                                messageTypes.get(i).setButtonSwitch(false);
                            }
                        } else {
                            if (messageTypes.get(i).isButtonSwitch()) {
                                tags.add(messageTypes.get(i).getTag());
                            }
                        }
                    }
                    // The whole list with its new switch states is serialized now and saved only
                    // if JPush reports success.
                    String messageTypeTags = JSON.toJSONString(messageTypes);
                    updatePushTags(tags, messageTypeTags, deleteButton);
                }
            }
        });
    }

    /**
     * 从本地缓存读取消息类型列表
     */
    private List<MessageTypeDTO> loadMessageTypes() {
        String notificationString = WebBridgeHelper.getConfigValue("notification", this);
        if (!StringUtil.isEmpty(notificationString)) {
            List<MessageTypeDTO> messageTypes = JSON.parseArray(notificationString, MessageTypeDTO.class);
            return messageTypes;
        }
        return null;
    }

    /**
     * 更新极光推送服务Tags
     * @param tags:要保存的Tags
     * @param datas：消息配置
     */
    private void updatePushTags(Set<String> tags, final String datas, final View deleteButton) {
        // The complete enabled set is sent each time, not only the toggled tag.
        JPushInterface.setAliasAndTags(this, null, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int resultCode, String desc, Set<String> tags) {
                LogUtil2.debug(this, "push set：" + resultCode + desc);
                // Any result other than 0 leaves the stored config as it was.
                if (resultCode == 0) {
                    LogUtil2.debug(this, "JPush Set Success!!!");
                    // 更新成功，更新缓存
                    WebBridgeHelper.saveNotificationConfig(MessageSettingActivity.this, datas);
                }
            }
        });
    }

    /**
     * 弹出清空对话框
     */
    private void showClearDialog(List<MessageTypeDTO> messageTypes) {
        final MessageTypeDeleteDialog dialog = new MessageTypeDeleteDialog.Builder(this).setData(messageTypes).setTitle("清空信息").setPositiveButton("确定", new MesssageSettingListner() {
            @Override
            public void onCallBack(Object target, Object selection, View deleteButton) {
                List<MessageTypeDTO> messageTypes = settingAdapter.getData();
                // selection holds indices into the adapter's list, so they must match its current
                // order.
                List<Integer> selections = (List<Integer>) selection;
                // With nothing selected the positive button leaves the dialog open; it closes only
                // after at least one category was processed.
                if (!StringUtil.isListEmpty(selections)) {
                    for (int i = 0; i < selections.size(); i++) {
                        MessageTypeDTO messageType = messageTypes.get(selections.get(i));
                        // Categories that need login keep messages per user under the tag, "-" and
                        // the URL-encoded user id, e.g. user "a/b" gives "tag-a%2Fb"; with no
                        // stored id nothing is cleared for them.
                        if (CommonEnum.MESSAGE_LOGIN.MESSAGE_LOGIN.getName().equals(messageType.getLoginFlag())) {
                            // 需要登录才能接收的消息
                            String userId = PrefsUtil.getString2(MessageSettingActivity.this, "hrinsurance_user", "user_id", null);
                            if (!StringUtil.isEmpty(userId)) {
                                // 清除自己的消息
                                PrefsUtil.clearPrefs(MessageSettingActivity.this, messageType.getTag() + "-" + URLEncoder.encode(userId));
                            }
                        } else if (CommonEnum.MESSAGE_LOGIN.MESSAGE_LOGOUT.getName().equals(messageType.getLoginFlag())) {
                            // 直接接收的消息
                            PrefsUtil.clearPrefs(MessageSettingActivity.this, messageType.getTag());
                        }
                    }
                    ((MessageTypeDeleteDialog) target).dismiss();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create();
        // Not cancelable by back or an outside touch, so it closes only through its buttons.
        dialog.setCancelable(false);
        dialog.show();


    }
}
