/*
 * Shows the account home screen with the "account_config" entries as an image grid and a header
 * that switches between logged-in and logged-out layouts. initViews must run before initListeners,
 * because loadAccountConfig fills homeAdapter and accountConfigArray from the same array, which
 * keeps grid positions in step with config elements. The three product tiles read the stored
 * refresh token on each tap: a logged-out user goes to LoginActivity, and a logged-in user gets a
 * page code opened through StartActivityController. refresh redraws the header from cached
 * preferences, starts loadUserInfo to update them, and loads the notice banner only when the
 * inherited isLoggedIn check passes.
 */
package com.calvatra.yiqian.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
import com.calvatra.yiqian.activity.nat.common.LoginActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.activity.nat.common.RegistFirstActivity;
import com.calvatra.yiqian.adapter.UserHomeAdapter;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.CommonController;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.controller.callback.CallBack;
import com.calvatra.yiqian.controller.callback.Listener;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.dto.ErrorDTO;
import com.calvatra.yiqian.dto.NoticeDTO;
import com.calvatra.yiqian.dto.UserDTO;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.listview.NoScrollGridView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeGuoFragment extends BaseFragment {

    private NoScrollGridView gridView;

    private UserHomeAdapter homeAdapter;

    private ImageView headImage;

    private TextView loginText;

    private TextView realNameText;

    private TextView noticeCloseText;

    private TextView assetText;

    private TextView registerText;

    private LinearLayout infoLayout;

    private RelativeLayout titleLayout;

    private View loggedInLayout;

    private View noticeLayout;

    private View noticeClickLayout;

    private View notLoggedInLayout;

    private WebView noticeWebView;

    private WebView webView;

    private CommonController commonController;

    private StartActivityController startActivityController;

    /**
     * Link opened by a banner tap, set from NoticeDTO.getHref in showNotice; it stays null until a
     * notice with positive height arrives, and it keeps the last href after a later notice hides
     * the banner.
     */
    private String noticeUrl;

    private TextView settingText;

    /**
     * Fired with null from header or title taps, and only when domainH5 is configured and a
     * refresh token is stored; it may be null, and every call site checks for that.
     */
    private Listener infoListener;

    /**
     * Fired with null after the 40007 failure in loadUserInfo has logged the user out; null is
     * allowed and checked.
     */
    private Listener loginListener;

    private View financeLayout;

    private View safeguardLayout;

    private View carInsuranceLayout;

    private UserController userController;

    @Override
    public void initViews(View view) {
        gridView = (NoScrollGridView) view.findViewById(R.id.self_home_list);
        infoLayout = (LinearLayout) view.findViewById(R.id.self_home_ll_info);
        headImage = (ImageView) view.findViewById(R.id.self_home_img_head);
        realNameText = (TextView) view.findViewById(R.id.user_home_tv_name);
        titleLayout = (RelativeLayout) view.findViewById(R.id.common_title_layout);
        loggedInLayout = view.findViewById(R.id.user_home_ll_login);
        notLoggedInLayout = view.findViewById(R.id.user_home_rl_login_no);
        assetText = (TextView) view.findViewById(R.id.user_home_tv_asset);
        noticeLayout = view.findViewById(R.id.notice_layout);
        noticeCloseText = (TextView) view.findViewById(R.id.notice_close);
        settingText = (TextView) view.findViewById(R.id.user_home_tv_setting);
        noticeClickLayout = view.findViewById(R.id.notice_click_layout);
        carInsuranceLayout = view.findViewById(R.id.user_home_rl_chexian);
        safeguardLayout = view.findViewById(R.id.user_home_rl_baozhang);
        registerText = (TextView) view.findViewById(R.id.user_home_tv_register);
        financeLayout = view.findViewById(R.id.user_home_rl_licai);
        loginText = (TextView) view.findViewById(R.id.user_home_tv_login);
        noticeWebView = (WebView) view.findViewById(R.id.notice_webview);
        // The controllers and the adapter are bound to the hosting activity, so this must run
        // while the fragment is attached; the adapter starts with null data, and loadAccountConfig
        // supplies the image urls.
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());
        startActivityController = new StartActivityController(getActivity());
        homeAdapter = new UserHomeAdapter(getActivity(), null);
        gridView.setAdapter(homeAdapter);
        setupPlaceholder();
    }

    @Override
    public void initListeners() {
        // Uses homeAdapter, so initViews must already have run; it also sets accountConfigArray,
        // which the grid click below reads.
        loadAccountConfig();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A click acts only when domainH5 is configured and the config parsed. Each grid
                // cell was added from the array element at the same index, e.g. tapping the first
                // cell opens element 0's pageCode and url.
                if (!StringUtil.isEmpty(WebBridgeHelper.getConfigValue("domainH5", getActivity())) && accountConfigArray != null) {
                    JSONObject item = accountConfigArray.optJSONObject(position);
                    startActivityController.toNextActivity(item.optString("pageCode"), null, item.optString("url"),
                            null);
                }

            }
        });
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With domainH5 configured, a logged-in user's tap goes to infoListener and a tap
                // with no stored refresh token opens LoginActivity; without domainH5 the tap does
                // nothing.
                if (!StringUtil.isEmpty(WebBridgeHelper.getConfigValue("domainH5", getActivity()))) {
                    if (!StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token", null))) {
                        if (getInfoListener() != null) {
                            getInfoListener().onCallback(null);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
            }
        });
        noticeCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the inherited setLoginState(false) before hiding the banner; only a later
                // refresh with a positive-height notice shows it again.
                setLoginState(false);
                noticeLayout.setVisibility(View.GONE);
            }
        });
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MoreActivity.class));
            }
        });
        noticeClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noticeUrl is empty until showNotice stores an href, so tapping a banner that
                // never loaded does nothing.
                if (!StringUtil.isEmpty(noticeUrl)) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("web_url", noticeUrl);
                    intent.putExtra("activity_title", getResources().getString(R.string.app_insurance));
                    startActivity(intent);
                }
            }
        });
        carInsuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token is read on each tap, so a login or logout since the screen was built
                // takes effect at once; a logged-in user is taken to ANNUITY_PAGE.
                if (StringUtil.isEmpty(getRefreshToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityController.toNextActivity(PageCodeEnum.ANNUITY_PAGE.getName(), null,
                            null, null);
                }
            }
        });
        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same token gate as the other product tiles; a logged-in user is taken to
                // FINANCIAL_PAGE.
                if (StringUtil.isEmpty(getRefreshToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityController.toNextActivity(PageCodeEnum.FINANCIAL_PAGE.getName(), null,
                            null, null);
                }
            }
        });
        safeguardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same token gate; a logged-in user is taken to SAFEGUARD_PAGE.
                if (StringUtil.isEmpty(getRefreshToken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivityController.toNextActivity(PageCodeEnum.SAFEGUARD_PAGE.getName(), null,
                            null, null);
                }
            }
        });
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as the header tap, but a logged-out user is not sent to
                // LoginActivity from here; the tap simply does nothing.
                if (!StringUtil.isEmpty(WebBridgeHelper.getConfigValue("domainH5", getActivity()))) {
                    if (!StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token", null))) {
                        if (getInfoListener() != null) {
                            getInfoListener().onCallback(null);
                        }
                    }
                }
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens with no config or login check.
                startActivity(new Intent(getActivity(), RegistFirstActivity.class));
            }
        });
        assetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MY_ASSET opens without a token check, unlike the three product tiles.
                startActivityController.toNextActivity(PageCodeEnum.MY_ASSET.getName(), null,
                        null, null);
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.user_home_guo_fragment, container, false);
        view = setupView(view);
        return view;
    }

    /**
     * Parsed account_config kept for grid clicks; it stays null when the value is empty or
     * unparsable or the array is empty, and grid clicks then do nothing.
     */
    private JSONArray accountConfigArray;
    /**
     * Only each element's imageUrl goes to the adapter, one string per element in array order;
     * e.g. [{imageUrl:a},{imageUrl:b}] gives the cells a and b. A malformed string throws
     * JSONException, which is printed and leaves the grid and the array unchanged.
     */
    private void loadAccountConfig() {
        String configJson = WebBridgeHelper.getConfigValue("account_config", getActivity());
        if (!StringUtil.isEmpty(configJson)) {
            try {
                JSONArray jsonArray = new JSONArray(configJson);
                if (jsonArray != null && jsonArray.length() > 0) {
                    accountConfigArray = jsonArray;
                    List<String> commonListDTOs = new ArrayList<String>();
                    for(int i = 0 ;i< jsonArray.length() ;i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        commonListDTOs.add(item.optString("imageUrl"));
                    }

                    homeAdapter.setData(commonListDTOs);
                    homeAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes a row from a local drawable resource id and text.
     */
    private CommonListDTO buildListItem(int resouceId, String itemValue) {
        CommonListDTO dto = new CommonListDTO();
        dto.setIconResouceId(resouceId);
        dto.setItemValue(itemValue);
        return dto;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupPlaceholder() {
    }

    /**
     * Redraws the header first, then either requests a fresh notice for a logged-in user or hides
     * the banner; because it touches views, it is only valid after initViews.
     */
    public void refresh() {
        refreshUserInfo();
        if (isLoggedIn()) {
            loadNotice();
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    public void refreshUserInfo() {
        // No stored refresh token means the logged-out layout replaces the logged-in one; the name
        // and head image are left as they were.
        if (StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token",
                null))) {
            loggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);
        } else {
            loggedInLayout.setVisibility(View.VISIBLE);
            notLoggedInLayout.setVisibility(View.GONE);
            // Starts the server query. The cached name is drawn below right away, and showUserInfo
            // draws it again once the query succeeds.
            loadUserInfo();
            String userRealName = PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                    "user_real_name", "");
            // The real name is shown in full here; an empty one just hides the text.
            if (!StringUtil.isEmpty(userRealName)) {
                realNameText.setVisibility(View.VISIBLE);
                headImage.setImageResource(R.mipmap.user_home_head_background);
                realNameText.setText(userRealName);
            } else {
                realNameText.setVisibility(View.GONE);
                headImage.setImageResource(R.mipmap.user_home_head_background);
            }
        }
    }

    /**
     * Returns the stored token, or null when none is saved; the tiles treat a null or empty result
     * as logged out.
     */
    private String getRefreshToken() {
        return PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token",
                null);
    }

    public void hideNotice() {
        // Null-checked so the host can call it before initViews has bound the banner.
        if (noticeLayout != null) {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the notice for MY_ACCOUNT_PAGE; the catch only logs a failed put. A failed request
     * leaves the banner as it was.
     */
    private void loadNotice() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("pageCode", PageCodeEnum.MY_ACCOUNT_PAGE.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonController.getNotice(requestData, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                showNotice((NoticeDTO) data);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {

            }

            public void showNotice(NoticeDTO data) {
                if (data != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noticeWebView
                            .getLayoutParams();
                    // A height of zero or less hides the banner; a null DTO changes nothing at
                    // all.
                    if (data.getHeight() > 0) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        // notice height is given relative to a 1920px screen height
                        layoutParams.height = data.getHeight()*AndroidUtil.getScreenHeight(getActivity())/1920;
                        noticeWebView.setLayoutParams(layoutParams);
                        noticeWebView.getView().setHorizontalScrollBarEnabled(false);
                        noticeWebView.getView().setVerticalScrollBarEnabled(false);
                        // Renders the markup from getShowView as UTF-8 HTML; a tap on the banner
                        // then opens the href stored on the next line.
                        noticeWebView.loadDataWithBaseURL(null,data.getShowView(), "text/html",
                                "utf-8", null);
                        noticeUrl = data.getHref();
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void loadUserInfo() {
        // On success the profile is saved and the name is redrawn from preferences, so the header
        // matches what was just stored.
        userController.queryUserInfo(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                showUserInfo((UserDTO) data);
            }

            @Override
            public void onFail(ErrorDTO errorDTO) {
                // Error code 40007 logs the user out through WebBridgeHelper and then notifies
                // loginListener; any other failure is ignored, and the cached header stays.
                if(errorDTO != null && errorDTO.getErrorCode() == 40007) {
                    WebBridgeHelper.logout(getActivity());
                    if(getLoginListener() != null) {
                        getLoginListener().onCallback(null);
                    }
                }
            }

            public void showUserInfo(UserDTO data) {
                if (data != null) {
                    // Saving has to come first, because the name below is read back from
                    // preferences, not from the DTO.
                    saveUserInfo(data);
                    String userRealName = PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                            "user_real_name", "");
                    if (!StringUtil.isEmpty(userRealName)) {
                        realNameText.setVisibility(View.VISIBLE);
                        headImage.setImageResource(R.mipmap.user_home_head_background);
                        // The name is shown in full; when it is empty, the text is hidden and
                        // user_head_icon replaces the head image.
                        realNameText.setText(userRealName);
                    } else {
                        realNameText.setVisibility(View.GONE);
                        headImage.setImageResource(R.mipmap.user_head_icon);
                    }
                }
            }
        });
    }

    /**
     * Overwrites the cached profile in the hrinsurance_user preferences that refreshUserInfo reads
     * on the next refresh, including the real name and the pay-password flag.
     */
    private void saveUserInfo(UserDTO userDTO) {
        PrefsUtil.putString(getActivity(), "hrinsurance_user", "user_name", userDTO.getName());
        PrefsUtil.putString(getActivity(), "hrinsurance_user", "user_real_name", userDTO.getRealName());
        PrefsUtil.putString(getActivity(), "hrinsurance_user", "", userDTO.getIdNoStar());
        PrefsUtil.putString(getActivity(), "hrinsurance_user", "user_mobile", userDTO.getMobileStar());
        PrefsUtil.putBoolean(getActivity(), "hrinsurance_user", "user_has_pay", userDTO.isIsHasPayPwd());
    }

    public Listener getInfoListener() {
        return infoListener;
    }

    /**
     * The listener is read at click time, so the host can set or replace it after initListeners
     * has run.
     */
    public void setInfoListener(Listener infoListener) {
        this.infoListener = infoListener;
    }

    public Listener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(Listener loginListener) {
        this.loginListener = loginListener;
    }
}
