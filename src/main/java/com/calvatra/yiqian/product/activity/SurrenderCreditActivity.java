/*
 * Runs a surrender for one order through three signed requests. fetchInfo posts the order keys to
 * the info endpoint. submitApply posts the chosen amount. confirmSurrender posts that amount again
 * with the hashed payment password and figures from surrenderInfo. Each request signs its JSON
 * with SignUtil and hands this activity to its own callback in this package, and the
 * package-access fields let those callbacks and the dialog listeners read and write its state.
 * showSurrenderInfo fills the screen, and showConfirmDialog and showPasswordDialog open the two
 * modal dialogs used between the steps.
 */
package com.calvatra.yiqian.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.PayPwdForgetActivity;
import com.calvatra.yiqian.customer.dialog.PasswordDialog;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.util.InputValidator;
import com.calvatra.yiqian.common.util.MoneyFormatter;
import com.calvatra.yiqian.util.Md5Util;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.util.SignUtil;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.product.dialog.ConfirmDialog;
import com.calvatra.yiqian.product.dto.SurrenderInfoDTO;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;

import java.math.BigDecimal;

import org.json.JSONObject;

public class SurrenderCreditActivity extends BaseActivity implements View.OnClickListener {
    
    public Button backButton;
    public TextView titleView;
    private TextView hasSurrenderMoneyView;
    private TextView surrenderAllMoneyView;
    private TextView surrenderAllButton;
    private TextView receiveBankView;
    private EditText surrenderMoneyInput;
    private ImageView receiveBankIcon;
    private Button dialogButton;
    
    private RelativeLayout surrenderMoneyRow;
    private LinearLayout surrenderMoneyLayout;
    
    Button surrenderButton;
    EditText pwdInput;
    ConfirmDialog confirmDialog;
    PasswordDialog infoDialog;
    private WebView dialogWebView;
    
    private String orderNo;
    private String productCode;
    private String productType;
    /**
     * "0" means the whole amount is surrendered: the amount input row is hidden and the shown
     * total is submitted. Any other value lets the user type an amount.
     */
    String surrenderType;
    /**
     * Holds the trimmed screen text, not a parsed number, and is sent unchanged in both the apply
     * and the confirm request.
     */
    private String applyMoney;
    /**
     * The plain password, hashed with Md5Util only when confirmSurrender builds its request, so it
     * must be set before that call.
     */
    String payPassword;

    /**
     * These limits are passed to validateAmount only in the typed-amount path. They must be set
     * before the surrender button is tapped whenever surrenderType is not "0".
     */
    BigDecimal minAmount;
    BigDecimal maxAmount;
    BigDecimal availableAmount;
    /**
     * The stored user id, 0 when none is saved. It is sent with every request in this class.
     */
    private long customerId;
    private PreferenceHelper userStore;
    SurrenderInfoDTO surrenderInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TrackUtil.trackView(this, "\u503a\u6743\u8d4e\u56de","","");
        setContentView(R.layout.surrender);
        
        userStore = PreferenceHelper.getInstance(this, "user");
        customerId = userStore.getLong("id", 0L); 
        // The starting intent must carry an extras bundle with the order and product keys.
        Bundle extras = getIntent().getExtras();
        orderNo = extras.getString("orderNo");
        productCode = extras.getString("productCode");
        productType = extras.getString("productType");
        
        this.initViews();
        // Without a network the screen stays open but empty, because the surrender buttons get
        // listeners only in showSurrenderInfo.
        if (InputValidator.isNetworkAvailable(this, false)) {
            this.fetchInfo();
        }
    }
    
    private void initViews() {
        this.backButton = (Button)findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.titleView = (TextView)findViewById(R.id.title);
        this.titleView.setText("\u8d4e\u56de");
        this.hasSurrenderMoneyView = (TextView)findViewById(R.id.has_surrender_money);
        this.surrenderAllButton = (TextView)findViewById(R.id.surrender_all);
        this.receiveBankView = (TextView)findViewById(R.id.surrender_receive_bank);
        this.surrenderAllMoneyView = (TextView)findViewById(R.id.surrender_all_money);
        this.surrenderMoneyInput = (EditText)findViewById(R.id.surrender_money);
        this.receiveBankIcon = (ImageView)findViewById(R.id.surrender_receive_bank_icon);
        this.surrenderButton = (Button)findViewById(R.id.surrender);
        this.surrenderMoneyRow = (RelativeLayout)findViewById(R.id.surrender_monry_rl);
        this.surrenderMoneyLayout = (LinearLayout)findViewById(R.id.surrender_monry_ll);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_input_dialog:
            
            // Both static fields on PayPwdForgetActivity are shared by every screen that opens it,
            // so they are set to 0 here before it starts.
            PayPwdForgetActivity.returnResult = 0;
            PayPwdForgetActivity.showRealNameForm = 0;
            
            startActivity(new Intent(this, PayPwdForgetActivity.class));
            break;
        case R.id.surrender_all:
            // This copies the formatted total shown on screen. In the typed-amount path that text
            // then goes through the same validateAmount check as any typed value.
            this.surrenderMoneyInput.setText(this.hasSurrenderMoneyView.getText().toString());
            
            break;
        case R.id.surrender:
            // surrenderType is set before showSurrenderInfo wires this button, so it cannot be null
            // by the time this is clicked. "0" takes the full shown amount and skips amount
            // validation. Any other value validates the typed amount against the min, max and
            // available limits.
            if(this.surrenderType.equals("0")){
                // showSurrenderInfo fills this view only when surrenderType is "0", which matches
                // this branch.
                this.applyMoney=this.surrenderAllMoneyView.getText().toString().trim();
                if(InputValidator.isNetworkAvailable(this, false)){
                    // The button is made unclickable before the request so a second tap cannot
                    // send another apply request for the same order.
                    this.surrenderButton.setClickable(false);
                    this.submitApply();
                }
            }else{
                this.applyMoney=this.surrenderMoneyInput.getText().toString().trim();
                // The typed text is checked against the minimum, the maximum and the available
                // amount. The request goes out only if the check passes and a network is present.
                if(InputValidator.validateAmount(this, applyMoney, minAmount, maxAmount, availableAmount)){
                    if(InputValidator.isNetworkAvailable(this, false)){
                     this.surrenderButton.setClickable(false);
                     this.submitApply();   
                    }
                }
            }
            break;
        case R.id.back:
            this.finish();
            break;
        }
    }
    
    private void fetchInfo() {

        try {
            JSONObject content = new JSONObject();
            content.put("customerId", this.customerId);
            content.put("orderNo", this.orderNo);
            content.put("productCode", this.productCode);
            content.put("productType", this.productType);
            JSONObject requestJson = SignUtil.signRequest(content, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SURRENDER_INFO).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", requestJson.toString());
            HttpAsyncExcutor executor = new HttpAsyncExcutor();
            executor.execute(client, request, new SurrenderInfoCallback(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void showSurrenderInfo() {
        // The icon URL is the receiving account type plus ".png", built by ImageUrlBuilder. For
        // example, type "A" loads "A.png", cached on disk with Glide's ALL strategy.
        Glide.with(this).load(ImageUrlBuilder.buildImageUrl(this.surrenderInfo.getRecAccountType()+".png",this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.receiveBankIcon);
        
        // The surrender buttons get listeners only here, so nothing can be submitted before the
        // info has arrived.
        this.surrenderAllButton.setOnClickListener(this);
        this.surrenderButton.setOnClickListener(this);
        // For type "0" the typed-amount row is hidden and the fixed-amount layout is shown with
        // the formatted total. That total is what the surrender tap submits.
        if(this.surrenderType.equals("0")){
            
            this.surrenderMoneyRow.setVisibility(View.GONE);
            this.surrenderMoneyLayout.setVisibility(View.VISIBLE);
            this.surrenderAllMoneyView.setText(MoneyFormatter.format(this.surrenderInfo.getTotalValue()));
        }
        // The total is shown in both modes, and it is also what the surrender-all tap copies into
        // the input.
        this.hasSurrenderMoneyView.setText(MoneyFormatter.format(this.surrenderInfo.getTotalValue()));
        // Example: bank name "B" and account number "1234" display as "B(1234)".
        this.receiveBankView.setText(this.surrenderInfo.getBankName()+"("+this.surrenderInfo.getRecAccountNo()+")");
    }
    
    private void submitApply() {
        

        try {
            JSONObject content = new JSONObject();
            content.put("customerId", this.customerId);
            content.put("orderNo", this.orderNo);
            // The amount is sent as the string taken from the screen, in whatever form
            // MoneyFormatter or the user gave it.
            content.put("applyMoney", this.applyMoney);
            content.put("productCode", this.productCode);
            content.put("productType", this.productType);
            JSONObject requestJson = SignUtil.signRequest(content, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SURRENDER_APPLY).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", requestJson.toString());
            HttpAsyncExcutor executor = new HttpAsyncExcutor();
            executor.execute(client, request, new SurrenderApplyCallback(this));

        } catch (Exception e) {
            // A failure while building the request is only printed, and no callback runs.
            e.printStackTrace();
        }  
    }
    
    protected void showConfirmDialog(){

        this.confirmDialog = new ConfirmDialog(this);
        // Not cancelable, so back presses and outside taps do not close it. Only the confirm or
        // cancel listener ends the dialog.
        this.confirmDialog.setCancelable(false);
        this.dialogWebView = this.confirmDialog.getWebView();
        // The confirm text is HTML from surrenderInfo, loaded with no base URL and UTF-8 encoding.
        this.dialogWebView.loadDataWithBaseURL(null, this.surrenderInfo.getConfirmMessage(), "text/html",  "utf-8", null);
        // Both listeners receive this activity so they can act on its state and methods.
        this.confirmDialog.setConfirmListener(new ConfirmDialogListener(this));
        this.confirmDialog.setCancelListener(new ConfirmDialogCancelListener(this));
        this.confirmDialog.show();
    }

    final void showPasswordDialog() {
        this.infoDialog = new PasswordDialog(this);
        this.infoDialog.setCancelable(false);
        // The dialog's forget button is wired to this activity, so its click lands in onClick.
        this.pwdInput = (EditText)this.infoDialog.getPasswordEdit();
        this.dialogButton = (Button)this.infoDialog.getForgetButton();
        this.dialogButton.setOnClickListener(this);
        this.infoDialog.setConfirmListener(new PasswordDialogListener(this));
        this.infoDialog.setCancelListener(new PasswordDialogCancelListener(this));
        this.infoDialog.show();
    }
    
    protected void confirmSurrender() {

        try {
            JSONObject content = new JSONObject();
            content.put("customerId", this.customerId);
            content.put("orderNo", this.orderNo);
            // The password is sent only as its Md5Util hash.
            content.put("password", Md5Util.md5(this.payPassword));
            content.put("applyMoney", this.applyMoney);
            // The available money, the fee and the invest figures are sent back exactly as the
            // info request returned them in surrenderInfo, so surrenderInfo must be set before
            // this call.
            content.put("availableMoney", surrenderInfo.getAvailableMoney());
            content.put("surrenderFee", this.surrenderInfo.getSurrenderFee());
            content.put("surrenderInvest", this.surrenderInfo.getSurrenderInvest());
            content.put("productCode", this.productCode);
            content.put("productType", this.productType);
            JSONObject requestJson = SignUtil.signRequest(content, this);

            LiteHttpClient client = LiteHttpClient.getInstance(this);
            Request request = new Request(ApiUrls.SURRENDER_CONFIRM).setMethod(HttpMethod.Post);
            request.addHeader("Content-Type", "application/json");
            request.addParam("", requestJson.toString());
            HttpAsyncExcutor executor = new HttpAsyncExcutor();
            // The request runs asynchronously. SurrenderSubmitCallback receives this activity to
            // handle the result.
            executor.execute(client, request, new SurrenderSubmitCallback(this));

        } catch (Exception e) {
            // A failure while building the request is only printed, so no submit callback runs.
            e.printStackTrace();
        }

    }
    
}
