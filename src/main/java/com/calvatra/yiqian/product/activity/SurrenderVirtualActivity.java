/*
 * Runs the redemption screen for a product that pays out to a bank card the user picks. It loads
 * the redemption details and shows total value minus invested amount as the redeemable sum. It
 * preselects the first card in bankList, or offers to add a card when the list is null. It then
 * sends a redeem request and, later, a password-confirmed request naming the chosen card. Every
 * request follows the same signed, asynchronous POST pattern, with a callback that is given this
 * activity. showSurrenderInfo, showConfirmDialog, showPasswordDialog and confirmSurrender are not
 * called inside this class, so other classes in the package drive those steps through its
 * package-visible fields. The static needRefresh flag makes onResume reload the details.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.BindBankMessageActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyConfirmActivity;
import com.calvatra.yiqian.bindcard.activity.BindMoneyStateActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeActivity;
import com.calvatra.yiqian.bindcard.activity.BindXingYeMobileActivity;
import com.calvatra.yiqian.bindcard.activity.InputBankNumberActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.dto.BankCardDTO;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.adapter.BankListAdapter;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Listens for clicks on back, the bank row, redeem and the password dialog's forget button, and
 * dispatches on the view id.
 */
public class SurrenderVirtualActivity extends BaseActivity implements
        View.OnClickListener {
    public Button backButton;
    public TextView titleView;
    private TextView hasSurrenderMoneyView;
    /**
     * Its text doubles as state: "添加银行卡" means no card is chosen, and a tap on the bank row then
     * opens the add-card flow.
     */
    TextView selectBankNameView;
    private TextView surrenderAllMoneyView;
    /**
     * Assigned only in showPasswordDialog, where it points at the dialog's password field.
     */
    EditText moneyInput;
    ImageView selectBankIconView;
    Button surrenderButton;
    private RelativeLayout moneyRelativeLayout;
    private RelativeLayout bankRelativeLayout;
    private LinearLayout moneyLinearLayout;
    private LinearLayout bankLinearLayout;
    private WebView webView;
    private Button okButton;
    ListView bankListView;
    PopupWindow bankPopup;
    private View popupView;
    private BankListAdapter bankAdapter;
    /**
     * Cards offered for selection; null means the user has none, and otherwise the first entry is
     * preselected.
     */
    ArrayList<BankCardDTO> bankList;
    private String orderNo;
    private String productCode;
    private String productType;
    String bankCode;
    /**
     * Card number of the chosen card; confirmSurrender sends it to name the payout card.
     */
    String cardBookCode;
    /**
     * Package-visible, so other classes can set the amount that submitSurrender sends.
     */
    String applyMoney;
    private long customerId;
    PasswordDialog bindDialog;
    ConfirmDialog confirmDialog;
    SurrenderInfoDTO surrenderInfo;
    ArrayList<BankCardDTO> bankCardList;
    private boolean hasPayPwd;
    /**
     * Static, so another screen can set it; onResume then reloads the details and clears it.
     */
    public static boolean needRefresh = false;
    private PreferenceHelper userPrefs;
    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackView(this, "特权赎回", "", "");
        setContentView(R.layout.surrender);
        userPrefs = PreferenceHelper.getInstance(this, "user");
        customerId = userPrefs.getLong("id", 0L);
        
        // The launching intent must carry orderNo, productCode and productType for the requests
        // below.
        Bundle bundle = this.getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        productCode = bundle.getString("productCode");
        productType = bundle.getString("productType");

        initViews();
        if (InputValidator.checkNetwork(this, false)) {
            loadSurrenderInfo();
        }
    }

    /**
     * 初始化并获取控件
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        titleView.setText("赎回");
        hasSurrenderMoneyView = (TextView) findViewById(R.id.has_surrender_money);
        selectBankNameView= (TextView) findViewById(R.id.surrender_select_bank_name);
        surrenderAllMoneyView = (TextView) findViewById(R.id.surrender_all_money);
        selectBankIconView = (ImageView) findViewById(R.id.surrender_select_bank_icon);
        surrenderButton = (Button) findViewById(R.id.surrender);
        moneyRelativeLayout = (RelativeLayout) findViewById(R.id.surrender_monry_rl);
        bankRelativeLayout = (RelativeLayout) findViewById(R.id.surrender_bank_rl);
        moneyLinearLayout = (LinearLayout) findViewById(R.id.surrender_monry_ll);
        bankLinearLayout = (LinearLayout) findViewById(R.id.surrender_bank_ll);
        // Fixed layout for this product: the read-only total row and the bank picker row are
        // shown, and the editable amount row and receiving-bank row are hidden.
        moneyRelativeLayout.setVisibility(View.GONE);
        bankRelativeLayout.setVisibility(View.VISIBLE);
        moneyLinearLayout.setVisibility(View.VISIBLE);
        bankLinearLayout.setVisibility(View.GONE);
    }

    /**
     * @see android.view.View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        // 返回
        case R.id.back:
            finish();
            break;
        case R.id.surrender_bank_rl:
            // Preferences are reread on each tap, so a payment password set since the screen
            // opened is seen.
            userPrefs = PreferenceHelper.getInstance(this, "user");
            hasPayPwd = userPrefs.getBoolean("hasPayPwd", false);
            if (selectBankNameView.getText().toString().equals("添加银行卡")) {                
                if (hasPayPwd) {
                    // The static flags of the binding screens are set before card input starts,
                    // because those screens read them as shared state.
                    BindBankMessageActivity.bindStatus = 3;
                    BindMoneyStateActivity.pendingState = 3;
                    BindMoneyConfirmActivity.confirmStatus = 3;
                    BindXingYeActivity.statusCode = 3;
                    BindXingYeMobileActivity.bindMode = 3;
                    Intent addBankCardIntent = new Intent(this,
                            InputBankNumberActivity.class);
                    startActivity(addBankCardIntent);
                } else {
                    // Without a payment password, password setup runs first, with bindStep
                    // recorded statically for that screen.
                    PayPwdSetActivity.bindStep = 4;
                    Intent payPwdIntent = new Intent(this, PayPwdSetActivity.class);
                    startActivity(payPwdIntent);
                }
            } else {
                showBankSelector(view);
            }
            break;
        // 立即赎回
        case R.id.surrender:
            // checkBankCard validates the bank row's text; on failure nothing is sent.
            if (InputValidator.checkBankCard(this, selectBankNameView.getText()
                    .toString())) {
                if (InputValidator.checkNetwork(this, false)) {
                    // The request is asynchronous, so the button is disabled before any response
                    // can arrive.
                    submitSurrender();
                    surrenderButton.setClickable(false);
                }
            }
            break;
        // 对话框中按钮：重置支付密码，使用static值作为标志位
        case R.id.btn_input_dialog:
            // Both static flags are zeroed so the forgot-password screen does not act on values
            // left by an earlier flow.
            PayPwdForgetActivity.returnResult = 0;
            PayPwdForgetActivity.showRealNameForm = 0;
            Intent forgetPwdIntent = new Intent(this, PayPwdForgetActivity.class);
            startActivity(forgetPwdIntent);
            break;
        default:
            break;
        }

    }

    /**
     * 赎回信息接口调用
     */
    private void loadSurrenderInfo() {
        // 拼装报文请求参数
        try {
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("productCode", productCode);
            params.put("productType", productType);

            // 签名
            JSONObject jsonObject = SignUtil.signRequest(params, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SURRENDER_INFO_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());
            new HttpAsyncExcutor().execute(client, request,
                    new VirtualInfoCallback(this));
        } catch (Exception e) {
            // A JSON or request-building failure is only logged, and no request goes out.
            e.printStackTrace();
        }

    }

    /**
     * 根据后台接口获取的数据为相关控件赋值
     */
    protected void showSurrenderInfo() {
        // Listeners are attached only once details arrive, so before then the bank row and redeem
        // button ignore taps.
        bankRelativeLayout.setOnClickListener(this);
        surrenderButton.setOnClickListener(this);
        // The redeemable sum is total value minus invested amount; for example, 1200.00 total and
        // 1000.00 invested show 200.00 in both views.
        hasSurrenderMoneyView.setText(MoneyFormatter.format(surrenderInfo
                .getTotalValue().subtract(surrenderInfo.getInvestAmount())));
        surrenderAllMoneyView.setText(MoneyFormatter.format(surrenderInfo
                .getTotalValue().subtract(surrenderInfo.getInvestAmount())));
      
        // A non-null list preselects its first card: it sets cardBookCode and bankCode, loads the
        // icon named after the bank code, and shows "name(short number)".
        if (bankList != null) {
            cardBookCode = bankList.get(0).getCardBookCode();
            bankCode = bankList.get(0).getBankCode();
            Glide.with(this).load(ImageUrlBuilder.getImageUrl(bankCode + ".png", this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(selectBankIconView);
            selectBankNameView.setText(bankList.get(0).getBankName() + "(" + bankList.get(0).getCardBookCodeSub() + ")");
        } else {
        	// Placeholder text and icon; onClick later compares against this text to choose the
        	// add-card path.
        	selectBankNameView.setText("添加银行卡");
        	selectBankIconView.setImageResource(R.drawable.add_bank);
        }
       
    }


    /**
     * 弹出银行卡选择列表
     */
    private void showBankSelector(View view) {
        // The popup and its list are built only on first use and then reused.
        if (bankPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.buy_select,
                    null);
            bankListView = (ListView) popupView.findViewById(R.id.select_list);
            bankPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            
            bankPopup.setOnDismissListener(new BankPopupDismissListener(this));
        }

        // A zero ARGB value, which gives the popup a fully transparent background.
        ColorDrawable cd = new ColorDrawable(0x000000);
        bankPopup.setBackgroundDrawable(cd);

        // 背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is shown.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        // 在窗口底部显示PopupWindow
        bankPopup.showAtLocation((View) view.getParent(), Gravity.BOTTOM, 0, 0);

        // 使其聚焦
        bankPopup.setFocusable(true);
        // 设置允许在外点击消失
        bankPopup.setOutsideTouchable(true);
        // 刷新状态
        bankPopup.update();

        popupView.setOnTouchListener(new BankPopupTouchListener(bankPopup));

        // A new adapter is built on each show from the current bankList and bankCardList, so cards
        // added since the last show are listed.
        bankAdapter = new BankListAdapter(this, bankList, bankCardList, getLayoutInflater(),
                bankPopup);
        bankAdapter.notifyDataSetChanged();

        bankListView.setAdapter(bankAdapter);
        // Item taps go to SurrenderBankItemClickListener, which is given this activity.
        bankListView.setOnItemClickListener(new SurrenderBankItemClickListener(this));
    }


    /**
     * 赎回接口调用
     */
    private void submitSurrender() {
        try {

            // First-stage request: it sends applyMoney with no password or card, and its callback
            // handles the reply.
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("applyMoney", applyMoney);
            params.put("productCode", productCode);
            params.put("productType", productType);

            // 签名
            JSONObject jsonObject = SignUtil.signRequest(params, this);

            // 创建异步框架LiteHttpClient访问网络
            LiteHttpClient client = LiteHttpClient.getInstance(this);

            // 拼装url、将Get改为Post、增加参数
            Request request = new Request(ApiUrls.SURRENDER_APPLY_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());

            new HttpAsyncExcutor().execute(client, request,
                    new VirtualSubmitCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赎回时弹出的确定窗体
     */
    protected void showConfirmDialog() {
        confirmDialog = new ConfirmDialog(this);
        // The dialog is not cancelable, so neither back nor an outside tap dismisses it.
        confirmDialog.setCancelable(false);
        webView = confirmDialog.getWebView();
        // The confirm text arrives as HTML from the server and is rendered in the dialog's
        // WebView.
        webView.loadDataWithBaseURL(null, surrenderInfo.getConfirmMessage(),
                "text/html", "utf-8", null);
        confirmDialog.setConfirmListener(new VirtualConfirmOkListener(this));
        confirmDialog.setCancelListener(new VirtualConfirmCancelListener(this));
        confirmDialog.show();

    }

    /**
     * 输入密码对话框,对话框中密码输入框&确定 & 取消
     */
    final void showPasswordDialog() {
        bindDialog = new PasswordDialog(this);
        // 点击输入框以外的地方不消失
        bindDialog.setCancelable(false);
        // moneyInput is reused here to hold the password field, so the password listeners can read
        // the typed text through it.
        moneyInput = (EditText) bindDialog.getPasswordEdit();
        okButton = (Button) bindDialog.getForgetButton();
        okButton.setOnClickListener(this);
        bindDialog.setConfirmListener(new VirtualPasswordOkListener(this));
        bindDialog.setCancelListener(new VirtualPasswordCancelListener(this));
        bindDialog.show();
    }

    /**
     * Plain payment password; only its MD5 hash is sent.
     */
    String password;
    /**
     * 输入支付密码后提交赎回
     */
    protected void confirmSurrender() {
        // 拼装报文请求参数
        try {
            JSONObject params = new JSONObject();
            params.put("customerId", customerId);
            params.put("orderNo", orderNo);
            params.put("password", Md5Util.md5(password));
            // Names the card chosen in the picker and sends back the available money, fee and
            // invested part from the loaded details.
            params.put("cardBookCode", cardBookCode);
            params.put("availableMoney", surrenderInfo.getAvailableMoney());
            params.put("surrenderFee", surrenderInfo.getSurrenderFee());
            params.put("surrenderInvest", surrenderInfo.getSurrenderInvest());
            params.put("productCode", productCode);
            params.put("productType", productType);

            JSONObject jsonObject = SignUtil.signRequest(params, this);

            // 创建异步框架LiteHttpClient访问网络
            LiteHttpClient client = LiteHttpClient.getInstance(this);

            // 拼装url、将Get改为Post、增加参数
            Request request = new Request(ApiUrls.SURRENDER_CONFIRM_URL).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", jsonObject.toString());

            new HttpAsyncExcutor().execute(client, request,
                    new VirtualConfirmSurrenderCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 需要时重新获取赎回信息
     */
    @Override
    public void onResume() {
        super.onResume();

        // needRefresh is cleared only after a reload starts; if the device is offline it stays
        // true and the reload is tried again on the next resume.
        if (needRefresh) {
            if (InputValidator.checkNetwork(this, false)) {
                loadSurrenderInfo();
                needRefresh = false;
            }
        }
    }
}
