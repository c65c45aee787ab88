/*
 * Shows the user's profile hub: a name header, a fixed five-row menu, a settings link and a logout
 * entry. initViews creates the adapter, the image options and the menu, and reads the stored real
 * name. bindListeners maps each menu position to a destination, so the row order in loadMenuItems
 * must match the switch cases. Logout runs as a result request, and onActivityResult relays its
 * login_result code back to this activity's caller before finishing. The same handler loads an
 * image into the head view for results with request codes 2 and 3.
 */
package com.calvatra.yiqian.activity.nat.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.activity.nat.common.LogOutActivity;
import com.calvatra.yiqian.activity.nat.common.MoreActivity;
import com.calvatra.yiqian.adapter.CommonListAdapter;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.controller.UserController;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.util.CameraUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息界面
 */
public class UserInfoGuoActivity extends BaseFragmentActivity {
    private TextView logoutTextView;
    private ImageView headImageView;
    private TextView settingTextView;
    private ListView listView;
    private TextView nameTextView;
    private CommonListAdapter listAdapter;

    /**
     * The shared ImageLoader singleton and the options built in initDisplayOptions are used only
     * in the request code 2 and 3 branches of onActivityResult.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private StartActivityController startController;
    private UserController userController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_guo_activity);
        handleError(null);
        setTitleText(getResources().getString(R.string.self_info_title));
        bindGoBack();
    }

    @Override
    public void initViews() {
        headImageView = (ImageView) findViewById(R.id.self_info_img_head);
        settingTextView = (TextView) findViewById(R.id.user_info_setting);
        logoutTextView = (TextView) findViewById(R.id.user_info_btn_logout);
        listView = (ListView) findViewById(R.id.user_info_list);
        nameTextView = (TextView) findViewById(R.id.self_info_tv_name);

        listAdapter = new CommonListAdapter(this, null);
        listView.setAdapter(listAdapter);

        startController = new StartActivityController(this);
        userController = new UserController(this);

        initDisplayOptions(); // 初始化DisplayImageOptions
        imageLoader = ImageLoader.getInstance();

        showRealName(); // 设置用户姓名
        loadMenuItems();// menu菜单
    }

    @Override
    public void bindListeners() {
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        logoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoGuoActivity.this, LogOutActivity.class);
                // Request code 1 ties the logout screen's result to case 1 in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        /* 设置listview点击事件 */
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order rows are added in loadMenuItems; the first three open
                // pages through StartActivityController by page-code name, the last two start
                // activities directly, and positions outside 0 to 4 are ignored.
                switch (position) {
                    case 0: // 实名验证
                        startController.toNextActivity(PageCodeEnum.REAL_AUTH.getName(), null, null, null);
                        break;
                    case 1: // 个人信息
                        startController.toNextActivity(PageCodeEnum.MY_INFO_PAGE.getName(), null, null, null);
                        break;
                    case 2: // 个人积分
                        startController.toNextActivity(PageCodeEnum.MY_POINT_PAGE.getName(), null, null, null);
                        break;
                    case 3: // 银行卡
                        startActivity(new Intent(UserInfoGuoActivity.this, UserBankListActivity.class));
                        break;
                    case 4: // 密码管理
                        startActivity(new Intent(UserInfoGuoActivity.this, PwdManageActivity.class));
                        break;
                }
            }
        });

        settingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserInfoGuoActivity.this, MoreActivity.class));
            }
        });
    }

    /*加载menu列表菜单*/
    private void loadMenuItems() {
        // Rows are added in a fixed order; inserting or reordering one shifts every later position
        // handled by the click switch.
        List<CommonListDTO> data = new ArrayList<>();
        data.add(buildMenuItem(R.mipmap.user_home_icon_shiming, getResources().getString(R.string.user_info_shiming)));
        data.add(buildMenuItem(R.mipmap.user_home_icon_wode, getResources().getString(R.string.user_info_value)));
        data.add(buildMenuItem(R.mipmap.user_home_icon_jifen, getResources().getString(R.string.self_home_point)));
        data.add(buildMenuItem(R.mipmap.user_home_icon_yinhangka, getResources().getString(R.string.self_home_card)));
        data.add(buildMenuItem(R.mipmap.user_home_icon_mima, getResources().getString(R.string.self_home_pwd_manage)));
        listAdapter.setList(data);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 构建menu Item
     *
     * @param iconResId     int图标Resource的id
     * @param txtRes        文字内容
     * @return Menu
     */
    private CommonListDTO buildMenuItem(int iconResId, String txtRes) {
        // Each call returns a new item holding only an icon resource id and its text.
        CommonListDTO e = new CommonListDTO();
        e.setIconResouceId(iconResId);
        e.setItemValue(txtRes);
        return e;
    }

    /** 设置用户姓名 */
    private void showRealName() {
        // The name is read from the hrinsurance_user preferences with an empty default; when none
        // is stored, the name view keeps its layout visibility and the head keeps its default
        // image.
        String realName = PrefsUtil.getString2(this, "hrinsurance_user", "user_real_name", "");
        if (!StringUtil.isEmpty(realName)) {
            nameTextView.setVisibility(View.VISIBLE); // 显示Text
            headImageView.setImageResource(R.mipmap.user_home_head_background); // 显示已有头像
            nameTextView.setText(realName); // 设置用户姓名
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil2.debug(this, data + "--");
        // Only RESULT_OK results are handled; any other result leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            LogUtil2.debug(this, CameraUtil.imagePath);
            switch (requestCode) {
                case 1: // 从登出界面返回
                    // -1 is the fallback when no login_result extra is present; only 10 and 11 are
                    // relayed, each returned unchanged under RESULT_OK before this screen
                    // finishes, and any other value keeps it open.
                    int result = data.getIntExtra("login_result", -1);
                    if (result == 11) {
                        Intent intent = new Intent();
                        intent.putExtra("login_result", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (result == 10) {
                        Intent intent = new Intent();
                        intent.putExtra("login_result", result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                case 2: // 相册
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(1); // 图片文件路径
                    LogUtil2.debug(UserInfoGuoActivity.this, path);
                    imageLoader.displayImage("file://" + path, headImageView, displayOptions);
                    break;
                case 3: // 相机
                    // This branch ignores data and loads the path held in CameraUtil.imagePath.
                    imageLoader.displayImage("file://" + CameraUtil.imagePath, headImageView, displayOptions);
                    break;
            }
        }
    }

    /** 初始化DisplayImageOptions */
    private void initDisplayOptions() {
        // Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel against 4
        // for ARGB_8888), stretched to the view, rotated per EXIF orientation, and the view is
        // reset before each load; new Handler() binds to the calling thread's looper for display
        // callbacks.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
