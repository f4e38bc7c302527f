/*
 * Builds a read-only diagnostics screen that lists app, build, user and device details as rows,
 * and copies a row's text to the clipboard on long press. onCreate binds a SelfCheckAdapter to the
 * injected ListView and only then calls populateItems, which needs that adapter to exist. Each
 * detail becomes one normal SelfCheckItem followed by a blank separator row, after a single taller
 * blank row at the top. onItemLongClick maps the pressed list position back to an adapter index,
 * ignores separator rows, and copies the chosen row's title while showing a confirmation dialog.
 */
package com.pelverix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.sdk.core.ActionBarTitle;
import com.core.sdk.core.Logger;
import com.pelverix.R;
import com.pelverix.adapter.SelfCheckAdapter;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AppFlags;
import com.pelverix.model.DeviceIdInfo;
import com.pelverix.model.PushFlagHelper;
import com.pelverix.model.SelfCheckItem;
import com.pelverix.model.UserInfo;
import com.pelverix.service.SettingService;
import com.pelverix.task.CheckSelfValidTask;
import com.pelverix.util.ConfigCache;
import com.pelverix.util.DeviceUtil;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

import tools.ClipboardUtil;
import tools.DateUtil;
import tools.GsonHolder;

public class SelfCheckActivity extends SupperActivity implements AdapterView.OnItemLongClickListener {

    private final static String TAG = SelfCheckActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, SelfCheckActivity.class);
    }

    /**
     * A new counter is created for each activity instance, so instanceId takes its starting value
     * of 100. That id is passed into every normal row the screen adds.
     */
    private final AtomicInteger idCounter = new AtomicInteger(100);

    private final int instanceId = idCounter.getAndIncrement();

    @InjectView(R.id.fg_act_check_list_view)
    ListView listView;

    /**
     * Stays null until onCreate creates it. populateItems and onItemLongClick both dereference it,
     * so neither may run before onCreate.
     */
    SelfCheckAdapter adapter = null;

    @Override
    protected ActionBarTitle onActionBarCreate() {
        return new ActionBarTitle("自检");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must be set on the list before populateItems fills it, so the single
        // notifyDataSetChanged at the end refreshes the visible list.
        adapter = new SelfCheckAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        populateItems();
    }

    private void populateItems() {
        // Clearing first means a repeated call rebuilds the rows instead of appending a second
        // copy of them.
        adapter.clearItems();
        // This leading blank row sits at adapter index 0, so the first real row (the version line)
        // is at index 1, and the rows after it alternate between detail rows and separators.
        SelfCheckItem emptyCheck = new SelfCheckItem(SelfCheckItem.ItemType.empty_line_max);
        adapter.addItem(emptyCheck, null);
        UserInfo u = ConfigCache.getUserInfo();
        // Both the user ID and the user type show this placeholder when no cached user exists.
        // They are overwritten only when getUserInfo returns a user.
        String uid = "空";
        String userTypeStr = "空";
        if (u != null) {
            uid = u.getUserID();
            userTypeStr = u.isTempUser() ? "临时用户" : "正式用户";
        }
        // The version code and name shown here are fixed literals. The package manager is not
        // queried for them.
        int versionCode = 5564;
        String versionName = "5.56.4";
        String versionShowStr = String.format(Locale.getDefault(), "version_code：%d，version_name：%s", versionCode, versionName);
        SelfCheckItem versionItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, versionShowStr, instanceId);
        adapter.addItem(versionItem, null);
        SelfCheckItem emptySplitItem = new SelfCheckItem(SelfCheckItem.ItemType.empty_line);
        adapter.addItem(emptySplitItem, null);


        // targetSdkVersion is read at runtime from the application info, unlike the two literal
        // version strings formatted beside it.
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        String statVersionShowStr = String.format(Locale.getDefault(), "stat_version：%s，server_version：%s，targetSdkVersion：%d", "5.56.4", "5.56.1",targetSdkVersion);
        SelfCheckItem statVersionItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, statVersionShowStr, instanceId);
        adapter.addItem(statVersionItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String debugModelShowStr = AppFlags.isDebugModel()?"是":"否";
        debugModelShowStr = String.format(Locale.getDefault(), "是否为测试包：%s", debugModelShowStr);
        SelfCheckItem debugModelItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, debugModelShowStr, instanceId);
        adapter.addItem(debugModelItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String uidStr = String.format(Locale.CHINA, "用户ID：%s", uid);
        SelfCheckItem uidItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, uidStr, instanceId);
        adapter.addItem(uidItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);


        String ct_idStr = String.format(Locale.CHINA, "设备ID：%s", SettingService.getDeviceId());
        SelfCheckItem ctIdItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, ct_idStr, instanceId);
        adapter.addItem(ctIdItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String oaid=String.format(Locale.CHINA,"OAID：%s", DeviceIdInfo.getInstance().getOaid());
        SelfCheckItem oaidItem=new SelfCheckItem(SelfCheckItem.ItemType.normal,R.drawable.ic_user_center_help,oaid,instanceId);
        adapter.addItem(oaidItem,null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line),null);

        String userTypeStr2 = String.format(Locale.getDefault(), "用户类型：%s", userTypeStr);
        SelfCheckItem userTypeItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, userTypeStr2, instanceId);
        adapter.addItem(userTypeItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // The IMEI collection is serialized with Gson, so a result with two entries appears as a
        // JSON array such as ["a","b"] instead of as a Java toString.
        String imeiStr = String.format(Locale.getDefault(), "IMEI：%s", GsonHolder.getGson().toJson(DeviceUtil.getImeis()));
        SelfCheckItem imeiSelfCheckItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, imeiStr, instanceId);
        adapter.addItem(imeiSelfCheckItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // Combines the value from SettingService.getAtValue with the platform API level and the
        // Android release string in a single row.
        String systemStr = String.format(Locale.getDefault(), "AT：%d，Build.VERSION.SDK_INT：%d，系统版本：%s", SettingService.getAtValue(), Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
        SelfCheckItem systemItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, systemStr, instanceId);
        adapter.addItem(systemItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String pkgName = String.format(Locale.getDefault(), "包名：%s", getPackageName());
        SelfCheckItem pkgItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, pkgName, instanceId);
        adapter.addItem(pkgItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String channelNo = String.format(Locale.getDefault(), "渠道号：%s", SupperApplication.getChannel());
        SelfCheckItem channelItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, channelNo, instanceId);
        adapter.addItem(channelItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // Joins the supported ABIs with commas. For example, ["arm64-v8a","armeabi-v7a"] becomes
        // "arm64-v8a,armeabi-v7a". An empty array gives an empty string, so the model row reads
        // "MODEL ()".
        StringBuilder abiListBuilder = new StringBuilder();
        String[] abiList = Build.SUPPORTED_ABIS;
        int abiListLength = abiList.length;
        int abiIndex = 0;
        for (String abi : abiList) {
            abiListBuilder.append(abi);
            // A comma is appended after every entry except the one at the last index, which keeps
            // a trailing separator out of the result.
            if (abiIndex != (abiListLength - 1)) {
                abiListBuilder.append(",");
            }
            abiIndex++;
        }
        String model = String.format(Locale.getDefault(), "手机型号：%s", Build.MODEL + " (" + abiListBuilder.toString() + ")");
        SelfCheckItem modelItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, model, instanceId);
        adapter.addItem(modelItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String brand = String.format(Locale.getDefault(), "生产厂家：%s", Build.BRAND);
        SelfCheckItem brandItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, brand, instanceId);
        adapter.addItem(brandItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);


        // The signature MD5 comes from CheckSelfValidTask, using this activity as the context for
        // the package lookup.
        String md5Str = String.format(Locale.getDefault(), "签名MD5：%s", CheckSelfValidTask.getSignatureMd5(this));
        SelfCheckItem md5Item = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, md5Str, instanceId);
        adapter.addItem(md5Item, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String buildTime = String.format(Locale.getDefault(), "构建时间：%s", "2021-06-22 16:13:51");
        SelfCheckItem buildItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, buildTime, instanceId);
        adapter.addItem(buildItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // The numeric push flag shown is the literal 8. Only the description text comes from
        // PushFlagHelper.
        String pushStr = String.format(Locale.getDefault(), "推送Flag：%d，msg=%s", 8, PushFlagHelper.getPushDescByPushFlag());
        SelfCheckItem pushItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, pushStr, instanceId);
        adapter.addItem(pushItem, null);
        adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // The install and update rows are optional. A null result skips both rows, and a thrown
        // exception is only printed. In either case control still reaches notifyDataSetChanged
        // below, so the rows built so far are shown.
        try {
            String[] firstInstallAndLastUpdateTimeStrs = this.getInstallAndUpdateTimes();
            if(firstInstallAndLastUpdateTimeStrs!=null){
                String installTimeStr = String.format(Locale.getDefault(), "首次安装时间=%s", firstInstallAndLastUpdateTimeStrs[0]);
                SelfCheckItem installItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, installTimeStr, instanceId);
                adapter.addItem(installItem, null);
                adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

                String lastUpdateTimeStr = String.format(Locale.getDefault(), "最近更新时间=%s", firstInstallAndLastUpdateTimeStrs[1]);
                SelfCheckItem lastUpdateTimeItem = new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, lastUpdateTimeStr, instanceId);
                adapter.addItem(lastUpdateTimeItem, null);
                adapter.addItem(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called once after all rows are added, rather than once per addItem.
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include any header views, so the header count is subtracted to get the
        // adapter index. For example, position 3 with one header gives pos 2.
        int headerCount = listView.getHeaderViewsCount();
        int pos = (position - headerCount);
        Logger.e(TAG, "onItemClick(),position="+position+",header_count="+headerCount+",pos="+pos);
        int size = adapter.getCount();
        // Positions outside the adapter's range, such as a header giving a negative pos, fall
        // through and return false, so the list handles the press itself.
        if (pos >= 0 && pos < size) {
            SelfCheckItem selfCheckItem = (SelfCheckItem) adapter.getItem(pos).getData();
            // Separator rows consume the long press (return true) but copy nothing. With the row
            // layout built by populateItems, pos 2 is such a separator, while pos 1 copies the
            // version line.
            if (selfCheckItem.getItemType() == SelfCheckItem.ItemType.empty_line || selfCheckItem.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
                return true;
            }
            String selfCheckItemTitle = selfCheckItem.getTitle();
            // The copied text is the row's full title, including its label prefix, exactly as
            // populateItems formatted it.
            ClipboardUtil.copy(selfCheckItemTitle, this);

            showTipDialog(this, "提示", "内容：【" + selfCheckItemTitle + "】已复制到剪贴板~", "OK", null, null);

            return true;
        }
        return false;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_check;
    }

    /**
     * 获取首次安装时间和更新时间
     */
    private String[] getInstallAndUpdateTimes() {
        // Stays null when the package lookup or the date formatting throws, which tells
        // populateItems to skip both time rows. Otherwise index 0 holds the first install time and
        // index 1 the last update time, both formatted as yyyy-MM-dd HH:mm:ss.
        String[] result = null;
        try {
            // Looks up this app's own package with flags 0. The firstInstallTime and
            // lastUpdateTime fields used next are filled without any extra flags.
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime; //首次安装时间
            long lastUpdateTime = packageInfo.lastUpdateTime;//最近更新时间
            Logger.e(TAG, "firstInstallTime=" + firstInstallTime + "lastUpdateTime=" + lastUpdateTime);
            result = new String[2];
            result[0] = DateUtil.formatDate(firstInstallTime, "yyyy-MM-dd HH:mm:ss");
            result[1] = DateUtil.formatDate(lastUpdateTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
