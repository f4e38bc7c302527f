/*
 * Drives HwPayActivity under Robolectric against a local bookshop server. It covers the recharge
 * grid, filled from the server's levels or a built-in set, ordering a level, and the pay screen's
 * answer coming back as a toast. The agreement link and a VIP order through PayProxy are checked
 * too. Orders are read back from the server's "orders" data, and the pay screen is run by hand and
 * its result fed to the activity.
 */
package com.hw;

import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import app.stat.UploadStatus;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayActivity;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.hw.activity.HwPayActivity;
import com.hw.pay.PayProxy;
import com.pelverix.R;
import com.pelverix.activity.BarHasSharedWebActivity;
import com.pelverix.db.StatDao;
import com.pelverix.model.UserInfo;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.util.ConfigCache;

import bookshop.BookshopServer;
import tools.GsonHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HwPayActivityTest {

    /**
     * Two recharge levels; the second, 12.0, is the one tapped in the first test.
     */
    private static final String LEVELS = "{\"rechargeConfigs\":[{\"id\":\"L6\",\"money\":6.0,\"coin\":600,\"bonus\":0},"
            + "{\"id\":\"L12\",\"money\":12.0,\"coin\":1200,\"bonus\":100}]}";

    private BookshopServer server;

    @After
    public void stopServer() {
        // Every test starts a server, so the field is always set here.
        server.stop();
    }

    private static void signIn() {
        // Saves u1 as the signed-in user; orders carry this id.
        ConfigCache.saveUserInfo(GsonHolder.getGson().fromJson("{\"userID\":\"u1\"}", UserInfo.class));
    }

    private static HwPayActivity open() {
        HwPayActivity activity = Robolectric.setupActivity(HwPayActivity.class);
        GridView grid = activity.findViewById(R.id.act_goldcoin_recharge_lv);
        // Levels arrive asynchronously, so the main looper is run until the grid has rows.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return activity;
    }

    /** Runs the pay screen that the activity started and hands its answer back to the activity. */
    private static void pay(Activity activity) {
        // The pay screen's result code and intent are read after its setup and handed to the
        // activity's result handler.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
    }

    @Test
    public void tappingALevelOrdersItAndTheUnpaidAnswerShowsCancelled() throws Exception {
        server = startServer(LEVELS);
        signIn();
        HwPayActivity activity = open();
        GridView grid = activity.findViewById(R.id.act_goldcoin_recharge_lv);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the 12.0 level; its order carries the amount with two decimals and the
        // signed-in user id.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("12.00", order.get("amount").getAsString());
        assertEquals("u1", order.get("userId").getAsString());
        pay(activity);
        // No answer was preset for the pay screen, so the activity reports the payment as
        // cancelled.
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidAnswerWithoutAValidSignatureFails() throws Exception {
        server = startServer(LEVELS);
        signIn();
        HwPayActivity activity = open();
        PayResultInfo paid = new PayResultInfo();
        paid.returnCode = 0;
        paid.amount = "6.00";
        paid.requestId = "r1";
        paid.sign = "c2lnbg==";
        // The next answer claims success with return code 0, but its signature does not verify, so
        // the activity shows the failure toast with code -1.
        HuaweiPay.setNextAnswer(paid);
        ((GridView) activity.findViewById(R.id.act_goldcoin_recharge_lv)).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        pay(activity);
        assertEquals("支付失败：-1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutServerLevelsTheBuiltInSixShowAndAFailedOrderSaysRetry() throws Exception {
        server = startServer("{}");
        HwPayActivity activity = open();
        GridView grid = activity.findViewById(R.id.act_goldcoin_recharge_lv);
        // An empty server config falls back to six built-in levels.
        assertEquals(6, grid.getAdapter().getCount());

        // Nobody is signed in and the server knows no level: the order fails.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // No pay screen was started for the failed order.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theProtocolLinkOpensTheAgreementAndQueuesAClick() throws Exception {
        server = startServer(LEVELS);
        HwPayActivity activity = open();
        activity.findViewById(R.id.act_r2_hw_recharge_protocol_tv).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarHasSharedWebActivity.class.getName(), page.getComponent().getClassName());
        // The agreement page URL is built on the current server address.
        assertTrue(page.getStringExtra(BarHasSharedWebActivity.EXTRA_URL).startsWith(server.getUrl() + "/app-service-agreement"));
        // The click is stored as one waiting stat row; the DAO call throws a checked exception, so
        // it is rewrapped for the lambda.
        waitFor(() -> {
            try {
                return StatDao.getCountByStatus(UploadStatus.upload_wait.getValue()) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void startVipPayOrdersThePlanAndReachesThePayScreen() throws Exception {
        server = startServer("{}");
        signIn();
        HwPayActivity activity = open();
        PayProxy proxy = new PayProxy(activity);
        // A condition that is already true just runs the main looper once and returns.
        waitFor(() -> true);
        // The order reaches the server with the VIP product name and the plan price as two-decimal
        // text.
        proxy.startVipPay(new VipRechargeItem("vip30", 30, 1200, 12, 50));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("VIP会员", order.get("productName").getAsString());
        assertEquals("12.00", order.get("amount").getAsString());
    }
}
