/*
 * Lists the notification categories from the "notification" config, each as a label with a bundled
 * icon picked by its tag, and opens MessageListActivity for the one tapped. The tap passes the
 * category's display text as title and a message_name that names its message store: the bare tag,
 * or the tag, "-" and the URL-encoded user id for categories that need login, matching the names
 * MessageSettingActivity clears. The title bar's right button opens MessageSettingActivity.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.CommonListAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.CommonEnum;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.dto.MessageTypeDTO;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessageTypeActivity extends BaseFragmentActivity {
    private ListView typeListView;
    private CommonListAdapter typeAdapter;
    private TextView rightButton;
    /**
     * Filled by loadNotificationTypes; item clicks index it by row position, which lines up
     * because one row is built per type in the same order.
     */
    List<MessageTypeDTO> messageTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_type_activity);
        handleError((String) null);
        bindGoBack();
    }

    @Override
    public void initViews() {
        typeListView = (ListView) findViewById(R.id.message_type_list);
        rightButton = (TextView) findViewById(R.id.common_titile_right);
        typeAdapter = new CommonListAdapter(this, null);
        typeListView.setAdapter(typeAdapter);
        loadNotificationTypes();
    }

    @Override
    public void bindListeners() {
        // 跳转设置页面
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageTypeActivity.this, MessageSettingActivity.class));
            }
        });
        // 列表项监听
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
                MessageTypeDTO messageType = messageTypes.get(position);
                Intent intent = new Intent(MessageTypeActivity.this, MessageListActivity.class);
                intent.putExtra("activity_title", messageType.getShowText());
                if (CommonEnum.MESSAGE_LOGIN.MESSAGE_LOGIN.getName().equals(messageType.getLoginFlag())) {
                    String userId = PrefsUtil.getString2(MessageTypeActivity.this, "hrinsurance_user", "user_id", null);
                    // A missing user id is encoded as empty, giving "tag-"; e.g. tag
                    // "noticeMessage" and user "u1" give "noticeMessage-u1".
                    intent.putExtra("message_name", messageType.getTag() + "-" + URLEncoder.encode(userId == null ? "" : userId));
                } else {
                    intent.putExtra("message_name", messageType.getTag());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 加载消息类型
     */
    private void loadNotificationTypes() {
        String notificationString = WebBridgeHelper.getConfigValue("notification", this);
        LogUtil2.debug(this, "notificationString+" + notificationString);
        if (!StringUtil.isEmpty(notificationString)) {
            messageTypes = JSON.parseArray(notificationString, MessageTypeDTO.class);
            messageTypes.toString();
            if (!StringUtil.isListEmpty(messageTypes)) {
                List<CommonListDTO> datas = new ArrayList<CommonListDTO>();
                // 构建消息类别数据
                for (int i = 0; i < messageTypes.size(); i++) {
                    CommonListDTO data = new CommonListDTO();
                    data.setItemValue(messageTypes.get(i).getShowText());
                    String iconUrl = messageTypes.get(i).getImgIcon();
                    String img_url = WebBridgeHelper.getConfigValue("domianImg", this);
                    final String iconUrlPath = WebBridgeHelper.buildPageUrl(iconUrl, img_url);
                    final String tag = messageTypes.get(i).getTag();
                    // An empty tag ends the whole method, so no rows reach the adapter, not even
                    // those built so far.
                    if (StringUtil.isEmpty(tag)) {
                        return;
                    }
                    // Tags other than the four listed keep resource id 0.
                    int resuourceId = 0;
                    if (tag.equals("systemInfo")) {
                        resuourceId = R.mipmap.message_system;
                    } else if (tag.equals("noticeMessage")) {
                        resuourceId = R.mipmap.message_notice;
                    } else if (tag.equals("activityMessage")) {
                        resuourceId = R.mipmap.message_activity;
                    } else if (tag.equals("newsMessage")) {
                        resuourceId = R.mipmap.message_news;
                    }
                    data.setIconResouceId(resuourceId);
                    datas.add(data);
                }
                typeAdapter.setList(datas);
                typeAdapter.notifyDataSetChanged();
            }
        }
    }
}
