/*
 * Builds the account home screen from three sources: a list of entries parsed from the
 * "account_config" JSON value, a user header filled from cached "hrinsurance_user" preferences,
 * and an optional notice banner rendered in a WebView. initViews binds the views and creates the
 * controllers and adapter that initListeners relies on, so it has to run first. initListeners
 * parses the config into both the adapter rows and accountConfigArray, and item clicks index that
 * array by position. refresh redraws the header from the cache and starts loadUserInfo, whose
 * callback stores the server copy and redraws again; the notice loads only when the inherited
 * isLoggedIn check passes. Header taps and a session error are passed outward through the info and
 * login listeners.
 */
package com.calvatra.yiqian.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.h5.common.CommonWebActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.adapter.CommonListAdapter;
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
import com.calvatra.yiqian.util.TrackUtil;
import com.calvatra.yiqian.widget.listview.NoScrollListView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeFragment extends BaseFragment {

    private NoScrollListView listView;

    private CommonListAdapter listAdapter;

    private ImageView headImage;

    private TextView loginText;

    private TextView userNameText;

    private TextView noticeCloseText;

    private TextView mobileText;

    private RelativeLayout infoLayout;

    private View noticeLayout;

    private View noticeClickLayout;

    private WebView noticeWebView;

    private WebView webView;

    private CommonController commonController;

    private StartActivityController startActivityController;

    /**
     * Link opened by a banner tap, set from NoticeDTO.getHref in showNotice; it stays null until a
     * notice with positive height arrives, and it keeps the last href even after a later notice
     * hides the banner.
     */
    private String noticeUrl;

    private TextView settingText;

    /**
     * Supplied by the host through setInfoListener and fired with null on a header tap, only when
     * the domainH5 config is set; it may be null, and the call site checks for that.
     */
    private Listener infoListener;

    /**
     * Fired with null after the 40007 failure in loadUserInfo has logged the user out, so the host
     * can react; null is allowed and checked.
     */
    private Listener loginListener;

    private View financeLayout;

    private View safeguardLayout;

    private View carInsuranceLayout;

    private UserController userController;

    @Override
    public void initViews(View view) {
        listView = (NoScrollListView) view.findViewById(R.id.self_home_list);
        infoLayout = (RelativeLayout) view.findViewById(R.id.self_home_ll_info);
        headImage = (ImageView) view.findViewById(R.id.self_home_img_head);
        userNameText = (TextView) view.findViewById(R.id.user_home_tv_name);
        mobileText = (TextView) view.findViewById(R.id.self_home_tv_name);
        noticeLayout = view.findViewById(R.id.notice_layout);
        noticeCloseText = (TextView) view.findViewById(R.id.notice_close);
        settingText = (TextView) view.findViewById(R.id.user_home_tv_setting);
        noticeClickLayout = view.findViewById(R.id.notice_click_layout);
        carInsuranceLayout = view.findViewById(R.id.user_home_rl_chexian);
        safeguardLayout = view.findViewById(R.id.user_home_rl_baozhang);
        financeLayout = view.findViewById(R.id.user_home_rl_licai);
        loginText = (TextView) view.findViewById(R.id.user_home_tv_login);
        noticeWebView = (WebView) view.findViewById(R.id.notice_webview);
        // The controllers and the adapter are bound to the hosting activity, so this must run
        // while the fragment is attached; the adapter starts with null data and is filled by
        // loadAccountConfig.
        commonController = new CommonController(getActivity());
        userController = new UserController(getActivity());
        startActivityController = new StartActivityController(getActivity());
        listAdapter = new CommonListAdapter(getActivity(), null);
        listView.setAdapter(listAdapter);
        // Records a view event for MY_ACCOUNT_PAGE each time the views are initialised, with empty
        // extra fields.
        openAccountPage();
    }

    @Override
    public void initListeners() {
        // Uses listAdapter, so initViews must already have run; it also sets accountConfigArray,
        // which the item click below reads.
        loadAccountConfig();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A click acts only when domainH5 is configured and the config parsed. The
                // position maps straight to accountConfigArray because loadAccountConfig adds
                // exactly one row per array element in the same order, e.g. tapping the third row
                // opens element 2's pageCode and url.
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
                if (!StringUtil.isEmpty(WebBridgeHelper.getConfigValue("domainH5", getActivity())) &&
                        getInfoListener()!=null) {
                    getInfoListener().onCallback(null);
                }
            }
        });
        noticeCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the inherited setLoginState(false) before hiding the banner; the banner
                // returns only when a later refresh loads a notice with positive height.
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
            }
        });
        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Opens FINANCIAL_PAGE with no url or extra data and without any login check.
                    startActivityController.toNextActivity(PageCodeEnum.FINANCIAL_PAGE.getName(), null,
                            null, null);
            }
        });
        safeguardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching to the container and passes the view through the inherited
        // setupView; the view that setupView returns is the one shown.
        View view = inflater.inflate(R.layout.user_home_fragment, container, false);
        view = setupView(view);
        return view;
    }

    /**
     * Parsed account_config kept for item clicks; it stays null when the value is empty or
     * unparsable or the array is empty, and item clicks then do nothing.
     */
    private JSONArray accountConfigArray;
    /**
     * Each array element becomes one row, using its imageUrl as the icon and its context as the
     * text; e.g. [{imageUrl:a,context:b,pageCode:c,url:d}] gives a single row showing b with icon
     * a. A malformed string throws JSONException, which is printed and leaves both the list and
     * the array unchanged.
     */
    private void loadAccountConfig() {
        String configJson = WebBridgeHelper.getConfigValue("account_config", getActivity());
        if (!StringUtil.isEmpty(configJson)) {
            try {
                JSONArray jsonArray = new JSONArray(configJson);
                if (jsonArray != null && jsonArray.length() > 0) {
                    accountConfigArray = jsonArray;
                    List<CommonListDTO> commonListDTOs = new ArrayList<CommonListDTO>();
                    for(int i = 0 ;i< jsonArray.length() ;i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        CommonListDTO dto = new CommonListDTO();
                        dto.setIconUrl(item.optString("imageUrl"));
                        dto.setItemValue(item.optString("context"));
                        commonListDTOs.add(dto);
                    }

                    listAdapter.setList(commonListDTOs);
                    listAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes a row from a local drawable resource id and text, instead of the remote icon url that
     * loadAccountConfig sets.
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

    private void openAccountPage() {
        TrackUtil.trackView(getActivity(), PageCodeEnum.MY_ACCOUNT_PAGE.getValue(), "", "");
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
        // A missing or empty refresh token counts as logged out: the login prompt replaces the
        // mobile and name lines and the default head image is set.
        if (StringUtil.isEmpty(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_refresh_token",
                null))) {
            loginText.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
            userNameText.setVisibility(View.GONE);
            headImage.setImageResource(R.mipmap.user_home_head_background);
        } else {
            loginText.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            // Starts the server query. The lines below draw the cached values immediately, and
            // showUserInfo draws the header again once the query succeeds.
            loadUserInfo();
            mobileText.setText(PrefsUtil.getString2(getActivity(), "hrinsurance_user", "user_mobile", ""));
            String userRealName = PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                    "user_real_name", "");
            if (!StringUtil.isEmpty(userRealName)) {
                userNameText.setVisibility(View.VISIBLE);
                headImage.setImageResource(R.mipmap.user_home_head_background);
                // Only the last character of the real name is shown, after an asterisk, e.g. "ABC"
                // becomes "*C"; a one-character name "A" becomes "*A".
                if (userRealName.length() > 1) {
                    userNameText.setText("*" + userRealName.substring(userRealName.length() - 1, userRealName.length()));
                } else {
                    userNameText.setText("*" + userRealName);
                }
            } else {
                // With no real name cached, the name line is hidden and the other head image is
                // used.
                userNameText.setVisibility(View.GONE);
                headImage.setImageResource(R.mipmap.user_head_icon);
            }
        }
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
        // On success the profile is saved and the header is redrawn from preferences, so the
        // screen shows exactly what was just stored.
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
                    // Saving has to come first, because the texts below are read back from
                    // preferences, not from the DTO.
                    saveUserInfo(data);
                    mobileText.setText(PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                            "user_mobile", ""));
                    String userRealName = PrefsUtil.getString2(getActivity(), "hrinsurance_user",
                            "user_real_name", "");
                    if (!StringUtil.isEmpty(userRealName)) {
                        userNameText.setVisibility(View.VISIBLE);
                        headImage.setImageResource(R.mipmap.user_home_head_background);
                        if (userRealName.length() > 1) {
                            userNameText.setText("*" + userRealName.substring(userRealName.length() - 1,
                                    userRealName.length()));
                        } else {
                            userNameText.setText("*" + userRealName);
                        }
                    } else {
                        userNameText.setVisibility(View.GONE);
                        headImage.setImageResource(R.mipmap.user_head_icon);
                    }
                }
            }
        });
    }

    /**
     * Overwrites the cached profile in the hrinsurance_user preferences: the names, the
     * getMobileStar value that the header shows, and the pay-password flag.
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
