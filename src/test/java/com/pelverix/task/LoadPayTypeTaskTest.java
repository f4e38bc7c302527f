/*
 * Drives LoadPayTypeTask against a local bookshop server and checks how it reshapes the pay
 * configs it fetches. Each test starts the server with CONFIGS, with its DISCOUNT marker replaced
 * either by nothing or by a discount field inside payConfigs. It then loads either through
 * execute, whose result arrives in onSuccess, or synchronously through loadPayConfigs. The pay
 * type decides which extra platform bits are added, and the debug flag and the discount are read
 * from or written to shared preferences.
 */
package com.pelverix.task;

import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelverix.model.AppFlags;
import com.pelverix.pay.PayPlatform;
import com.pelverix.util.ConfigCache;

import bookshop.BookshopServer;
import config.AppConfig;
import payment.PayConfigList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadPayTypeTaskTest {

    /**
     * Two configs on platform 4 with different save-money labels; DISCOUNT is a marker that each
     * test must replace before the JSON parses.
     */
    private static final String CONFIGS = "{\"payConfigs\":{\"configs\":[{\"platform\":4,\"saveMoneyLabel\":\"首充\"},"
            + "{\"platform\":4,\"saveMoneyLabel\":\"省10%\"}],\"platforms\":[4]DISCOUNT}}";

    private BookshopServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Loads on the calling thread, bypassing the task's background execute path.
     */
    private PayConfigList load(String payType) throws Exception {
        return new LoadPayTypeTask(context, "test").setPayType(payType).loadPayConfigs();
    }

    @Test
    public void theTaskHandsOnTheServersConfigsWithTheHuaweiBitForPayType04() throws Exception {
        server = startServer(CONFIGS.replace("DISCOUNT", ""));
        PayConfigList[] result = new PayConfigList[1];
        new LoadPayTypeTask(context, "test") {
            @Override
            protected void onSuccess(Object t) throws Exception {
                result[0] = (PayConfigList) t;
            }
        }.setPayType("04").execute();
        // execute finishes in the background, so the test polls until onSuccess has stored the
        // list.
        waitFor(() -> result[0] != null);
        // Pay type 04 ORs the hw_pay code into the second config's platform 4 and appends that
        // code to the platform list; the same list object is kept in payTypeCache.
        assertEquals(4 | PayPlatform.hw_pay.code, result[0].getConfigs().get(1).getPlatform());
        assertEquals(Arrays.asList(4, PayPlatform.hw_pay.code), result[0].getPlatforms());
        assertEquals(result[0], LoadPayTypeTask.payTypeCache.get());

        // With pay type 01 no hw_pay bit is added, so the first config keeps a plain 4.
        assertEquals(4, load("01").getConfigs().get(0).getPlatform());
    }

    @Test
    public void noConfigsGiveTheDefaultList() throws Exception {
        server = startServer("{}");
        PayConfigList list = load("04");
        assertEquals(1, list.getConfigs().size());
        assertEquals(PayPlatform.hw_pay.code, list.getConfigs().get(0).getPlatform());
    }

    @Test
    public void aDiscountIsKeptAndBlanksAllLabelsButFirstRecharge() throws Exception {
        server = startServer(CONFIGS.replace("DISCOUNT", ",\"discount\":0.8"));
        PayConfigList list = load("01");
        assertEquals("首充", list.getConfigs().get(0).getSaveMoneyLabel());
        assertEquals("", list.getConfigs().get(1).getSaveMoneyLabel());
        // With discount 0.8 the second config's label is blanked while the first keeps its
        // first-recharge label, and 0.8 is saved under ConfigCache's discount key.
        assertEquals(0.8f, context.getSharedPreferences(ConfigCache.PREFS, 0).getFloat(ConfigCache.KEY_DISCOUNT, 0), 0.001);

        // Removing the discount from the live server data makes the next load keep every label and
        // leave no has-discount flag in preferences.
        server.data().getAsJsonObject("payConfigs").remove("discount");
        list = load("01");
        assertEquals("省10%", list.getConfigs().get(1).getSaveMoneyLabel());
        assertFalse(context.getSharedPreferences(ConfigCache.PREFS, 0).contains(ConfigCache.KEY_HAS_DISCOUNT));
    }

    @Test
    public void debugModeAddsYunPayOnce() throws Exception {
        server = startServer(CONFIGS.replace("DISCOUNT", ""));
        // With the debug flag on, the load appends yun_pay once to the platform list and ORs its
        // bit into the first config's platform.
        context.getSharedPreferences(AppConfig.PREFS, 0).edit().putBoolean(AppFlags.KEY_DEBUG_MODEL, true).commit();
        PayConfigList list = load("01");
        assertEquals(Arrays.asList(4, PayPlatform.yun_pay.code), list.getPlatforms());
        assertTrue((list.getConfigs().get(0).getPlatform() & PayPlatform.yun_pay.code) != 0);
    }
}
