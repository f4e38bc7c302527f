package com.pelverix.task;

import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.DbManager;
import com.pelverix.model.AppFlags;
import com.pelverix.model.Book;
import com.pelverix.model.BookDetail;
import com.pelverix.model.BookTag;
import com.pelverix.model.ChapterList;
import com.pelverix.model.PrimaryTitleItem;
import com.pelverix.util.BookDirUtil;

import bookshop.BookshopServer;
import config.AppConfig;
import tools.FileUtil;
import tools.GsonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTasksTest {

    private final Context app = SupperApplication.getInstance();
    private final List<Object> out = new ArrayList<>();
    private BookshopServer server;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString("{\"books\":["
                + "{\"bookID\":\"1001\",\"bookName\":\"Alpha\",\"author\":\"Ann\",\"primaryCategory\":\"fantasy\","
                + "\"bookTags\":[{\"id\":\"t1\",\"name\":\"Hot\"}],"
                + "\"recommendBooks\":{\"title\":\"Also read\",\"books\":[{\"bookID\":\"1002\",\"bookName\":\"Beta\"}]}},"
                + "{\"bookID\":\"1002\",\"bookName\":\"Beta\",\"primaryCategory\":\"fantasy\"},"
                + "{\"bookID\":\"1003\",\"bookName\":\"Gamma\",\"primaryCategory\":\"fantasy\"},"
                + "{\"bookID\":\"1004\",\"bookName\":\"Delta\",\"primaryCategory\":\"city\"}],"
                + "\"primaryTitles\":{\"male\":[{\"id\":\"1\",\"name\":\"Hot\"},{\"id\":\"2\",\"name\":\"VIP\"},{\"id\":\"3\",\"name\":\"vip\"}]}}")
                .getAsJsonObject();
        JsonArray chapters = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            chapters.add(JsonParser.parseString("{\"id\":\"c" + i + "\",\"name\":\"第" + i + "章\",\"order\":" + i
                    + ",\"type\":2,\"content\":\"正文 " + i + "\"}"));
        }
        JsonObject byBook = new JsonObject();
        byBook.add("1001", chapters);
        data.add("chapters", byBook);
        server = startServer(data);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object await(BaseRoboAsyncTask<?> task) {
        task.execute();
        waitFor(() -> !out.isEmpty());
        return out.remove(0);
    }

    private Object await(com.core.sdk.task.BaseTask<?> task) {
        task.execute();
        waitFor(() -> !out.isEmpty());
        return out.remove(0);
    }

    @Test
    public void bookInfoTaskGetsTheBookEitherWay() {
        BookDetail detail = (BookDetail) await(new BookInfoTask(app, 1, 1001, 0) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("Alpha", detail.getBookName());
        detail = (BookDetail) await(new BookInfoTask(app, 1, 1004, 0) { protected void onSuccess(Object r) { out.add(r); } }
                .setUseAlternate(true));
        assertEquals("Delta", detail.getBookName());
    }

    @Test
    public void chapterListTaskGoesPageByPage() {
        ChapterList page = (ChapterList) await(new ChapterListTask(app, "1001", 1) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals(20, page.getChapters().size());
        assertEquals("第1章", page.getChapters().get(0).getName());
        assertFalse(page.isEnd());
        page = (ChapterList) await(new ChapterListTask(app, "1001", 2) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("c21", page.getChapters().get(0).getId());
        assertEquals(5, page.getChapters().size());
        assertTrue(page.isEnd());
    }

    @Test
    public void chapterContentTaskFetchesDecodesAndSavesThenReadsTheFile() throws Exception {
        // An empty preview file counts as a miss.
        File file = new File(BookDirUtil.getBookDir() + "preview/c3.pre");
        FileUtil.saveFileForText(file.getPath(), "");
        assertEquals("正文 3", await(new ChapterContentTask("c3") { protected void onSuccess(Object r) { out.add(r); } }));
        assertEquals("正文 3", FileUtil.getFileForText(file.getPath()));

        FileUtil.saveFileForText(file.getPath(), "kept");
        ChapterContentTask again = new ChapterContentTask("c3") { protected void onSuccess(Object r) { out.add(r); } };
        assertEquals("kept", await(again));
        assertTrue(again.isFromCache());

        Exception e = (Exception) await(new ChapterContentTask("c99") { protected void onException(Exception x) { out.add(x); } });
        assertEquals("章节内容获取失败", e.getMessage());
    }

    @Test
    public void relatedBooksTaskLeavesOutTheBookAndOutsideDebugTheShelf() {
        DbManager.getBookDao().saveBook(GsonHolder.getGson().fromJson("{\"bookID\":\"1002\"}", Book.class));
        assertEquals("[1003]", ids(await(new RelatedBooksTask("1001") { protected void onSuccess(List<Book> r) { out.add(r); } })));

        app.getSharedPreferences(AppConfig.PREFS, 0).edit().putBoolean(AppFlags.KEY_DEBUG_MODEL, true).commit();
        assertEquals("[1002, 1003]", ids(await(new RelatedBooksTask("1001") { protected void onSuccess(List<Book> r) { out.add(r); } })));
        // A failed request gives an empty list.
        assertEquals("[]", ids(await(new RelatedBooksTask("9") { protected void onSuccess(List<Book> r) { out.add(r); } })));
    }

    private static String ids(Object books) {
        List<String> ids = new ArrayList<>();
        for (Book b : (List<Book>) books) {
            ids.add(b.getBookID());
        }
        return ids.toString();
    }

    @Test
    public void primaryTitleTaskDropsTheFirstVipAndFailsOnAnEmptyList() {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) await(new PrimaryTitleTask(app, "male") { protected void onSuccess(Object r) { out.add(r); } })) {
            names.add(((PrimaryTitleItem) item).getName());
        }
        assertEquals("[Hot, vip]", names.toString());
        Exception e = (Exception) await(new PrimaryTitleTask(app, "female") { protected void onException(Exception x) { out.add(x); } });
        assertEquals("loadPrimayTitle() result is empty", e.getMessage());
    }

    @Test
    public void recommendBooksTaskPutsTheRecommendationGroupFirstAmongTheTags() {
        BookDetail detail = (BookDetail) await(new RecommendBooksTask(app, "1001", "x") { protected void onSuccess(Object r) { out.add(r); } });
        List<BookTag> tags = detail.getBookTags();
        assertEquals("1234", tags.get(0).getId());
        assertEquals("Also read", tags.get(0).getName());
        assertEquals("Beta", tags.get(0).getBooks().get(0).getBookName());
        assertEquals("Hot", tags.get(1).getName());
    }
}
