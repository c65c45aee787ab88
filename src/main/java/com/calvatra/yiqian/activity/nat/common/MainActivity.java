/*
 * Hosts the main screen: a pager of five tab fragments with a bottom tab bar, and the two stay in
 * step in both directions. initViews builds the fragments and applies any configured page URLs. It
 * also schedules handling of the launch intent's jump extras, which can load a URL into a tab,
 * select a tab or open another activity. bindListeners needs the fields initViews sets, and it
 * wires the tab bar, the pager and every fragment's callback to one shared index-and-URL routing.
 * Selecting a page refreshes its fragment through switchTab unless pageChangeMode is 2. Login
 * results go to the visible tab, logout events reach the account tab, and back exits only on a
 * second press within two seconds.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.FragmentListPagerAdapter;
import com.calvatra.yiqian.application.InsuranceApplication;
import com.calvatra.yiqian.b.WebBridgeHelper;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.callback.DoubleParamListner;
import com.calvatra.yiqian.fragment.HomeWebFragment;
import com.calvatra.yiqian.fragment.MainBottomFragment;
import com.calvatra.yiqian.fragment.ProductWebFragment;
import com.calvatra.yiqian.fragment.UserHomeWebFragment;
import com.calvatra.yiqian.fragment.WebFragment;
import com.calvatra.yiqian.fragment.SelfChooseFragment;
import com.calvatra.yiqian.util.AppConfig;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.StringObserver;
import com.calvatra.yiqian.util.EventDispatcher;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.widget.viewpager.ViewTouchDisablePager;
import com.renrovel.apptrack.AppTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements StringObserver {

    private MainBottomFragment bottomFragment;
    private ViewTouchDisablePager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private HomeWebFragment homeFragment;
    private ProductWebFragment productFragment;
    private SelfChooseFragment chooseFragment;
    private WebFragment loanFragment;
    private UserHomeWebFragment accountFragment;

    /**
     * Pager pages in index order: 0 home, 1 product, 2 loan, 3 choose, 4 account. Every
     * index-based branch in this class relies on this order.
     */
    private List<Fragment> fragments;

    /**
     * Static, so it is shared by every instance and outlives the activity. A Timer thread clears
     * it two seconds after it is set.
     */
    private static Boolean exitPressed = false;

    /**
     * Index last passed to switchTab. onActivityResult jumps back to it when login request 1
     * returns result 11.
     */
    private int currentTab;

    /**
     * Extras of the latest jump intent, kept in fields so onActivityResult can replay the jump
     * after login request 101.
     */
    private String intentValue;
    private String pageCode;
    private String jumpBusinessData;

    private RelativeLayout guideLayout;
    StartActivityController startActivityController;

    private static final int REQUEST_LOGIN = 1;

    /**
     * Custom result code that onActivityResult checks apart from RESULT_OK.
     */
    private static final int RESULT_LOGOUT = 2;

    /**
     * 1 lets onPageSelected refresh the newly selected tab. 2 suppresses that refresh until
     * switchTab, onRestart or onNewIntent sets it back to 1.
     */
    private int pageChangeMode;
    private int whereFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        handleError(null);
        // Registers for string events delivered to onChanged. onDestroy removes it so the
        // dispatcher stops holding this activity.
        EventDispatcher.getInstance().addListener(this);
    }

    @Override
    public void initViews() {
        bottomFragment = (MainBottomFragment) getSupportFragmentManager().findFragmentById(R.id.home_bottom_action_bar);
        viewPager = (ViewTouchDisablePager) findViewById(R.id.home_viewpager);
        guideLayout = (RelativeLayout) findViewById(R.id.main_function_introduce);
        startActivityController = new StartActivityController(this);

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        // The guide's visibility must be decided before initFragments, which copies it into the
        // home fragment.
        showGuideIfFirstLaunch();
        initFragments();
        handleJumpIntent(getIntent());
        initAppTrack();
        pageChangeMode = 1;
    }

    @Override
    public void bindListeners() {
        // Runs before the page change listener below is attached, so the setCurrentItem(0) inside
        // handleWhereFrom cannot reach switchTab through onPageSelected. viewPager, bottomFragment
        // and guideLayout are used here without null checks, so initViews must have run first.
        if (getIntent() != null) {
            handleWhereFrom(getIntent());
        }
        bottomFragment.setTabListener(new MainBottomFragment.TabSelectListener() {
            @Override
            public void onTabSelected(int index) {
                // Jumps without animation. The resulting onPageSelected then refreshes the tab
                // through switchTab when pageChangeMode is 1.
                viewPager.setCurrentItem(index, false);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				//only refresh the tab while page changes are not suppressed
				if (pageChangeMode == 1) {
					switchTab(arg0);
				}
			}
			
			// Fires repeatedly during a swipe, with position being the first page currently shown,
			// so the bottom bar follows the drag before the swipe settles.
			@Override
			public void onPageScrolled(int position, float positionOffset, int arg2) {
				//监测当前页位置
				bottomFragment.selectTab(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				//移动位置发生变化
			}
		});


        // Each tab fragment gets a listener that takes a tab index and an optional URL. All five
        // listeners below route the same way, so any tab can load a URL into any other tab and
        // switch to it.
        if (homeFragment != null) {
            homeFragment.setListener(new DoubleParamListner() {
                @Override
                public void onCallBack(Object param, Object param2) {
                    // param must be an Integer and param2 a String or null. Any other type throws
                    // ClassCastException here, outside the try below, and a null param fails on
                    // intValue.
                    handleCallback((Integer) param, (String) param2);
                }

                public void handleCallback(Integer param, String param2) {
                    // With an empty URL only the tab switch happens. Example: (1, url) loads url
                    // into the product fragment and then selects page 1, while (1, "") just
                    // selects page 1.
                    if (!StringUtil.isEmpty(param2)) {
                        try {
                            if (param.intValue() == 0) {
                                homeFragment.buildHomeUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                            } else if (param.intValue() == 1) {
                                productFragment.setProductUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                            } else if (param.intValue() == 3) {
                                chooseFragment.setMoneyUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                            } else if (param.intValue() == 2) {
                                loanFragment.setPageUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                            } else if (param.intValue() == 4) {
                                accountFragment.setUserUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                            }
                        } catch (Exception e) {
                            // Failures from the version lookup or a URL setter are only printed,
                            // so the tab switch below still runs.
                            e.printStackTrace();
                        }

                    }
                    // An index outside 0 to 4 updates no fragment but is still handed to the
                    // pager.
                    viewPager.setCurrentItem(param.intValue(), false);

                }
            });
        }
                // Same routing as the home listener, registered through the product fragment's own
                // setter name.
                if (productFragment != null) {
                productFragment.setCallBackListener(new DoubleParamListner() {
                    @Override
                    public void onCallBack(Object param, Object param2) {
                        handleCallback((Integer) param, (String) param2);
                    }

                    public void handleCallback(Integer param, String param2) {
                        if (!StringUtil.isEmpty(param2)) {
                            try {
                                if (param.intValue() == 0) {
                                    homeFragment.buildHomeUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 1) {
                                    productFragment.setProductUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 3) {
                                    chooseFragment.setMoneyUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 2) {
                                    loanFragment.setPageUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 4) {
                                    accountFragment.setUserUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        viewPager.setCurrentItem(param.intValue(), false);

                    }
                });
                }

                // Same routing again, so the choose page can also retarget and select other tabs.
                if (chooseFragment != null) {
                chooseFragment.setCallBackListener(new DoubleParamListner() {
                    @Override
                    public void onCallBack(Object param, Object param2) {
                        handleCallback((Integer) param, (String) param2);
                    }

                    public void handleCallback(Integer param, String param2) {
                        if (!StringUtil.isEmpty(param2)) {
                            try {
                                if (param.intValue() == 0) {
                                    homeFragment.buildHomeUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 1) {
                                    productFragment.setProductUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 3) {
                                    chooseFragment.setMoneyUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 2) {
                                    loanFragment.setPageUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 4) {
                                    accountFragment.setUserUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        viewPager.setCurrentItem(param.intValue(), false);

                    }
                });
                }

                // Same routing, registered as the loan fragment's JS callback.
                if (loanFragment != null) {
                loanFragment.setJsCallback(new DoubleParamListner() {
                    @Override
                    public void onCallBack(Object param, Object param2) {
                        handleCallback((Integer) param, (String) param2);
                    }

                    public void handleCallback(Integer param, String param2) {
                        if (!StringUtil.isEmpty(param2)) {
                            try {
                                if (param.intValue() == 0) {
                                    homeFragment.buildHomeUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 1) {
                                    productFragment.setProductUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 3) {
                                    chooseFragment.setMoneyUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 2) {
                                    loanFragment.setPageUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 4) {
                                    accountFragment.setUserUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        viewPager.setCurrentItem(param.intValue(), false);

                    }
                });
                }

                // Same routing for the account fragment, which is the last of the five.
                if (accountFragment != null) {
                accountFragment.setListener(new DoubleParamListner() {
                    @Override
                    public void onCallBack(Object param, Object param2) {
                        handleCallback((Integer) param, (String) param2);
                    }

                    public void handleCallback(Integer param, String param2) {
                        if (!StringUtil.isEmpty(param2)) {
                            try {
                                if (param.intValue() == 0) {
                                    homeFragment.buildHomeUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 1) {
                                    productFragment.setProductUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 3) {
                                    chooseFragment.setMoneyUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 2) {
                                    loanFragment.setPageUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                } else if (param.intValue() == 4) {
                                    accountFragment.setUserUrl(param2, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        viewPager.setCurrentItem(param.intValue(), false);

                    }
                });
                }



        // Dismissing the guide also tells the home fragment it is hidden and calls callSetJsFinish
        // on it. The guide is only visible when showGuideIfFirstLaunch made it so.
        guideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                homeFragment.setStatus(View.GONE);
                homeFragment.callSetJsFinish();
            }
        });
    }

    /**
     * Configures the tracking library before countAppOpen, so the channel, version and interval
     * are set when the open is counted.
     */
    private void initAppTrack() {
        AppTrack.setShowLog(true);
        AppTrack.setOzChannel(getResources().getString(R.string.apptrack_channel));
        AppTrack.setOzAppVer("3.0.1");
        AppTrack.setOpenIntervalSecond(3);
        AppTrack.countAppOpen(this);
    }

    /**
     * Builds the five tab fragments in pager order. For each page code, a config object whose
     * jumpType is "1" gives the fragment its configured url joined to the domainH5 value.
     * Otherwise the fragment gets no URL from this method.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        JSONObject jsonObject = WebBridgeHelper.getActivityConfig(PageCodeEnum.HOME_PAGE.getName(), this);

        homeFragment = new HomeWebFragment();
        // Copies the guide's visibility, decided earlier by showGuideIfFirstLaunch.
        homeFragment.setStatus(guideLayout.getVisibility());
        if (jsonObject != null && "1".equals(jsonObject.optString("jumpType"))) {
            try {
                homeFragment.buildHomeUrl(WebBridgeHelper.buildPageUrl(jsonObject.optString("url"), WebBridgeHelper.getConfigValue("domainH5", this)), AndroidUtil.getVersionCode(this), this);
            } catch (Exception e) {
                // A failure leaves the fragment without the configured URL, but it is still added,
                // so the page indexes stay fixed.
                e.printStackTrace();
            }
        }
        fragments.add(homeFragment);


        JSONObject jsonObjectProduct = WebBridgeHelper.getActivityConfig(PageCodeEnum.ITEM_LIST_PAGE.getName(), this);
        productFragment = new ProductWebFragment();

        if (jsonObjectProduct != null && "1".equals(jsonObjectProduct.optString("jumpType"))) {
            try {
                productFragment.setProductUrl(WebBridgeHelper.buildPageUrl(jsonObjectProduct.optString("url"), WebBridgeHelper.getConfigValue("domainH5", this)), AndroidUtil.getVersionCode(this), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragments.add(productFragment);


        JSONObject jsonObjectLoan = WebBridgeHelper.getActivityConfig(PageCodeEnum.YQ_LOAN.getName(), this);
        loanFragment = new WebFragment();

        if (jsonObjectLoan != null && "1".equals(jsonObjectLoan.optString("jumpType"))) {
            try {
                loanFragment.setPageUrl(WebBridgeHelper.buildPageUrl(jsonObjectLoan.optString("url"), WebBridgeHelper.getConfigValue("domainH5", this)), AndroidUtil.getVersionCode(this), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragments.add(loanFragment);

        JSONObject jsonObjectChoose = WebBridgeHelper.getActivityConfig(PageCodeEnum.CHOOSE_PAGE.getName(), this);
        chooseFragment = new SelfChooseFragment();

        if (jsonObjectChoose != null && "1".equals(jsonObjectChoose.optString("jumpType"))) {
            try {
                chooseFragment.setMoneyUrl(WebBridgeHelper.buildPageUrl(jsonObjectChoose.optString("url"), WebBridgeHelper.getConfigValue("domainH5", this)), AndroidUtil.getVersionCode(this), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragments.add(chooseFragment);

        JSONObject jsonObjectPrivate = WebBridgeHelper.getActivityConfig(PageCodeEnum.MY_ACCOUNT_PAGE.getName(), this);
        accountFragment = new UserHomeWebFragment();

        if (jsonObjectPrivate != null && "1".equals(jsonObjectPrivate.optString("jumpType"))) {
            try {
                accountFragment.setUserUrl(WebBridgeHelper.buildPageUrl(jsonObjectPrivate.optString("url"), WebBridgeHelper.getConfigValue("domainH5", this)), AndroidUtil.getVersionCode(this), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragments.add(accountFragment);

        pagerAdapter.setFragments(fragments);
        // With five pages a limit of 4 keeps every page inside the retained range of whichever
        // page is selected.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Only where_from 1 acts. It shows page 0 and then runs switchTab(3), which refreshes the
     * choose fragment and leaves currentTab at 3. Any other value, including the default 0 when
     * the extra is absent, only sets whereFrom.
     */
    private void handleWhereFrom(Intent intent){
        LogUtil2.debug(this,"zhelizhelizheli");
        whereFrom = intent.getIntExtra("where_from",0);
        LogUtil2.debug(this,"zhelizhelizheli+++"+whereFrom);
        if(whereFrom ==1){
            viewPager.setCurrentItem(0,false);
            currentTab =0;
            LogUtil2.debug(this,"zhelizhelizheli222+++"+whereFrom);

            switchTab(3);
        }
    }

    /**
     * Refreshes the fragment at the given pager index, records the index in currentTab and
     * re-enables page-change refreshes. AppConfig.flag is cleared for indexes 0 to 3 but not for
     * the account tab 4. An index outside 0 to 4 only sets currentTab.
     */
    private void switchTab(int index) {
        pageChangeMode = 1;
        if (index == 0) {
            AppConfig.getInstance();
            AppConfig.flag = 0 ;
            homeFragment.refreshPage();
        } else if (index == 1) {
            AppConfig.getInstance();
            AppConfig.flag = 0 ;
            productFragment.refreshPage();
        } else if (index == 3) {
            AppConfig.getInstance();
            AppConfig.flag = 0 ;
            chooseFragment.refreshPage();
        }else if (index == 2) {
            AppConfig.getInstance();
            AppConfig.flag = 0 ;
            loanFragment.refresh();
        }  else if (index == 4) {
            accountFragment.refreshData();
        }
        currentTab = index;
    }

    private boolean hasRefreshToken() {
        String mToken = PrefsUtil.getString2(this, "hrinsurance_user", "user_refresh_token", null);
        return StringUtil.isEmpty(mToken);
    }

    /**
     * Stores the jump extras and acts on them 100 ms later through a Handler on the calling
     * thread's looper. This happens both on first creation and on each new intent.
     */
    private void handleJumpIntent(final Intent intent) {
        LogUtil2.debug(this, "initJump++++++++++++++++++++++++++++++++");
        intentValue = intent.getStringExtra("intent_value");
        pageCode = intent.getStringExtra("page_code");

        jumpBusinessData = intent.getStringExtra("jump_businessData");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // main_index picks the tab to show and defaults to page 0.
                int index = intent.getIntExtra("main_index", 0);
                try {
                    // A non-empty intent_value is a URL loaded into the fragment named by
                    // page_code. The account page code has no branch here, so a URL for it is not
                    // applied.
                    if (!StringUtil.isEmpty(intentValue)) {
                        if (PageCodeEnum.HOME_PAGE.getName().equals(pageCode)) {
                            homeFragment.buildHomeUrl(intentValue, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                        } else if (PageCodeEnum.ITEM_LIST_PAGE.getName().equals(pageCode)) {
                            productFragment.setProductUrl(intentValue, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                        } else if (PageCodeEnum.YQ_LOAN.getName().equals(pageCode)) {
                            loanFragment.setPageUrl(intentValue, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                        }else if (PageCodeEnum.CHOOSE_PAGE.getName().equals(pageCode)) {
                            chooseFragment.setMoneyUrl(intentValue, AndroidUtil.getVersionCode(MainActivity.this), MainActivity.this);
                        }

                        // If the pager already shows the target page, setCurrentItem below selects
                        // nothing new and switchTab would not run, so that page is refreshed
                        // directly.
                        if (viewPager.getCurrentItem() == index) {
                            if (index == 0) {
                                homeFragment.refreshPage();
                            } else if (index == 1) {
                                productFragment.refreshPage();
                            } else if (index == 3) {
                                chooseFragment.refreshPage();
                            }else if (index == 2) {
                                loanFragment.refresh();
                            }  else if (index == 4) {
                                accountFragment.refreshData();
                            }
                        }
                    }
                    viewPager.setCurrentItem(index, false);
                    // A page code that is not a tab opens its own activity, with jump_businessData
                    // parsed as JSON. Malformed JSON throws JSONException and ends in the catch
                    // below.
                    if (!StringUtil.isEmpty(pageCode) && !isTabPage(pageCode)) {
                        startActivityController.toNextActivity(
                                pageCode,
                                StringUtil.isEmpty(jumpBusinessData) ? null : new JSONObject(jumpBusinessData),
                                intentValue,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    // page codes shown inside the pager; other codes open a new activity
    private boolean isTabPage(String pageCode) {
        return PageCodeEnum.HOME_PAGE.getName().equals(pageCode) ||
                PageCodeEnum.ITEM_LIST_PAGE.getName().equals(pageCode) ||
                PageCodeEnum.MY_ACCOUNT_PAGE.getName().equals(pageCode) ||
                PageCodeEnum.YQ_LOAN.getName().equals(pageCode);
    }

    private void setPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void applyStatusBarColor() {
        String statusBarColor = WebBridgeHelper.getConfigValue("statubar_color", this);
        if (!StringUtil.isEmpty(statusBarColor)) {
            try {
                JSONObject statusBarColorJSON = new JSONObject(statusBarColor);
                int color = Color.argb(100, statusBarColorJSON.optInt("RED"), statusBarColorJSON.optInt("GREEN"),
                        statusBarColorJSON.optInt("BLUE"));
                setStatusBarColor(color);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            setStatusBarColor(Color.argb(127, 255, 255, 255));
        }
    }

    /**
     * Shows the guide whenever the stored version code differs from the installed one, then stores
     * the installed one. Example: stored 0 (never set) with version 30 shows the guide and stores
     * 30, and the next launch with 30 hides it. If the version lookup throws, the layout keeps its
     * XML visibility and nothing is stored.
     */
    private void showGuideIfFirstLaunch() {
        int mIsFirstLaunch = PrefsUtil.getInt2(this, "hrinsurance_common", "app_guide", 0);
        try {
            if (mIsFirstLaunch != AndroidUtil.getVersionCode(this)) {
                guideLayout.setVisibility(View.VISIBLE);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
            PrefsUtil.putInt(this, "hrinsurance_common", "app_guide", AndroidUtil.getVersionCode(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.info(this, "MainActivity onActivityResult  requestCode=" + requestCode);
        // Only RESULT_OK and RESULT_LOGOUT are handled. Within RESULT_OK the request code picks
        // the branch, and a null data intent does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {

                    int loginResult = data.getIntExtra("login_result", -1);
                    if (loginResult == 11) {
                        // Returns to the tab recorded before login request 1 without letting
                        // onPageSelected refresh it.
                        pageChangeMode = 2;
                        viewPager.setCurrentItem(currentTab, false);
                    } else if (loginResult == 10) {
                        LogUtil2.debug(this, "zhelizheli22222");
                    }


                }
            } else if (requestCode == 101) {
                if (data != null) {

                    int loginResult = data.getIntExtra("login_result", -1);

                    // The result goes first to whichever tab is on screen. Then result 10 replays
                    // the stored jump, unless that jump targeted the login page itself.
                    notifyLoginResult(loginResult);



                    if (loginResult == 10 && !StringUtil.isEmpty(pageCode) && !pageCode.equals(PageCodeEnum.CUSTOMER_LOGIN.getName())) {
                        try {
                            LogUtil2.info(this, "MainActivity onActivityResult  222222222222");
                            startActivityController.toNextActivity(pageCode, StringUtil.isEmpty(jumpBusinessData) ? null : new JSONObject(jumpBusinessData), intentValue, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


            } else if (requestCode == 1002) {
                if (data != null) {
                    // Request 1002 only matters while the account tab is showing. Results other
                    // than 10, 11 and 12 are ignored.
                    if (viewPager.getCurrentItem() == 4) {
                        int loginResult = data.getIntExtra("login_result", -1);
                        if (loginResult == 11) {
                            LogUtil2.debug("this","null+++++param111");
                            accountFragment.setNeedsRefresh(false);
                        } else if (loginResult == 10) {
                            LogUtil2.debug("this","null+++++param222");
                            accountFragment.reloadPage();
                        } else if (loginResult == 12){
                            LogUtil2.debug("this","null+++++param333");
                            accountFragment.notifyLogout();
                        }
                    }
                }
            }
        }else if (resultCode == RESULT_LOGOUT){
            // A child finishing with RESULT_LOGOUT logs the account page out whatever the request
            // code.
            LogUtil2.debug(this,"result_logout");
            accountFragment.notifyLogout();
        }
    }

    /**
     * Forwards the result to the visible tab only. Each fragment type has its own handler name,
     * and the product fragment receives it through notifyLoginState.
     */
    private void notifyLoginResult(int loginResult) {
        LogUtil2.info(this, "viewPager.getCurrentItem()=" + viewPager.getCurrentItem() + "  loginResult=" + loginResult);

        if (viewPager.getCurrentItem() == 0) {
            homeFragment.onLoginResult(loginResult);
        } else if (viewPager.getCurrentItem() == 1) {
            productFragment.notifyLoginState(loginResult);
        }else if (viewPager.getCurrentItem() == 3) {
            chooseFragment.onLoginResult(loginResult);
        }else if (viewPager.getCurrentItem() == 2) {
            loanFragment.onLoginResult(loginResult);
        } else if (viewPager.getCurrentItem() == 4) {
            accountFragment.onLoginResult(loginResult);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's down event is consumed here, so the default back handling never receives
        // it. Other keys and actions go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleWhereFrom runs first. pageChangeMode is then reset to 1 before the delayed jump is
        // scheduled, so the page that jump selects gets refreshed.
        if (intent != null) {
            handleWhereFrom(intent);
            pageChangeMode = 1;
            handleJumpIntent(intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only the visible tab on returning to the foreground. It then lifts any
        // suppression left by login result 11.
        if (viewPager.getCurrentItem() == 0) {
            if (homeFragment != null) {
                homeFragment.refreshPage();
            }
        } else if (viewPager.getCurrentItem() == 1) {
            if (productFragment != null) {
                productFragment.refreshPage();
            }
        }
        else if (viewPager.getCurrentItem() == 3) {
            if (chooseFragment != null) {
                chooseFragment.refreshPage();
            }
        }

        else if (viewPager.getCurrentItem() == 2) {
            if (loanFragment != null) {
                loanFragment.refresh();
            }
        }


        else if (viewPager.getCurrentItem() == 4) {
            if (accountFragment != null) {
                accountFragment.refreshData();
            }
        }
        pageChangeMode = 1;
    }

    private void exitOnDoubleBack() {
        // The first press arms a two-second window, and a second press inside it exits. Example:
        // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s show the toast twice.
        if (!exitPressed) {
            exitPressed = true;
            AndroidUtil.showToast(this, "再按一次退出应用");
            // The Timer runs the reset on its own thread, not the main thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2000);
        } else {
            ((InsuranceApplication) getApplication()).setInitialized(true);
            finish();
            // finish alone would leave the process alive. System.exit(0) ends it at once.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil2.debug(this,"+++++++++++++++++++++++++onSaveInstanceState++++++++++++++++++++++++++++");

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil2.debug(this,"+++++++++++++++++++++++++onRestoreInstanceState++++++++++++++++++++++++++++");

    }

    @Override
    public void onChanged(String observe) {
        // observe must not be null, since equals is called on it. Only the exact string LogOut is
        // acted on.
        if(observe.equals("LogOut")) {
            accountFragment.notifyLogout();
        }

    }


}
