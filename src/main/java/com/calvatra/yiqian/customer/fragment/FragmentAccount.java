/*
 * Account tab fragment that builds its screen from the "user" preference store and routes taps to
 * other screens. setupViews reads the stored realNameStar, mobileStar and login status, looks up
 * every view, and switches between the logged-in and logged-out panels and between the name text
 * and the avatar. It runs after the activity is created and again each time the fragment is shown,
 * so values saved by other screens appear when the user returns. onClick maps each view id to an
 * activity launch, setting static fields on some target classes first.
 */
package com.calvatra.yiqian.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.bindcard.activity.MyBankCardActivity;
import com.calvatra.yiqian.bindcard.activity.PayPwdSetActivity;
import com.calvatra.yiqian.common.activity.WebviewActivity;
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.common.util.PreferenceHelper;
import com.calvatra.yiqian.customer.activity.InputMobileActivity;
import com.calvatra.yiqian.customer.activity.LoginActivity;
import com.calvatra.yiqian.customer.activity.MoreActivity;
import com.calvatra.yiqian.customer.activity.MyInformationActivity;
import com.calvatra.yiqian.customer.activity.MyPointsActivity;
import com.calvatra.yiqian.customer.activity.MyVirtualActivity;
import com.calvatra.yiqian.customer.activity.PwdManagementActivity;
import com.calvatra.yiqian.mainpage.activity.MainTabActivity;

public class FragmentAccount extends Fragment implements OnClickListener {
    /**
     * Set in onAttach and used as the Context for every intent and preference lookup; it is null
     * before attach.
     */
    MainTabActivity mainActivity;

    private TextView userView;
    private TextView mobileView;
    private TextView myAccountMobileView;
    private ImageView avatarView;

    private LinearLayout loginLayout;
    private LinearLayout notLoginLayout;

    public Button rightButton;
    public Button backButton;
    public TextView titleView;

    private Button loginButton;
    private Button registButton;
    private Button questionButton;

    private RelativeLayout myInformationLayout;
    private RelativeLayout myPointsLayout;
    private RelativeLayout myBankLayout;
    private RelativeLayout passwordManagementLayout;
    private RelativeLayout spareLayout;
    private RelativeLayout privilegeLayout;

    private String realNameStar;
    private String mobileStar;

    /**
     * 1 means logged in. Any other value, including the default 0 when no status is stored, shows
     * the logged-out panel.
     */
    private int loginStatus;

    private View rootView;

    private PreferenceHelper prefs;

    private boolean hasPayPwd;

    @Override
    public void onAttach(Activity activity) {
        // This cast lets the fragment live only inside MainTabActivity; any other host throws
        // ClassCastException on attach.
        mainActivity = (MainTabActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not resolved
        // against the container. The returned view is kept for the findViewById calls in
        // setupViews.
        rootView = inflater.inflate(R.layout.my_account, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TrackUtil.trackView(mainActivity, "账户", "", "");
        // setupViews reads rootView, so it must run after onCreateView has set that field.
        setupViews();
    }

    private void setupViews() {
        // These reads repeat on every call, so a re-shown tab reflects whatever other screens have
        // written since. "-1" is the default for both strings, so a missing key can be told apart
        // from a stored empty string.
        prefs = PreferenceHelper.getInstance(mainActivity, "user");
        realNameStar = prefs.getString("realNameStar", "-1");
        mobileStar = prefs.getString("mobileStar", "-1");
        loginStatus = prefs.getInt("status", 0);

        backButton = (Button) rootView.findViewById(R.id.back);
        backButton.setVisibility(View.GONE);
        rightButton = (Button) rootView.findViewById(R.id.right_button_account);
        rightButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText("账户");

        userView = (TextView) rootView.findViewById(R.id.user);
        mobileView = (TextView) rootView.findViewById(R.id.mobile);
        myAccountMobileView = (TextView) rootView.findViewById(R.id.my_account_mobile);
        myAccountMobileView.setOnClickListener(this);
        /* 电话 */
        if (!mobileStar.equals("-1")) {
            mobileView.setText(mobileStar);
        }
        avatarView = (ImageView) rootView.findViewById(R.id.account_img);
        userView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        loginLayout = (LinearLayout) rootView.findViewById(R.id.my_account_login);
        notLoginLayout = (LinearLayout) rootView.findViewById(R.id.my_account_not_login);
        if (loginStatus == 1) {
            /* 已登陆 */
            rightButton.setClickable(true);
            rightButton.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
        } else {
            /* 未登陆 */
            rightButton.setVisibility(View.GONE);
            rightButton.setClickable(false);
            loginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }

        loginButton = (Button) rootView.findViewById(R.id.account_login);
        registButton = (Button) rootView.findViewById(R.id.account_regist);
        questionButton = (Button) rootView.findViewById(R.id.account_question);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);

        // There are three cases. "" (bind false) and the default "-1" (realname false) both show
        // the avatar. Any other value, such as a stored name, is shown in userView instead.
        boolean bind = !realNameStar.equals("");
        boolean realname = !realNameStar.equals("-1");
        /* 是否有真实姓名即是否实名 */
        if (bind & realname) {// 已实名
            userView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            userView.setText(realNameStar);
        } else {// 未实名
            userView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
        }
        myInformationLayout = (RelativeLayout) rootView.findViewById(R.id.account_my_information);
        myPointsLayout = (RelativeLayout) rootView.findViewById(R.id.account_my_points);
        myBankLayout = (RelativeLayout) rootView.findViewById(R.id.account_my_bank);
        passwordManagementLayout = (RelativeLayout) rootView.findViewById(R.id.account_password_management);
        privilegeLayout = (RelativeLayout) rootView.findViewById(R.id.account_my_privilege);

        myInformationLayout.setOnClickListener(this);
        myPointsLayout.setOnClickListener(this);
        myBankLayout.setOnClickListener(this);
        passwordManagementLayout.setOnClickListener(this);
        privilegeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.account_login:
            startActivity(new Intent(mainActivity, LoginActivity.class));
            break;
        case R.id.account_regist:
            startActivity(new Intent(mainActivity, InputMobileActivity.class));
            break;
        case R.id.account_img:
        case R.id.user:
        case R.id.account_my_information:
            startActivity(new Intent(mainActivity, MyInformationActivity.class));
            break;
        case R.id.account_my_bank:
            // The pay-password flag is read at click time rather than in setupViews, so a password
            // set elsewhere since the last refresh is taken into account.
            prefs = PreferenceHelper.getInstance(mainActivity, "user");
            hasPayPwd = prefs.getBoolean("hasPayPwd", false);
            if (hasPayPwd) {
                Intent intent = new Intent(mainActivity, MyBankCardActivity.class);
                // A static field on the target class, set before startActivity so it already holds
                // 0 when the bank-card screen is created.
                MyBankCardActivity.selectedTab = 0;
                startActivity(intent);
            } else {
                // Also a static field, set before the launch so the password screen is created
                // with bindStep already at 6.
                PayPwdSetActivity.bindStep = 6;
                startActivity(new Intent(mainActivity, PayPwdSetActivity.class));
            }
            break;
        case R.id.account_password_management:
            startActivity(new Intent(mainActivity, PwdManagementActivity.class));
            break;
        case R.id.account_my_points:
            startActivity(new Intent(mainActivity, MyPointsActivity.class));
            break;
        case R.id.account_my_privilege:
            startActivity(new Intent(mainActivity, MyVirtualActivity.class));
            break;
        case R.id.account_question:
            // A static field set before launching, as in the bank-card case.
            WebviewActivity.type = 0;
            startActivity(new Intent(mainActivity, WebviewActivity.class));
            break;
        case R.id.my_account_mobile:
            // ACTION_DIAL opens the dialer with the number and needs no permission.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100")));
            break;
        // Reachable only when logged in, because setupViews hides this button and makes it
        // unclickable otherwise.
        case R.id.right_button_account:
            startActivity(new Intent(mainActivity, MoreActivity.class));
            break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments toggled with hide and show get no onResume, so the shown branch re-runs
        // setupViews to refresh from preferences. The hidden branch calls onPause directly.
        if (hidden) {
            onPause();
        } else {
            setupViews();
        }
    }
}
