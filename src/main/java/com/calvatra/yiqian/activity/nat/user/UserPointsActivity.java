/*
 * Shows the user's available and frozen points and a four-row menu for exchanging or reviewing
 * them. The click listener is set in initViews and the rows are added in loadMenuItems, and the
 * switch positions follow that row order. onResume fetches the points summary on every display,
 * filling the two text views and the two exchange rates that the exchange screens receive as
 * extras. The first row only shows a tip dialog.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.CommonListAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.widget.dialog.InsuranceTipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户积分界面
 */
public class UserPointsActivity extends BaseFragmentActivity {

    private TextView pointsValueTextView;
    private TextView freezePointsTextView;
    private ListView pointsListView;
    private CommonListAdapter pointsAdapter;
    private UserController userController;
    /**
     * Both stay 0, the int default, until loadPointsInfo succeeds, and are reassigned from the
     * response on each resume.
     */
    private int mobileRate; // 手机号兑换比率
    private int alipayRate; // 支付宝兑换比率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_points_activity);
        handleError(PageCodeEnum.MY_POINT_PAGE.getValue());
        setTitleText(getResources().getString(R.string.self_home_point));
        bindGoBack();
    }

    @Override
    public void initViews() {
        pointsListView = (ListView) findViewById(R.id.self_point_listview);
        pointsValueTextView = (TextView) findViewById(R.id.user_point_tv_value);
        freezePointsTextView = (TextView) findViewById(R.id.points_freeze);

        pointsAdapter = new CommonListAdapter(this, null);
        userController = new UserController(this);
        pointsListView.setAdapter(pointsAdapter);

        /* 设置listview点击事件 */
        pointsListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cases 1 and 2 pass the points text currently shown and the matching rate; if
                // tapped before the summary arrives, the rate extra is 0 and the points text is
                // whatever the layout set.
                switch (position) {
                    case 0: // 微信兑换
                        showExchangeTipDialog();
                        break;
                    case 1: // 手机号兑换
                        Intent mobileIntent = new Intent(UserPointsActivity.this, ExchangeMobileActivity.class);
                        mobileIntent.putExtra("user_points", pointsValueTextView.getText().toString());
                        mobileIntent.putExtra("mobile_rate", mobileRate);
                        startActivity(mobileIntent);
                        break;
                    case 2: // 支付宝兑换
                        Intent alipayIntent = new Intent(UserPointsActivity.this, ExchangeAlipayActivity.class);
                        alipayIntent.putExtra("user_points", pointsValueTextView.getText().toString());
                        alipayIntent.putExtra("alipay_rate", alipayRate);
                        startActivity(alipayIntent);
                        break;
                    case 3: // 积分详情
                        startActivity(new Intent(UserPointsActivity.this, UserPointsDetailActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        // Menu rows are filled once here; only the points figures refresh on resume.
        loadMenuItems();// menu菜单
    }

    /*加载menu列表菜单*/
    private void loadMenuItems() {
        // Four rows in a fixed order; positions 0 to 3 must stay aligned with the switch in
        // initViews.
        List<CommonListDTO> data = new ArrayList<>();
        data.add(buildMenuItem(R.mipmap.points_wx, getResources().getString(R.string.self_points_exchange_wx)));
        data.add(buildMenuItem(R.mipmap.points_mobile_icon, getResources().getString(R.string.self_points_exchange_mobile)));
        data.add(buildMenuItem(R.mipmap.points_jifenbao_icon, getResources().getString(R.string.self_points_exchange_jifenbao)));
        data.add(buildMenuItem(R.mipmap.points_detail_icon, getResources().getString(R.string.self_points_exchange_detail)));
        pointsAdapter.setList(data);
        pointsAdapter.notifyDataSetChanged();
    }

    /**
     * 构建menu Item
     *
     * @param iconResId     int图标Resource的id
     * @param txtRes        文字内容
     * @return Menu
     */
    private CommonListDTO buildMenuItem(int iconResId, String txtRes) {
        CommonListDTO e = new CommonListDTO();
        e.setIconResouceId(iconResId);
        e.setItemValue(txtRes);
        return e;
    }

    /** 用户积分汇总 */
    private void loadPointsInfo() {
        userController.getPointsInfo(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                bindPointsInfo((JSONObject) result);
            }

            public void bindPointsInfo(JSONObject result) {
                if (result != null) {
                    // optInt gives 0 and optString an empty string for a missing key, so a partial
                    // response still renders; e.g. a result holding only availablePoint 120 shows
                    // 120, a blank frozen value, and sets both rates to 0. A null result leaves
                    // everything as it was.
                    int pointsValue = result.optInt("availablePoint");
                    String pointsFrozen = result.optString("freezePoint");
                    // 积分兑换比率 手机号话费和支付宝
                    mobileRate = result.optInt("telExchangeRate");
                    alipayRate = result.optInt("bonusExchangeRate");

                    pointsValueTextView.setText(String.valueOf(pointsValue));
                    // The frozen value is inserted into the points_freeze string resource template
                    // with String.format.
                    freezePointsTextView.setText(String.format(getResources().getString(R.string.points_freeze), pointsFrozen));
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // A null error is ignored; 40007 goes to login, and any other code shows the
                // server message while the previous figures stay on screen.
                if (error != null) {
                    // 未登录
                    if (error.getErrorCode() == 40007) {
                        WebBridgeHelper.redirectToLogin(UserPointsActivity.this);
                    } else {
                        AndroidUtil.showToast(UserPointsActivity.this, error.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figures are fetched again after returning from any screen
        // opened from the menu.
        loadPointsInfo();
    }

    /**
     * 显示微信兑换提示Dialog
     */
    private void showExchangeTipDialog() {
        InsuranceTipDialog dialog = new InsuranceTipDialog.Builder(UserPointsActivity.this)
                .setMessageOne(getResources().getString(R.string.points_exchange_tip_detail))
                .setMessageTwo("")
                .setTitle(getResources().getString(R.string.self_points_exchange_dialog_title))
                .setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("", null).create();
        // Not cancelable, so the dialog is closed with the positive button, which dismisses it;
        // the negative button has empty text and no listener.
        dialog.setCancelable(false);
        dialog.show();
    }
}
