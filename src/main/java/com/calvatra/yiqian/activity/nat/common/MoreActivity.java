/*
 * Builds the "more" screen: a three-row menu, a version label and a tappable phone-number label.
 * initViews fills the list and the version text. bindListeners maps fixed row positions to page
 * jumps or an update check. Tapping the phone label dials the number, but on Android 6.0+ it first
 * goes through the runtime CALL_PHONE permission. A stored "asked before" flag and the rationale
 * check decide whether to request the permission or to send the user to the app's system settings.
 * onRequestPermissionsResult then either dials or shows that settings dialog. The update check
 * compares a version cached as JSON in preferences with the installed version code.
 */
package com.calvatra.yiqian.activity.nat.common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.yiqian.R;
import com.calvatra.yiqian.activity.BaseFragmentActivity;
import com.calvatra.yiqian.adapter.CommonListAdapter;
import com.calvatra.yiqian.constants.PageCodeEnum;
import com.calvatra.yiqian.controller.StartActivityController;
import com.calvatra.yiqian.dto.CommonListDTO;
import com.calvatra.yiqian.util.AndroidUtil;
import com.calvatra.yiqian.util.LogUtil2;
import com.calvatra.yiqian.util.PrefsUtil;
import com.calvatra.yiqian.util.StringUtil;
import com.calvatra.yiqian.widget.dialog.PermissionTipsDialog;
import com.calvatra.yiqian.widget.dialog.UpdateDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 更多
 */
public class MoreActivity extends BaseFragmentActivity {
    private ListView listView;
    private TextView versionText;
    private TextView mobileText;
    private CommonListAdapter commonAdapter;
    // 页面跳转处理
    private StartActivityController startActivityController;
    //对话框
    private PermissionTipsDialog permissionDialog;
    private PermissionTipsDialog.Builder permissionDialogBuilder;
    /**
     * Ties the requestPermissions calls to onRequestPermissionsResult. It must stay a compile-time
     * constant because it is used as a case label there.
     */
    private final int callPhoneRequestCode = 100;

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        handleError(null);
        bindGoBack();
        setTitleText(getResources().getString(R.string.self_home_setting));
    }

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#initViews()
     */
    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.setting_listview);
        versionText = (TextView) findViewById(R.id.setting_tv_version);
        mobileText = (TextView) findViewById(R.id.more_tv_mobile);
        // The adapter starts with a null list. initMenuItems supplies the rows right after the
        // adapter is attached.
        commonAdapter = new CommonListAdapter(this, null);
        startActivityController = new StartActivityController(this);
        listView.setAdapter(commonAdapter);
        initMenuItems();
        // The version name lookup is wrapped in a catch. On any exception the label keeps whatever
        // text the layout gives it.
        try {
            versionText.setText(String.format(getResources().getString(R.string.setting_version),
                    AndroidUtil.getVersionName(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.calvatra.yiqian.activity.BaseFragmentActivity#bindListeners()
     */
    @Override
    public void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions follow the insertion order in initMenuItems: 0 is growth history, 1 is
                // contact us, 2 is the update check. Reordering one place without the other sends
                // taps to the wrong action. Any other position does nothing.
                switch (position) {
                    case 0:
                        // 成长记录
                        startActivityController.toNextActivity(PageCodeEnum.YQ_GROW_HISTORY.getName(), null, null, null);
                        break;
                    case 1:
                        // 联系我们
                        startActivityController.toNextActivity(PageCodeEnum.CONTACT_US.getName(), null, null, null);
                        break;
                    case 2:
                        // 检查更新
                        checkUpdate();
                        break;
                }
            }
        });
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist from API 23 (Android 6.0). Below that, CALL_PHONE is
                // granted at install, so the number is dialed directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    LogUtil2.debug(this, "ContextCompat.checkSelfPermission(MoreActivity.this, Manifest.permission.CALL_PHONE)===" + ContextCompat.checkSelfPermission(MoreActivity.this, Manifest.permission.CALL_PHONE));
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if ((ContextCompat.checkSelfPermission(MoreActivity.this, Manifest.permission.CALL_PHONE) == 0)) {
                        LogUtil2.debug(this, "herre!!!!!!");
                        dialPhone(mobileText.getText().toString());
                    } else {
                        // The flag separates the very first request from later ones. Before the
                        // first request, shouldShowRequestPermissionRationale returns false even
                        // though the user never refused. After a refusal, false means "don't ask
                        // again" was chosen, so only the settings page can grant the permission.
                        boolean isFirst = PrefsUtil.getBoolean2(MoreActivity.this, "phone_permission", "phone_permission", false);
                        if (isFirst == false) {//第一次请求申请权限
                            //申请授权
                            ActivityCompat.requestPermissions(MoreActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
                            //更改存储为不是第一次请求了
                            PrefsUtil.putBoolean(MoreActivity.this, "phone_permission", "phone_permission", true);
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(MoreActivity.this, Manifest.permission.CALL_PHONE)) {//不是第一次请求权限,shouldShowRequestPermissionRationale返回true（用户未勾选不再提示，并且拒绝了权限）
                                //申请授权
                                ActivityCompat.requestPermissions(MoreActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
                            } else {//不是第一次请求权限,shouldShowRequestPermissionRationale返回false（用户勾选了不再提示，并且拒绝了权限）
                                //弹出对话框设置权限
                                showPermissionSettingDialog();
                            }
                        }
                    }
                } else {
                    //不是6.0的需要
                    dialPhone(mobileText.getText().toString());
                }
            }
        });
    }//6.0需要用户手动去赋予权限


    /**
     * 显示前往应用设置Dialog
     */
    private void showPermissionSettingDialog() {
        // A new builder is made on every call, but the dialog is built only on the first call and
        // reused afterwards. The positive-button listener set here therefore holds for the life of
        // the activity.
        permissionDialogBuilder = new PermissionTipsDialog.Builder(this);
        if (permissionDialog == null) {
            permissionDialog = permissionDialogBuilder
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the user can
                            // grant CALL_PHONE by hand. The "package" URI names this app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        permissionDialog.show();
    }

    //用户点击授权后，获取用户与授权结果，grantResults数组中记录权限授予结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case callPhoneRequestCode:
                // 请求被中断时grantResults为空
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    // On this path the number comes from the common_number string resource rather
                    // than from the label text.
                    dialPhone(getResources().getString(R.string.common_number));
                } else {
                    showPermissionSettingDialog();
                }
                break;
        }
    }

    /**
     * 初始化列表项
     */
    private void initMenuItems() {
        // The order of these rows defines the positions handled in the click listener.
        List<CommonListDTO> list = new ArrayList<CommonListDTO>();
        list.add(buildMenuItem(R.mipmap.more_growth_history, getResources().getString(R.string.more_history), null));
        list.add(buildMenuItem(R.mipmap.more_contact_us, getResources().getString(R.string.more_contact), null));
        list.add(buildMenuItem(R.mipmap.more_new_version, getResources().getString(R.string.more_update), null));
        // notifyDataSetChanged makes the already-attached ListView redraw with the new rows.
        commonAdapter.setList(list);
        commonAdapter.notifyDataSetChanged();
    }

    /**
     * 构建列表项
     */
    private CommonListDTO buildMenuItem(int id, String itemValue, String rightValue) {
        // Packs icon resource id, label and right-side text into one row object. Every current row
        // passes null as the right-side text.
        CommonListDTO dto = new CommonListDTO();
        dto.setIconResouceId(id);
        dto.setItemValue(itemValue);
        dto.setRightValue(rightValue);
        return dto;
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The update data is JSON cached under "hrinsurance_common"/"app_data". When nothing is
        // cached, the tap does nothing at all.
        String configStr = PrefsUtil.getString2(this, "hrinsurance_common", "app_data", null);
        if (!StringUtil.isEmpty(configStr)) {
            try {
                JSONObject appJson = new JSONObject(configStr);
                // optInt returns 0 when "version" is absent or not numeric, so such a config never
                // offers an update. Example: cached 12 against installed code 11 opens the update
                // dialog, while 11 or lower shows the setting_new_version toast.
                int versionNumber = appJson.optInt("version");
                final int currentVersion = AndroidUtil.getVersionCode(this);
                if (versionNumber > currentVersion) {
                    String downUrl = appJson.optString("downUrl");
                    showUpdateDialog(downUrl);
                } else {
                    AndroidUtil.showToast(this, getResources().getString(R.string.setting_new_version));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查更新提示框
     */
    private void showUpdateDialog(final String url) {
        final UpdateDialog dialog = new UpdateDialog(this);
        // Back-press and outside taps cannot close the dialog. The negative button dismisses it,
        // and the positive button opens downUrl with ACTION_VIEW.
        dialog.setCancelable(false);
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //拨打电话操作
    private void dialPhone(String phoneNumber) {
        LogUtil2.debug(this, "phonenumberr===" + phoneNumber);
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number prefilled from the tel: URI. The user still
        // places the call.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
        LogUtil2.debug(this, "error!!!!!");
    }
}
