/*
 * Runs each book-related task against a local bookshop server and checks what the task hands to
 * its callback. The server holds books, chapters, comments, titles, categories, resources, texts,
 * posts and discussions. Each task is an anonymous subclass whose success or error hook adds the
 * result to out. await() starts the task, runs the main looper until something arrives and removes
 * it, so out is empty again for the next call. Discussion tasks report through three hooks and are
 * collected by discuss() instead.
 */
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
import com.pelverix.model.*;
import com.pelverix.model.DiscussResult.DiscussHeader;
import com.pelverix.model.DiscussResult.DiscussReply;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTasksTest {

    /**
     * One user object reused as the author of posts, comments and discussions and as a praising
     * user.
     */
    private static final String U = "{id:'u2',nick:'Nia',intro:'Reads a lot'}";
    private final Context app = SupperApplication.getInstance();
    /**
     * Results handed over by the task callbacks, taken in arrival order by await().
     */
    private final List<Object> out = new ArrayList<>();
    private BookshopServer server;

    @Before
    public void start() throws Exception {
        // Gson's parser is lenient, so single quotes and bare keys are accepted. Book 1002 is off
        // the shelf, 1001 carries a tag and a recommendation group, and 1004 has no
        // primaryCategory.
        JsonObject data = JsonParser.parseString("{books:["
                + "{bookID:'1001',bookName:'Alpha',primaryCategory:'sf',bookTags:[{id:'t1',name:'Hot'}],"
                + "recommendBooks:{title:'Also read',books:[{bookID:'1002',bookName:'Beta'}]}},"
                + "{bookID:'1002',bookName:'Beta',primaryCategory:'sf',onShelf:false},"
                + "{bookID:'1003',bookName:'Gamma',primaryCategory:'sf'},{bookID:'1004',bookName:'Delta'}],"
                + "chapters:{'1001':[]},comments:{'1001':[]},"
                + "primaryTitles:{male:[{name:'Hot'},{name:'VIP'},{name:'vip'}]},"
                + "categories:[{id:7,name:'Fantasy',children:[{id:71,name:'Eastern'}]}],"
                + "resources:[{id:'r1',url:'/pages/r1'}],texts:{hello:'你好'},"
                + "posts:[{id:'p1',user:" + U + ",intro:'Post',praiseCount:3,praiseUsers:[" + U + "],replies:[{intro:'First!'}]}],"
                + "discussions:[{id:'d1',user:" + U + ",createDate:'2024-02-02',replys:[]}]}").getAsJsonObject();
        JsonArray replies = data.getAsJsonArray("discussions").get(0).getAsJsonObject().getAsJsonArray("replys");
        // Gives book 1001 chapters c1 to c45 and the discussion 45 replies, plus a comment for
        // each of the first 12; each comment holds one empty reply, so its reply count is 1.
        for (int i = 1; i <= 45; i++) {
            replies.add(JsonParser.parseString("{content:'reply " + i + "'}"));
            data.getAsJsonObject("chapters").getAsJsonArray("1001").add(JsonParser.parseString(
                    "{id:'c" + i + "',name:'第" + i + "章',type:2,content:'正文 " + i + "'}"));
            if (i <= 12) {
                data.getAsJsonObject("comments").getAsJsonArray("1001").add(JsonParser.parseString(
                        "{id:'m" + i + "',user:" + U + ",content:'comment " + i + "',ranking:4,rank:2,replys:[{}]}"));
            }
        }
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

    /**
     * A second overload for tasks of the other base class; both start and await the same way.
     */
    private Object await(com.core.sdk.task.BaseTask<?> task) {
        task.execute();
        waitFor(() -> !out.isEmpty());
        return out.remove(0);
    }

    @Test
    public void bookInfoTaskGetsTheBookEitherWay() {
        assertEquals("Alpha", ((BookDetail) await(new BookInfoTask(app, 1, 1001, 0) { protected void onSuccess(Object r) { out.add(r); } }))
                .getBookName());
        // setUseAlternate(true) takes the other request path and still returns the book.
        assertEquals("Delta", ((BookDetail) await(new BookInfoTask(app, 1, 1004, 0) { protected void onSuccess(Object r) { out.add(r); } }
                .setUseAlternate(true))).getBookName());
    }

    @Test
    public void chapterAndCommentListTasksGoPageByPage() {
        ChapterList page = (ChapterList) await(new ChapterListTask(app, "1001", 1) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("第1章", page.getChapters().get(0).getName());
        assertFalse(page.isEnd());
        // Chapter pages hold 20: page 3 starts at (3 − 1) × 20 + 1 = 41, and only c41 to c45
        // exist, so it has 5 chapters and is the end.
        page = (ChapterList) await(new ChapterListTask(app, "1001", 3) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("c41", page.getChapters().get(0).getId());
        assertEquals(5, page.getChapters().size());
        assertTrue(page.isEnd());

        assertEquals(12, ((PageItem) await(new PageTask(app, "1001") { protected void onSuccess(Object r) { out.add(r); } })).getCommentCount());
        // Comment pages hold 10: page 2 starts with comment 11 and holds the last 2 of the 12.
        CommentList comments = (CommentList) await(new CommentListTask(app, "1001", 2) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("comment 11", comments.getComments().get(0).getContent());
        assertEquals(1, comments.getComments().get(0).getReply());
        assertEquals(2, comments.getComments().size());
    }

    @Test
    public void chapterContentTaskFetchesDecodesAndSavesThenReadsTheFile() throws Exception {
        String file = BookDirUtil.getBookDir() + "preview/c3.pre";
        FileUtil.saveFileForText(file, ""); // an empty file counts as a miss
        ChapterContentTask task = new ChapterContentTask("c3") { protected void onSuccess(Object r) { out.add(r); } };
        // After a miss the content is fetched, returned and written into the preview file.
        assertEquals("正文 3", await(task));
        assertFalse(task.isFromCache());
        assertEquals("正文 3", FileUtil.getFileForText(file));
        FileUtil.saveFileForText(file, "kept");
        task = new ChapterContentTask("c3") { protected void onSuccess(Object r) { out.add(r); } };
        // A non-empty file is returned as it stands, without a request, and the task reports it
        // came from the cache.
        assertEquals("kept", await(task));
        assertTrue(task.isFromCache());

        // Chapter c99 is not on the server, so onException gets the fetch-failed message.
        Exception e = (Exception) await(new ChapterContentTask("c99") { protected void onException(Exception x) { out.add(x); } });
        assertEquals("章节内容获取失败", e.getMessage());
    }

    @Test
    public void relatedBooksTaskLeavesOutTheBookAndOutsideDebugTheShelf() {
        // Saving 1002 to the local book table puts it on the shelf, so outside debug mode it is
        // left out. Book 1001 itself and 1004 appear in neither list.
        DbManager.getBookDao().saveBook(GsonHolder.getGson().fromJson("{bookID:'1002'}", Book.class));
        assertEquals("[1003]", ids(await(new RelatedBooksTask("1001") { protected void onSuccess(List<Book> r) { out.add(r); } })));
        // Turns debug mode on in the app preferences; mode 0 is private mode.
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
        List<PrimaryTitleItem> items = (List<PrimaryTitleItem>) await(new PrimaryTitleTask(app, "male") { protected void onSuccess(Object r) { out.add(r); } });
        // Of Hot, VIP and vip only the upper-case VIP is dropped; the lower-case one stays.
        assertEquals("Hot vip", items.get(0).getName() + " " + items.get(1).getName());
        assertEquals(2, items.size());
        // The server has no female titles, so the empty result is reported as an error.
        Exception e = (Exception) await(new PrimaryTitleTask(app, "female") { protected void onException(Exception x) { out.add(x); } });
        assertEquals("loadPrimayTitle() result is empty", e.getMessage());
    }

    @Test
    public void recommendBooksTaskPutsTheRecommendationGroupFirstAmongTheTags() {
        List<BookTag> tags = ((BookDetail) await(new RecommendBooksTask(app, "1001", "x") { protected void onSuccess(Object r) { out.add(r); } }))
                .getBookTags();
        // The recommendation group becomes tag 0 with id 1234, the group's title and its books,
        // and the book's own tag moves to index 1.
        assertEquals("1234 Also read Beta", tags.get(0).getId() + " " + tags.get(0).getName() + " " + tags.get(0).getBooks().get(0).getBookName());
        assertEquals("Hot", tags.get(1).getName());
    }

    @Test
    public void categoryResourceShelfAndTextTasksAnswerFromTheServer() {
        assertEquals("Eastern", ((CategoryItem) await(new CategoryTask(app, 7) { protected void onSuccess(Object r) { out.add(r); } }))
                .getChildren().get(0).getName());
        assertEquals("/pages/r1", ((ResourceItem) await(new ResourceTask(app, "r1") { protected void onSuccess(Object r) { out.add(r); } })).getUrl());
        // A book without an onShelf field counts as on the shelf; 1002 sets it to false.
        assertTrue(((ShelfStatus) await(new ShelfStatusTask(app, "1001") { protected void onSuccess(Object r) { out.add(r); } })).isOnShelf());
        assertFalse(((ShelfStatus) await(new ShelfStatusTask(app, "1002") { protected void onSuccess(Object r) { out.add(r); } })).isOnShelf());
        assertEquals("你好", await(new TextTask(app, "hello") { protected void onSuccess(Object r) { out.add(r); } }));
        // A text the server doesn't know comes back as it went.
        assertEquals("unknown", await(new TextTask(app, "unknown") { protected void onSuccess(Object r) { out.add(r); } }));
    }

    /** Runs a DiscussDetailTask and records what it passes on: end flag, header (if any), replies. */
    private List<Object> discuss(String id, int mode, int page) {
        List<Object> seen = new ArrayList<>();
        // Each hook appends what it gets, so the list reads end flag, then header, then replies.
        new DiscussDetailTask(app, id, mode, page) {
            protected void onEnd(boolean end) { seen.add(end); }
            protected void onHeader(DiscussHeader header) { seen.add(header); }
            protected void onReplies(List<DiscussReply> replies) { seen.add(replies); }
        }.execute();
        // Two entries are enough, since a later page passes no header, only the end flag and the
        // replies.
        waitFor(() -> seen.size() >= 2);
        return seen;
    }

    @Test
    public void discussDetailTaskMapsEachModeAndPassesTheHeaderOnPageOneOnly() {
        List<Object> post = discuss("p1", 0, 1);
        DiscussHeader header = (DiscussHeader) post.get(1);
        // Mode 0 reads a post: the intro comes from the user, the content from the post, praise 3
        // from praiseCount and comment count 1 from its one reply.
        assertEquals("Reads a lot Post 3 1", header.getIntro() + " " + header.getContent() + " " + header.getPraiseCount() + " " + header.getCommentCount());
        assertEquals("First!", ((List<DiscussReply>) post.get(2)).get(0).getContent());

        header = (DiscussHeader) discuss("m3", 2, 1).get(1);
        // Mode 2 reads comment m3: stars 4 from ranking, praise 2 from rank, and the book is 1001.
        assertEquals("4 2 Alpha", header.getStars() + " " + header.getPraiseCount() + " " + header.getBook().getBookName());

        List<Object> first = discuss("d1", 3, 1);
        assertEquals(false, first.get(0));
        assertEquals("2024-02-02", ((DiscussHeader) first.get(1)).getDate());
        // Mode 3 reads a discussion in pages of 40 replies. Page 1 has 40 and is not the end; page
        // 2 has no header and holds the remaining 45 − 40 = 5, starting at reply 41.
        assertEquals(40, ((List<?>) first.get(2)).size());
        List<Object> second = discuss("d1", 3, 2);
        assertEquals(2, second.size());
        assertEquals(true, second.get(0));
        assertEquals("reply 41", ((List<DiscussReply>) second.get(1)).get(0).getContent());

        assertEquals("[false, null, null]", discuss("d1", 4, 1).toString()); // no such mode
    }
}
