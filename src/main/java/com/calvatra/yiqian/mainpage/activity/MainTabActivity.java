/*
 * Hosts the four bottom tabs and swaps one of four fragments into R.id.main_fragment. A tap on a
 * tab layout stores the tab index in FragmentApplication and calls showTab. showTab clears every
 * icon and hides every existing fragment, then selects one icon and adds or shows its fragment,
 * all in one transaction. onResume calls showTab with the stored index, so the last chosen tab
 * comes back each time the activity resumes. onAttachFragment refills the fragment fields after
 * recreation so showTab reuses those fragments instead of adding copies. On create it sets up
 * either AppTrack or the crash manager depending on the package name, and quitting takes two back
 * presses.
 */
package com.calvatra.yiqian.mainpage.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.assets.fragment.FragmentMyAssets;
import com.calvatra.yiqian.common.activity.BaseActivity;
import com.calvatra.yiqian.common.application.BaseApplication;
import com.calvatra.yiqian.common.application.FragmentApplication;
import com.calvatra.yiqian.common.config.ApiUrls;
import com.calvatra.yiqian.common.config.ImageUrlBuilder;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.customer.fragment.FragmentAccount;
import com.calvatra.yiqian.mainpage.fragment.FragmentHome;
import com.calvatra.yiqian.product.fragment.FragmentProduct;
import com.pgyersdk.crash.PgyCrashManager;
import com.renrovel.apptrack.AppTrack;

import java.util.Timer;

/**
 * 选项卡类
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Icons of the four tabs; resetTabIcons and showTab swap their drawables between the
     * unselected and selected images.
     */
    private ImageView homeTabIcon;
    private ImageView productTabIcon;
    private ImageView assetsTabIcon;
    private ImageView accountTabIcon;
    private TextView homeTabText;
    private TextView productTabText;
    private TextView assetsTabText;
    private TextView accountTabText;
    /**
     * Click targets whose view ids onClick switches on; initViews registers this activity as the
     * listener for all four.
     */
    private LinearLayout homeTabLayout;
    private LinearLayout productTabLayout;
    private LinearLayout assetsTabLayout;
    private LinearLayout accountTabLayout;
    /**
     * Assigned in onCreate; onResume runs after onCreate, so this is already set when onResume
     * makes the first showTab call.
     */
    private FragmentManager fragmentManager;
    /**
     * Each stays null until its tab is first shown or a restored fragment of its type is attached;
     * null tells showTab to add rather than show.
     */
    private FragmentHome homeFragment;
    private FragmentProduct productFragment;
    private FragmentMyAssets assetsFragment;
    private FragmentAccount accountFragment;
    /**
     * Static, so one flag is shared by every instance of this activity; while true, the next back
     * press ends the process.
     */
    static Boolean exitPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);
        // Under the package name "com.calvatra.yiqian" only AppTrack is set up; any other package name
        // registers PgyCrashManager instead, never both.
        if (getPackageName().equals("com.calvatra.yiqian")) {
            AppTrack.setShowLog(false);//false为线上版本,true为开发版本
            try {
                AppTrack.setOzAppVer(AndroidUtil.getVersionCode(this));//初始化应用版本号
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppTrack.setOzChannel("wandoujia");//初始化应用渠道
            AppTrack.setOpenIntervalSecond(300L);//间隔300s打开不计数
            AppTrack.countAppOpen(this);//开始统计
        } else {
            PgyCrashManager.register(this);
        }
        initViews();
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * 获取下方选项卡控件
     */
    private void initViews() {
        homeTabIcon = (ImageView) findViewById(R.id.tab_home);
        productTabIcon = (ImageView) findViewById(R.id.tab_product);
        assetsTabIcon = (ImageView) findViewById(R.id.tab_assets);
        accountTabIcon = (ImageView) findViewById(R.id.tab_account);
        homeTabLayout = (LinearLayout) findViewById(R.id.layout_home);
        productTabLayout = (LinearLayout) findViewById(R.id.layout_product);
        assetsTabLayout = (LinearLayout) findViewById(R.id.layout_assets);
        accountTabLayout = (LinearLayout) findViewById(R.id.layout_account);
        homeTabLayout.setOnClickListener(this);
        productTabLayout.setOnClickListener(this);
        assetsTabLayout.setOnClickListener(this);
        accountTabLayout.setOnClickListener(this);
    }

    /**
     * 切换选项卡
     */
    @Override
    public void onClick(View v) {
        // Each case stores the index in FragmentApplication before calling showTab, so onResume
        // later reopens the same tab. Example: tapping the product layout stores 1, sets the badge
        // count to 0, sets FragmentProduct.needReload, then shows tab 1.
        switch (v.getId()) {
            case R.id.layout_home:
                FragmentHome.shouldReload = true;
                FragmentApplication.getInstance().setCount(0);// 记录状态
                showTab(0);// 加载数据
                break;
            case R.id.layout_product:
                FragmentApplication.getInstance().setCount(1);// 记录状态
                FragmentApplication.getInstance().setBadgeCount(0);
                FragmentProduct.needReload = true;
                showTab(1);// 加载数据
                break;
            case R.id.layout_assets:
                FragmentApplication.getInstance().setCount(2);// 记录状态
                showTab(2);// 加载数据
                break;
            case R.id.layout_account:
                FragmentApplication.getInstance().setCount(3);// 记录状态
                showTab(3);// 加载数据
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void showTab(int index) {
        // Order matters: all icons are set to unselected first, so only the one picked below ends
        // up selected. Likewise every fragment is hidden before one is shown.
        resetTabIcons(); // 初始化按钮状态
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有的fragment
        this.hideFragments(transaction);
        // 创建或显示对应的Fragment
        switch (index) {
            case 0:
                homeTabIcon.setImageResource(R.drawable.tab_home_selected);
                // The first visit creates and adds the fragment; later visits only show the hidden
                // instance, so its state is kept. The other three tabs follow the same pattern.
                if (homeFragment == null) {
                    homeFragment = new FragmentHome();
                    transaction.add(R.id.main_fragment, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                productTabIcon.setImageResource(R.drawable.tab_product_selected);
                if (productFragment == null) {
                    productFragment = new FragmentProduct();
                    transaction.add(R.id.main_fragment, productFragment);
                } else {
                    transaction.show(productFragment);
                }
                break;
            case 2:
                assetsTabIcon.setImageResource(R.drawable.tab_assets_selected);
                if (assetsFragment == null) {
                    assetsFragment = new FragmentMyAssets();
                    transaction.add(R.id.main_fragment, assetsFragment);
                } else {
                    transaction.show(assetsFragment);
                }
                break;
            case 3:
                accountTabIcon
                    .setImageResource(R.drawable.tab_account_selected);
                if (accountFragment == null) {
                    accountFragment = new FragmentAccount();
                    transaction.add(R.id.main_fragment, accountFragment);
                } else {
                    transaction.show(accountFragment);
                }
                break;
            // An index outside 0 to 3 leaves all icons unselected and all fragments hidden, and
            // the commit below still runs.
            default:
                break;
        }
        transaction.commit(); // 提交事务，必须提交才能看到变化
    }

    /**
     * 初始化下方按钮
     */
    private void resetTabIcons() {
        homeTabIcon.setImageResource(R.drawable.tab_home_unselected);
        productTabIcon.setImageResource(R.drawable.tab_product_unselected);
        assetsTabIcon.setImageResource(R.drawable.tab_assetsl_unselected);
        accountTabIcon.setImageResource(R.drawable.tab_account_unselected);
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // The null checks skip tabs not yet visited; the hides go into the caller's transaction
        // and take effect only when it commits.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment);
        }
        if (productFragment != null) {
            fragmentTransaction.hide(productFragment);
        }
        if (assetsFragment != null) {
            fragmentTransaction.hide(assetsFragment);
        }
        if (accountFragment != null) {
            fragmentTransaction.hide(accountFragment);
        }
    }

    /**
     * 退出程序 1
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is kept here and returns false without calling super; every other key event
        // is passed on to the rest of the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the ACTION_DOWN half of a press reaches here, so one physical press calls this
            // once, not twice.
            exitOnDoubleBack();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出程序 2
     */
    private void exitOnDoubleBack() {
        // A first press sets the static flag, shows the hint toast and schedules ExitResetTask on
        // a new Timer after 2000 ms. A press while the flag is still true calls System.exit(0).
        if (!exitPressed) {
            exitPressed = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new ExitResetTask(this), 2000);
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the tab index last stored in FragmentApplication, which also redoes the icon
        // states and runs a fresh fragment transaction.
        showTab(FragmentApplication.getInstance().getCount());
    }

    /**
     * 当Fragment与Activity关联时触发，目的在Activity异常销毁与重建时不重新创建Fragment对象
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // These initialisers run once for every fragment attached, including
        // fragments restored after recreation.
        BaseApplication.init(this);
        ApiUrls.init(this);
        ImageUrlBuilder.init(this);
        ImageUrlBuilder.refresh(this);
        // Each field is filled only while it is still null, so the first attached fragment of each
        // type is kept. This lets showTab show a restored fragment instead of adding a second one.
        if (homeFragment == null && (fragment instanceof FragmentHome)) {
            homeFragment = (FragmentHome) fragment;
        } else if (productFragment == null
            && (fragment instanceof FragmentProduct)) {
            productFragment = (FragmentProduct) fragment;
        } else if (assetsFragment == null
            && (fragment instanceof FragmentMyAssets)) {
            assetsFragment = (FragmentMyAssets) fragment;
        } else if (accountFragment == null
            && (fragment instanceof FragmentAccount)) {
            accountFragment = (FragmentAccount) fragment;
        }
    }

}
