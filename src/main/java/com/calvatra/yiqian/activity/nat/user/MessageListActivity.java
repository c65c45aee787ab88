/*
 * Shows the messages cached in a preference set named by the "message_name" extra, newest first,
 * and lets the user open or delete them. initViews builds the adapter and applies date patterns
 * from the "notificationShow" config, and bindListeners loads the list and wires taps and long
 * presses. A tap opens the page coded in the message, with its business data as JSON. A long press
 * offers deletion, after which the remaining list is written back to the same named store through
 * WebBridgeHelper.saveMessageData.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.MessageListAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.MessageDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.CommonListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseFragmentActivity {
    private ListView messageListView;
    private MessageListAdapter messageAdapter;
    private View noDataView;
    private StartActivityController startController;
    /**
     * Set in loadMessages and reused by the delete dialog, so a deletion is saved to the same
     * store the list was read from.
     */
    private String messageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_activity);
        handleError(null);
        setTitleText(getIntent().getStringExtra("activity_title"));
        bindGoBack();
    }

    @Override
    public void initViews() {
        messageListView = (ListView) findViewById(R.id.message_list);
        noDataView = findViewById(R.id.message_list_nodata);
        messageAdapter = new MessageListAdapter(this, null);
        String notificationShow = WebBridgeHelper.getConfigValue("notificationShow", MessageListActivity.this);

        // Without this config the adapter keeps its own patterns; malformed JSON is only logged,
        // and absent keys pass "" through optString.
        if (!StringUtil.isEmpty(notificationShow)) {
            try {
                JSONObject notificationShowJsonObject = new JSONObject(notificationShow);
                messageAdapter.setDatePattern(notificationShowJsonObject.optString("timeFormatHead"));
                messageAdapter.setDateContextPattern(notificationShowJsonObject.optString("timeFormatCell"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        messageListView.setAdapter(messageAdapter);
        startController = new StartActivityController(this);
    }

    @Override
    public void bindListeners() {
        // Relies on the adapter and the views created in initViews.
        loadMessages();
        messageAdapter.setClickListner(new Listener() {
            @Override
            public void onCallback(Object target) {
                // The adapter reports the row position, which indexes the reversed, newest-first
                // list.
                int potion = (int) target;
                List<MessageDTO> messageData = messageAdapter.getData();
                if (!StringUtil.isListEmpty(messageData)) {
                    String actiond = messageData.get(potion).getPageCode();
                    // Messages without a page code do nothing when tapped.
                    if (!StringUtil.isEmpty(actiond)) {
                        String businessData = messageData.get(potion).getBusinessData();
                        JSONObject jsonParam = null;

                        try {
                            // Empty business data passes null; malformed data throws before
                            // toNextActivity, so that tap only logs.
                            jsonParam = StringUtil.isEmpty(businessData) ? null : new JSONObject(businessData);
                            startController.toNextActivity(actiond, jsonParam, null, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        messageAdapter.setLongClickListner(new Listener() {
            @Override
            public void onCallback(Object target) {
                // 长按对话框
                int potion = (int) target;
                showDeleteDialog(potion);
            }
        });
    }

    /**
     * 加载消息数据
     */
    private void loadMessages() {
        messageName = getIntent().getStringExtra("message_name");
        LogUtil2.debug(this, "name:" + messageName);
        // A missing key gives null, which leads to the empty view below.
        String messageDatas = PrefsUtil.getString2(this, messageName, "message_data", null);
        if (!StringUtil.isEmpty(messageDatas)) {
            LogUtil2.debug(this, messageDatas);
            List<MessageDTO> datas = JSON.parseArray(messageDatas, MessageDTO.class);
            if (!StringUtil.isListEmpty(datas)) {
                // The list is stored oldest first, so it is reversed for display.
                Collections.reverse(datas);// 倒序排列
                messageAdapter.setData(datas);
                messageAdapter.notifyDataSetChanged();
                noDataView.setVisibility(View.GONE);
                messageListView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.GONE);
            }
        } else {
            noDataView.setVisibility(View.VISIBLE);
            messageListView.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出删除对话框
     * @param potion
     */
    private void showDeleteDialog(final int potion) {
        List<String> list = new ArrayList<String>();
        list.add("删除");
        // The list has one entry, so the chosen position is ignored and the long-pressed row
        // potion is removed.
        final Dialog dialog = new CommonListDialog.Builder(this, list).setOnItemListner(new Listener<Integer>() {
            @Override
            public void onCallback(Integer position) {
                messageAdapter.getData().remove(potion);
                messageAdapter.notifyDataSetChanged();
                // When the last message goes, the empty view replaces the list; an empty array is
                // still saved below.
                if (StringUtil.isListEmpty(messageAdapter.getData())) {
                    noDataView.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.GONE);
                }
                // The cache is overwritten with the remaining list, oldest first as it is stored,
                // so a deletion persists.
                List<MessageDTO> stored = new ArrayList<MessageDTO>(messageAdapter.getData());
                // Reversing a copy keeps the adapter's newest-first order on screen; e.g. stored
                // [A, B, C] shows as [C, B, A], and deleting B leaves [C, A] on screen and saves
                // [A, C].
                Collections.reverse(stored);
                String messageData = JSON.toJSONString(stored);
                WebBridgeHelper.saveMessageData(MessageListActivity.this, messageData, messageName);
            }
        }).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
