/*
 * Shows the signed-in user's bound bank cards and lets the user add or unbind one. Each onResume
 * reloads the list through UserController, and the outcome picks between the list state and the
 * empty state via showBankList. Adding a card first checks a stored pay-password flag. With the
 * flag set, the card-binding screen opens; without it, the password setup screen runs for a result
 * and onActivityResult then forwards to binding. Unbinding goes from the adapter's delete callback
 * to a password dialog and then to deleteCard, which on success removes the row at the position
 * captured when the dialog opened.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.BankListAdapter;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.InsurancePwdDialog;
import com.calvatra.yiqian.widget.listview.NoScrollListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户银行卡列表
 */

public class UserBankListActivity extends BaseFragmentActivity {

    private NoScrollListView bankListView;
    private BankListAdapter bankListAdapter;
    private RelativeLayout noDataLayout;
    private UserController userController;
    private CommonController commonController;
    TextView noBankTextView;
    Button addCardButton;
    Button addCardBottomButton;

    /**
     * Request code for the pay-password setup screen; onActivityResult matches it to continue into
     * card binding once a password has been set.
     */
    private static final int REQUEST_PWD_RESET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bank_fragment);
        handleError(null);
        bindGoBack();
        setTitleText(getResources().getString(R.string.self_home_card));
    }

    @Override
    public void initViews() {
        addCardButton = (Button) findViewById(R.id.user_bank_bt_add_card);
        addCardBottomButton = (Button) findViewById(R.id.user_bank_bt_add_card2);
        noBankTextView = (TextView) findViewById(R.id.user_bank_no_bank_tv);

        bankListView = (NoScrollListView) findViewById(R.id.user_bank_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.bank_list_rl_nodata);

        userController = new UserController(this);
        commonController = new CommonController(this);

        // The adapter starts with no cards and setData in loadBankList fills it later; the third
        // argument is a config value read through WebBridgeHelper under the given key.
        bankListAdapter = new BankListAdapter(this, null, WebBridgeHelper.getConfigValue("domianBankIconImg", this));
        bankListView.setAdapter(bankListAdapter);
    }

    @Override
    public void bindListeners() {

        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing preference counts as false, so a user with no stored flag is sent to
                // set a pay password before binding.
                boolean payWord = PrefsUtil.getBoolean2(UserBankListActivity.this, "hrinsurance_user", "user_has_pay", false);
                LogUtil2.debug(this, "payWord++++" + payWord);
                if (payWord) { // 已有支付密码
                    startActivity(new Intent(UserBankListActivity.this, BindCardVerifyActivity.class));
                } else {
                    // pay_operation 1 goes to the password screen, and its result comes back to
                    // onActivityResult under REQUEST_PWD_RESET.
                    Intent intent = new Intent(UserBankListActivity.this, PwdPayResetActivity.class);
                    intent.putExtra("pay_operation", 1);
                    startActivityForResult(intent, REQUEST_PWD_RESET);
                }
            }
        });

        // Same logic as the top button; showBankList shows this one only in the list state and the
        // top one only in the empty state.
        addCardBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean payWord = PrefsUtil.getBoolean2(UserBankListActivity.this, "hrinsurance_user", "user_has_pay", false);
                LogUtil2.debug(this, "payWord++++" + payWord);
                if (payWord) { // 已有支付密码
                    startActivity(new Intent(UserBankListActivity.this, BindCardVerifyActivity.class));
                } else {
                    Intent intent = new Intent(UserBankListActivity.this, PwdPayResetActivity.class);
                    intent.putExtra("pay_operation", 1);
                    startActivityForResult(intent, REQUEST_PWD_RESET);
                }
            }
        });

        // The adapter delivers the tapped row's position as an Integer, which is unboxed to open
        // the password dialog for that row.
        bankListAdapter.setDeleteListner(new Listener() {
            @Override
            public void onCallback(Object result) {
                onDeleteIndex((Integer) result);
            }

            public void onDeleteIndex(Integer index) {
                showPayPwdDialog(index);
            }

        });
    }

    /**
     * true shows the list with the bottom add button, false shows the no-card text with the top
     * add button; each branch hides the other pair, so a single call never leaves both add buttons
     * visible.
     */
    private void showBankList(boolean show) {
        if (show) {
            bankListView.setVisibility(View.VISIBLE);
            addCardBottomButton.setVisibility(View.VISIBLE);

            noBankTextView.setVisibility(View.GONE);
            addCardButton.setVisibility(View.GONE);
        } else {
            bankListView.setVisibility(View.GONE);
            addCardBottomButton.setVisibility(View.GONE);

            noBankTextView.setVisibility(View.VISIBLE);
            addCardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onResume, so it runs on first display and again on every return to this screen.
     */
    private void loadBankList() {
        userController.getUserBindList(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                bindBankList((List<BankCardDTO>) result);
            }

            // Replaces the adapter's whole data set with the server list; noDataLayout is hidden
            // on every outcome of this request.
            public void bindBankList(List<BankCardDTO> bankList) {
                noDataLayout.setVisibility(View.GONE);
                showBankList(true);
                bankListAdapter.setData(bankList);
                bankListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(ErrorDTO error) {
                // A null error leaves the views as they were; only the final branch shows the
                // server message, while code 213 switches to the empty state without a toast.
                if (error != null) {
                    if (error.getErrorCode() == 213) {    // 尚未绑定
                        noDataLayout.setVisibility(View.GONE);
                        showBankList(false);
                    } else if (error.getErrorCode() == 40007) {
                        // 未登录
                        WebBridgeHelper.redirectToLogin(UserBankListActivity.this);
                    } else {
                        // 接口异常
                        noDataLayout.setVisibility(View.GONE);
                        showBankList(false);
                        AndroidUtil.showToast(UserBankListActivity.this, error.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 银行卡解绑
     *
     * @param payPassword
     * @param dialog
     */
    private void deleteCard(String bankCardId, String userCardBookId, final int position, String payPassword, final InsurancePwdDialog dialog) {
        // cardBookCode carries the first argument and cardId the second; showPayPwdDialog passes
        // getCardBookCode and then getId, so swapping the arguments would send each value under
        // the other key. The pay password is sent as its MD5 hash.
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("cardBookCode", bankCardId);
            jsonParam.put("cardId", userCardBookId);
            jsonParam.put("payPassword", Md5Util.md5(payPassword));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userController.deleteCard(jsonParam, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                onDeleteResult((Boolean) result);
            }

            public void onDeleteResult(Boolean result) {
                // The dialog closes on any success callback, even when the server returns false;
                // on the failure path it stays open so the password can be entered again.
                dialog.dismiss();
                if (result) {
                    AndroidUtil.showToast(UserBankListActivity.this, "\u89e3\u7ed1\u6210\u529f");
                    // Removes the row by its captured position; e.g. unbinding row 1 of three
                    // cards leaves the cards that were rows 0 and 2, and the empty state appears
                    // only once the last card is removed.
                    bankListAdapter.getData().remove(position);
                    bankListAdapter.notifyDataSetChanged();
                    // 如果银行卡列表为空,显示银行卡列表无数据的layout
                    if (StringUtil.isListEmpty(bankListAdapter.getData())) {
                        noDataLayout.setVisibility(View.GONE);
                        showBankList(false);
                    }
                }

            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null) {
                    // 未登录
                    if (error.getErrorCode() == 40007) {
                        WebBridgeHelper.redirectToLogin(UserBankListActivity.this);
                    } else {
                        AndroidUtil.showToast(UserBankListActivity.this, error.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate lets the list show cards added in
        // BindCardVerifyActivity once the user returns.
        loadBankList();
    }

    /**
     * 显示输入支付密码的dialog
     *
     * @param position 银行卡在列表中的位置
     */
    private void showPayPwdDialog(final int position) {
        // A new dialog is built on each tap and captures position and dialog as finals, so each
        // dialog acts on the row it was opened for.
        final InsurancePwdDialog dialog = new InsurancePwdDialog(this);
        dialog.setCancelable(false); // 点击外区域不消失
        dialog.show();
        dialog.setTitle("\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
        dialog.setHintString("\u8bf7\u8f93\u5165\u652f\u4ed8\u5bc6\u7801");
        dialog.setPayForgetView(0);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = dialog.getInputEditText().getText().toString();
                // deleteCard runs only when InputValidator accepts the input; otherwise the dialog
                // stays open.
                if (InputValidator.checkPayPassword(UserBankListActivity.this, pwd)) {
                    // 请求接口
                    deleteCard(((BankCardDTO) bankListAdapter.getData().get(position)).getCardBookCode(), ((BankCardDTO) bankListAdapter.getData().get(position)).getId(), position, pwd, dialog);
                }
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Opens the password recovery screen and leaves this dialog open behind it.
        dialog.setOnForgetListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserBankListActivity.this, PwdPayValidateActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.debug(this, "requestCode+++" + requestCode);
        LogUtil2.debug(this, "resultCode+++" + resultCode);
        // With request code 1, both RESULT_OK (-1) and a result code of 1 open
        // BindCardVerifyActivity; every other combination does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PWD_RESET:
                    startActivity(new Intent(this, BindCardVerifyActivity.class));
                    break;
            }
        } else if (resultCode == 1) {
            if (requestCode == REQUEST_PWD_RESET) {
                startActivity(new Intent(this, BindCardVerifyActivity.class));
            }
        }
    }
}
