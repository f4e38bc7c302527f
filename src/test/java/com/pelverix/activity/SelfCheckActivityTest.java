/*
 * Checks SelfCheckActivity's list of diagnostic rows and its long-press copy. The rows are built
 * from the stored user, a setting, device ids, the package signature and the channel. Each row's
 * title is read from the SelfCheckItem in the adapter item's data, and separator rows give a null
 * title.
 */
package com.pelverix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.pelverix.R;
import com.pelverix.adapter.SelfCheckAdapter;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.SelfCheckItem;
import com.pelverix.model.UserInfo;
import com.pelverix.service.SettingService;
import com.pelverix.util.ConfigCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import tools.GsonHolder;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckActivityTest {

    private static SelfCheckActivity start() {
        Context app = SupperApplication.getInstance();
        return Robolectric.buildActivity(SelfCheckActivity.class, SelfCheckActivity.createIntent(app)).setup().get();
    }

    private static List<String> titles(SelfCheckActivity activity) {
        SelfCheckAdapter adapter = (SelfCheckAdapter) ((ListView) activity.findViewById(R.id.fg_act_check_list_view)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((SelfCheckItem) adapter.getItem(i).getData()).getTitle());
        }
        return titles;
    }

    @Test
    public void listsTheRowsFromTheStoredStateAndTheDevice() {
        SupperApplication app = SupperApplication.getInstance();
        // A temporary user u42; the user-type row reads tempUser as a temporary user.
        ConfigCache.saveUserInfo(GsonHolder.getGson().fromJson("{\"userID\":\"u42\",\"tempUser\":true}", UserInfo.class));
        app.getSharedPreferences(SettingService.PREFS, Context.MODE_PRIVATE).edit().putInt(SettingService.KEY_AT_VALUE, 3).commit();
        // The OAID row reads this global setting key.
        Settings.Global.putString(app.getContentResolver(), "pps_oaid", "oaid-7");
        // The IMEI is only read with READ_PHONE_STATE granted; the second test leaves it out and
        // gets an empty list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "865000000000001");
        // One signature made of three bytes; the MD5 row shows the hex digest of exactly these
        // bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("abc".getBytes())};

        List<String> titles = titles(start());

        assertTrue(titles.toString(), titles.contains("用户ID：u42"));
        assertTrue(titles.contains("用户类型：临时用户"));
        assertTrue(titles.contains("设备ID：" + SettingService.getDeviceId()));
        assertTrue(titles.contains("OAID：oaid-7"));
        // The IMEI row prints the list of IMEIs as a JSON array.
        assertTrue(titles.contains("IMEI：[\"865000000000001\"]"));
        // Rows whose text continues after the value are matched by substring only.
        assertTrue(titles.toString().contains("AT：3，"));
        assertTrue(titles.contains("渠道号：huawei"));
        assertTrue(titles.contains("签名MD5：900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(titles.contains("推送Flag：8，msg=华为推送"));
        assertTrue(titles.toString().contains("首次安装时间="));
        // A separator stands before the first row and after every row.
        assertNull(titles.get(0));
        assertNull(titles.get(titles.size() - 1));
    }

    @Test
    public void withoutASignedInUserTheUserRowsSayEmptyAndNoImeiIsRead() {
        List<String> titles = titles(start());
        // Without a signed-in user both user rows show the empty marker.
        assertTrue(titles.toString(), titles.contains("用户ID：空"));
        assertTrue(titles.contains("用户类型：空"));
        assertTrue(titles.contains("IMEI：[]"));
    }

    @Test
    public void longPressCopiesANormalRowAndShowsATipButNotForASeparator() {
        SelfCheckActivity activity = start();
        ListView list = activity.findViewById(R.id.fg_act_check_list_view);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // Position 0 is a separator: the long press is still consumed, but nothing is copied and
        // no dialog appears.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int userRow = titles(activity).indexOf("用户ID：空");
        // A normal row's title is copied as it stands, and the tip dialog quotes it inside
        // brackets.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(userRow), userRow, userRow));
        assertEquals("用户ID：空", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("内容：【用户ID：空】已复制到剪贴板~", shadowOf(dialog).getMessage().toString());
    }
}
