/*
 * Exercises OnlineFreeBookDownloadTask's static helpers and its async task against a local
 * bookshop server seeded with DATA. In DATA, book 1001 has a volume entry and three chapters: one
 * free, one behind an advert and one costing 8 coins; book 2002 has an empty list, and user u1
 * holds 30 coins and 5 coupons. The tests fetch chapter lists and contents and cache them on disk,
 * buy paid chapters from the signed-in user's balance, and decide whether a chapter may be fetched
 * automatically. Stopping the server and clearing the active network through the
 * ConnectivityManager shadow shows which results come from the disk cache.
 */
package com.pelverix.task.online;

import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static com.pelverix.task.online.OnlineFreeBookDownloadTask.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.pelverix.activity.BookReadingActivityNew;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.BookDao;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.Book;
import com.pelverix.model.ChapterContent;
import com.pelverix.model.ChapterInfo;
import com.pelverix.model.CloudConfigInfo;
import com.pelverix.model.UserInfo;
import com.pelverix.model.VipInfo;
import com.pelverix.task.AccountTask;
import com.pelverix.task.VipInfoTask;
import com.pelverix.util.BookDirUtil;
import com.pelverix.util.ConfigCache;

import bookshop.BookshopServer;
import exception.AutoBuyException;
import exception.ErrorCode;
import exception.NetworkException;
import tools.FileUtil;
import tools.GsonHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineFreeBookDownloadTaskTest {

    static final String C1 = "夜色落在星河尽头，图书馆的灯一盏一盏亮了起来。";
    /**
     * Type 1 marks the volume entry v1 and type 2 a chapter; coin is the price and
     * useAdvertRequest flags the advert chapter.
     */
    static final String DATA = "{\"books\":[{\"bookID\":\"1001\",\"bookName\":\"星河\",\"bookFormat\":\"txt\"}],"
            + "\"chapters\":{\"1001\":["
            + "{\"id\":\"v1\",\"name\":\"卷一\",\"order\":0,\"type\":1,\"coin\":0,\"content\":\"\"},"
            + "{\"id\":\"10010001\",\"name\":\"第一章\",\"order\":1,\"type\":2,\"coin\":0,\"content\":\"" + C1 + "\"},"
            + "{\"id\":\"10010002\",\"name\":\"第二章\",\"order\":2,\"type\":2,\"coin\":0,\"useAdvertRequest\":true,\"content\":\"书页间夹着一张旧船票，上面写着一个港口的名字。\"},"
            + "{\"id\":\"10010003\",\"name\":\"第三章\",\"order\":3,\"type\":2,\"coin\":8,\"content\":\"她循着船票找到了那座港口，潮水退去，露出石阶。\"}],"
            + "\"2002\":[]},"
            + "\"users\":[{\"userID\":\"u1\",\"userName\":\"读者\",\"androidGoldNum\":30,\"coupon\":5}]}";

    private BookshopServer server;
    private final Context app = SupperApplication.getInstance();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    static <T> T json(String json, Class<T> type) {
        return GsonHolder.getGson().fromJson(json, type);
    }

    /**
     * extra is pasted inside the JSON object, so it must be empty or start with a comma.
     */
    static Book book(String extra) {
        return json("{\"bookID\":\"1001\",\"bookFormat\":\"txt\"" + extra + "}", Book.class);
    }

    /**
     * Every chapter built here is type 2 and has no book id, so callers pass the book separately.
     */
    static ChapterInfo chapter(String id, int coin, boolean advert) {
        return json("{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"type\":2,\"coin\":" + coin
                + ",\"useAdvertRequest\":" + advert + "}", ChapterInfo.class);
    }

    /**
     * The server may still be running; only the reported connection disappears.
     */
    private void offline() {
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void signIn(String user) {
        ConfigCache.saveUserInfo(json(user, UserInfo.class));
    }

    private void autoBuy(boolean on) {
        prefs(BookDirUtil.PREFS_BOOK_SETTINGS).edit().putBoolean("auto_buy_1001", on).commit();
    }

    /**
     * Starts the task and blocks until either callback fills the single slot. An exception is
     * rethrown inside AssertionError so the test fails with its cause; otherwise the Boolean
     * result is returned.
     */
    private Boolean runTask(Book book) {
        Object[] result = new Object[1];
        new OnlineFreeBookDownloadTask(app, book, "u1", "") {
            @Override
            protected void onSuccess(Boolean ok) {
                result[0] = ok;
            }

            @Override
            protected void onException(Exception e) {
                result[0] = e;
            }
        }.execute();
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Exception) {
            throw new AssertionError((Exception) result[0]);
        }
        return (Boolean) result[0];
    }

    @Test
    public void downloadCachesListAndFirstChapterSavesTheBookOnceThenWorksOffline() throws Exception {
        server = startServer(DATA);
        // A cache time of 600000 ms is saved first so that the saved book's timestamps can be
        // checked against it below.
        ConfigCache.saveCloudConfig(json("{\"bookCacheTime\":600000}", CloudConfigInfo.class));
        assertTrue(runTask(book(",\"bookName\":\"星河\"")));

        // Four entries are saved for 1001, the volume entry included.
        assertEquals(4, getChapterSizeIfExists("1001"));
        assertEquals(C1, FileUtil.getFileForText(BookDirUtil.getChapterContentPath("1001", "10010001")));
        Book saved = new BookDao().getBook("1001");
        assertEquals("星河", saved.getBookName());
        // The book is stored as downloaded (status 1), with last chapter order 3 and primary
        // category "0".
        assertEquals(1, saved.getDownloadStatus());
        assertEquals(3, saved.getLastUpdateChapterOrder());
        assertEquals("0", saved.getPrimaryCategory());
        // The online update time is set one cache period before the download time: 600000 ms, with
        // under a second of slack for the run itself.
        long backdated = saved.getDownloadTime() - Long.parseLong(saved.getLastUpdateTimeForOnLine());
        assertTrue(String.valueOf(backdated), backdated >= 600000 && backdated < 601000);

        server.stop();
        server = null;
        offline();
        // The pause means a re-save would record a later download time, so the equal times below
        // show that the offline run reused the stored book.
        Thread.sleep(5);
        assertTrue(runTask(book("")));
        assertEquals(saved.getDownloadTime(), new BookDao().getBook("1001").getDownloadTime());
    }

    @Test
    public void chapterListIsCachedWithBookIdsAndRefetchedWhenUnusable() throws Exception {
        server = startServer(DATA);
        File cache = new File(BookDirUtil.getChapterListPath("1001"));
        // An unreadable cache file is not used; the list is fetched again and the file is
        // overwritten.
        FileUtil.saveFileForText(cache.getPath(), "this is not a chapter list");
        List<ChapterInfo> list = getAndSaveChapterInfoList("1001");
        // The volume entry v1 sits among the first ten entries, so it is dropped, leaving three
        // ids, each tagged with bookId 1001.
        assertEquals(Arrays.asList("10010001", "10010002", "10010003"), ids(list));
        assertEquals("1001", list.get(0).getBookId());
        // With false the call returns all four entries, v1 included.
        assertEquals(4, getAndSaveChapterInfoList("1001", false).size());
        assertTrue(FileUtil.getFileForText(cache.getPath()).contains("\"bookId\":\"1001\""));

        // Book 2002 has an empty list: the call fails with this message and writes no cache file,
        // so its size reads 0.
        Exception empty = assertThrows(Exception.class, () -> getAndSaveChapterInfoList("2002"));
        assertEquals("获取章节列表失败！", empty.getMessage());
        assertFalse(new File(BookDirUtil.getChapterListPath("2002")).exists());
        assertEquals(0, getChapterSizeIfExists("2002"));
        // Book 3003 was never cached, so with no network the call fails with NetworkException.
        offline();
        assertThrows(NetworkException.class, () -> getAndSaveChapterInfoList("3003"));
    }

    @Test
    public void volumeEntriesAreDroppedOnlyWhenOneIsAmongTheFirstTen() {
        // Eleven entries whose only volume is at index 10, just outside the first ten: the same
        // list object comes back untouched.
        List<ChapterInfo> late = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            late.add(json("{\"id\":\"" + i + "\",\"type\":" + (i == 10 ? 1 : 2) + "}", ChapterInfo.class));
        }
        assertSame(late, toNewChapterInfoList(late));
        // A volume at index 0 triggers the filter, which then drops every volume, including the
        // one now at index 11: 12 entries minus 2 gives 10.
        late.add(0, json("{\"id\":\"v\",\"type\":1}", ChapterInfo.class));
        assertEquals(10, toNewChapterInfoList(late).size());
        assertEquals(0, toNewChapterInfoList(null).size());
    }

    @Test
    public void freeChapterIsCachedAndAdvertChapterIsNot() throws Exception {
        server = startServer(DATA);
        shadowOf(SupperApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(C1, getAndSaveChapterContentStr(chapter("10010001", 0, false), book(""), 0, app).getContent());
        // The advert chapter's content is returned but never written to disk, unlike the free
        // chapter's.
        ChapterContent advert = getAndSaveChapterContentStr(chapter("10010002", 0, true), book(""), 1, app);
        assertTrue(advert.getContent().startsWith("书页间"));
        assertFalse(new File(BookDirUtil.getChapterContentPath("1001", "10010002")).exists());

        server.stop();
        server = null;
        offline();
        // With the server stopped and no network, the free chapter still comes back from its disk
        // copy.
        assertEquals(C1, getAndSaveChapterContentStr(chapter("10010001", 0, false), book(""), 0, app).getContent());
    }

    @Test
    public void paidChapterNeedsSignInThenIsBoughtWithCouponsAndCoins() throws Exception {
        server = startServer(DATA);
        ChapterInfo c3 = chapter("10010003", 8, false);
        // A priced chapter with nobody signed in fails with STATUS_NOT_LOGIN before any purchase
        // is tried.
        AutoBuyException notLogin = assertThrows(AutoBuyException.class,
                () -> getAndSaveChapterContentStr(c3, book(""), 2, app));
        assertEquals(STATUS_NOT_LOGIN, notLogin.getStatusCode());

        // The local profile says 30 coins and 5 coupons, yet with auto-buy off the chapter is
        // refused.
        signIn("{\"userID\":\"u1\",\"androidGoldNum\":30,\"coupon\":5}");
        autoBuy(false);
        assertEquals(STATUS_NOT_AUTO_BUY, assertThrows(AutoBuyException.class,
                () -> getAndSaveChapterContentStr(c3, book(""), 2, app)).getStatusCode());

        autoBuy(true);
        ChapterContent content = getAndSaveChapterContentStr(c3, book(""), 2, app);
        assertTrue(content.getContent().startsWith("她循着船票"));
        assertEquals(8f, content.getSelfUsedCoin(), 0f);
        assertEquals("u1", content.getSelfUserId());
        AccountInfo[] balance = new AccountInfo[1];
        AccountTask account = new AccountTask(app, true) { protected void onSuccess(Object r) { balance[0] = (AccountInfo) r; } };
        account.execute();
        waitFor(() -> balance[0] != null);
        // Coupons are spent first: 5 coupons cover 5 of the 8, the other 3 come from the 30 coins,
        // leaving 27.0 on the account re-read from the server.
        assertEquals("27.0 读者", balance[0].getAndroidGoldNum() + " " + account.getAccount().getUserName());
        // The purchase is recorded on the server and in the local bought list, the chapter is
        // unlocked for the reader, and its content is saved to disk.
        assertEquals("10010003", server.data().getAsJsonObject("bought").getAsJsonArray("u1").get(0).getAsString());
        assertEquals(Arrays.asList("10010003"), getBuyedList("1001"));
        assertTrue(BookReadingActivityNew.isChapterUnlocked("10010003"));
        assertTrue(new File(BookDirUtil.getChapterContentPath("1001", "10010003")).exists());
    }

    @Test
    public void vipBookWithVipTimeLeftIsReadWithoutPaying() throws Exception {
        // The server marks the book vip and gives u1 a vipFreeTime of 3600.
        server = startServer(DATA.replace("\"bookFormat\":\"txt\"}", "\"bookFormat\":\"txt\",\"vip\":true}")
                .replace("\"coupon\":5}", "\"coupon\":5,\"vipFreeTime\":3600}"));
        signIn("{\"userID\":\"u1\",\"androidGoldNum\":30,\"coupon\":5}");
        // refresh pulls that vip time into ConfigCache before the chapter is read.
        VipInfoTask.refresh("u1", true);
        assertEquals(3600, ConfigCache.getVipInfo().getVipFreeTime());
        ChapterContent content = getAndSaveChapterContentStr(chapter("10010003", 8, false), book(",\"vip\":true"), 2, app);
        assertTrue(content.getContent().startsWith("她循着船票"));
        // A vip book read during vip time costs nothing: no coin is charged, the server balance
        // stays 30 and nothing is added to the bought list.
        assertEquals(0f, content.getSelfUsedCoin(), 0f);
        assertEquals(30, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("androidGoldNum").getAsInt());
        assertTrue(getBuyedList("1001").isEmpty());
    }

    @Test
    public void serverRefusingAShortBalanceGivesCoinTooLittle() throws Exception {
        // The server holds 2 coins and no coupons while the local profile still claims 30 and 5,
        // so the local check passes and the server's refusal comes back as
        // STATUS_NOT_COIN_TOO_LITTLE.
        server = startServer(DATA.replace("\"androidGoldNum\":30,\"coupon\":5", "\"androidGoldNum\":2,\"coupon\":0"));
        signIn("{\"userID\":\"u1\",\"androidGoldNum\":30,\"coupon\":5}");
        autoBuy(true);
        AutoBuyException e = assertThrows(AutoBuyException.class,
                () -> getAndSaveChapterContentStr(chapter("10010003", 8, false), book(""), 2, app));
        assertEquals(STATUS_NOT_COIN_TOO_LITTLE, e.getStatusCode());
        // The exception carries the chapter index that was passed in, 2, and the server balance is
        // left at 2.
        assertEquals(2, e.getIndex());
        assertEquals(2, server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("androidGoldNum").getAsInt());
        assertTrue(getBuyedList("1001").isEmpty());
    }

    @Test
    public void errorsMapToNetworkOrTheServersOwnOrRetryCodes() throws Exception {
        server = startServer(DATA);
        Exception refused = assertThrows(Exception.class,
                () -> getAndSaveChapterContentStr(chapter("zz", 0, false), book(""), 0, app));
        // A server refusal keeps the server's own message unchanged.
        assertEquals("no such chapter: zz", refused.getMessage());
        offline();
        assertThrows(NetworkException.class, () -> getAndSaveChapterContentStr(chapter("10010001", 0, false), book(""), 0, app));

        assertEquals(ErrorCode.CODE_NORMAL, getErrorCode(null));
        assertEquals(ErrorCode.CODE_001, getErrorCode(new android.os.NetworkOnMainThreadException()));
        assertEquals(ErrorCode.CODE_NORMAL, getErrorCode(new RuntimeException()));
    }

    @Test
    public void canAutoDownloadChecksInOrder() {
        ChapterInfo c3 = chapter("10010003", 8, false);
        // A null chapter gives STATUS_EXCEPTION, and a chapter priced 0 gives STATUS_OK straight
        // away.
        assertEquals(STATUS_EXCEPTION, canAutoDownload(null, book(""), 8));
        assertEquals(STATUS_OK, canAutoDownload(chapter("10010001", 0, false), book(""), 0));
        // The per-book free_read_1001 flag on its own leaves the chapter at STATUS_NOT_LOGIN; the
        // global KEY_FREE_READ flag frees it, and so does a book with free set.
        prefs(BookDirUtil.PREFS_BOOK_SETTINGS).edit().putBoolean("free_read_1001", true).commit();
        assertEquals(STATUS_NOT_LOGIN, canAutoDownload(c3, book(""), 8));
        prefs(ConfigCache.PREFS).edit().putBoolean(ConfigCache.KEY_FREE_READ, true).commit();
        assertEquals(STATUS_OK, canAutoDownload(c3, book(""), 8));
        prefs(ConfigCache.PREFS).edit().putBoolean(ConfigCache.KEY_FREE_READ, false).commit();
        assertEquals(STATUS_OK, canAutoDownload(c3, book(",\"free\":true"), 8));
        // Saved vip time frees a vip book but not an ordinary one, which stays at
        // STATUS_NOT_LOGIN.
        ConfigCache.saveVipInfo(json("{\"vipFreeTime\":3600}", VipInfo.class));
        assertEquals(STATUS_OK, canAutoDownload(c3, book(",\"vip\":true"), 8));
        assertEquals(STATUS_NOT_LOGIN, canAutoDownload(c3, book(""), 8));
        // A chapter marked as bought in the reader passes whatever its price.
        BookReadingActivityNew.notifyChapterBought("10010003");
        assertEquals(STATUS_OK, canAutoDownload(c3, book(""), 8));

        ChapterInfo c4 = chapter("10010004", 16, false);
        // A globalFree user passes at any price.
        signIn("{\"userID\":\"u1\",\"globalFree\":true}");
        assertEquals(STATUS_OK, canAutoDownload(c4, book(""), 16));
        // The balance is 12.7 coins plus 3 coupons, 15.7 in all. needBuyAll is reported before the
        // balance is looked at, and the full price of 16 exceeds 15.7.
        signIn("{\"userID\":\"u1\",\"androidGoldNum\":12.7,\"coupon\":3}");
        assertEquals(STATUS_NEED_BUY_ALL_CHAPTER, canAutoDownload(c4, book(",\"needBuyAll\":true"), 16));
        assertEquals(STATUS_NOT_COIN_TOO_LITTLE, canAutoDownload(c4, book(""), 16));
        // At the discounted price of 15 the balance suffices, so the auto-buy switch decides; with
        // it on the result is STATUS_OK until the network is cut.
        Book discounted = book(",\"discount\":true,\"discountGoldNum\":15");
        assertEquals(STATUS_NOT_AUTO_BUY, canAutoDownload(c4, discounted, 16));
        autoBuy(true);
        assertEquals(STATUS_OK, canAutoDownload(c4, discounted, 16));
        offline();
        assertEquals(STATUS_NOT_CONNECTION_INTERNET, canAutoDownload(c4, discounted, 16));
    }

    @Test
    public void boughtListAppendsOrReplacesAndUnlocksItsChapters() {
        // An empty list saves nothing and returns false; appending keeps duplicates, so 10010012
        // is stored twice.
        assertFalse(addAndSaveBuyedList(new ArrayList<>(), "1001"));
        assertTrue(addAndSaveBuyedList(Arrays.asList("10010011", "10010012"), "1001"));
        assertTrue(addAndSaveBuyedList(Arrays.asList("10010012"), "1001"));
        assertEquals(Arrays.asList("10010011", "10010012", "10010012"), getBuyedList("1001"));
        // The New variant replaces the stored list, yet chapters unlocked by earlier calls stay
        // unlocked.
        assertTrue(addAndSaveBuyedListNew(Arrays.asList("10010013"), "1001"));
        assertEquals(Arrays.asList("10010013"), getBuyedList("1001"));
        assertTrue(BookReadingActivityNew.isChapterUnlocked("10010011") && BookReadingActivityNew.isChapterUnlocked("10010013"));

        // Content counts as valid from 20 characters on: 19 fail, 20 pass.
        assertFalse(isValidContent("一二三四五六七八九十一二三四五六七八九"));
        assertTrue(isValidContent("一二三四五六七八九十一二三四五六七八九十"));
    }

    private static List<String> ids(List<ChapterInfo> list) {
        List<String> ids = new ArrayList<>();
        for (ChapterInfo c : list) {
            ids.add(c.getId());
        }
        return ids;
    }
}
