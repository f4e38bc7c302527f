package com.pelverix.task;

import static com.pelverix.TestSupport.startServer;
import static com.pelverix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelverix.base.BaseRoboAsyncTask;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.AccountInfo;
import com.pelverix.model.CategoryItem;
import com.pelverix.model.CommentList;
import com.pelverix.model.DiscussResult.DiscussHeader;
import com.pelverix.model.DiscussResult.DiscussReply;
import com.pelverix.model.PageItem;
import com.pelverix.model.ResourceItem;
import com.pelverix.model.ShelfStatus;
import com.pelverix.model.UserInfo;
import com.pelverix.util.ConfigCache;

import bookshop.BookshopServer;
import tools.GsonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderTasksTest {

    private static final String USER = "{\"id\":\"u2\",\"icon\":\"/i/u2.png\",\"nick\":\"Nia\",\"intro\":\"Reads a lot\"}";
    private final Context app = SupperApplication.getInstance();
    private final List<Object> out = new ArrayList<>();
    private BookshopServer server;

    @Before
    public void start() throws Exception {
        JsonObject data = JsonParser.parseString("{\"books\":[{\"bookID\":\"1001\",\"bookName\":\"Alpha\"},"
                + "{\"bookID\":\"1002\",\"bookName\":\"Beta\",\"onShelf\":false}],"
                + "\"accounts\":[{\"userID\":\"u1\",\"userName\":\"Reader\",\"goldNum\":120,\"coupon\":5}],"
                + "\"categories\":[{\"id\":7,\"name\":\"Fantasy\",\"children\":[{\"id\":71,\"name\":\"Eastern\"}]}],"
                + "\"resources\":[{\"id\":\"r1\",\"name\":\"Banner\",\"url\":\"/pages/r1\"}],"
                + "\"texts\":{\"hello\":\"你好\"},"
                + "\"posts\":[{\"id\":\"p1\",\"user\":" + USER + ",\"addTime\":\"2024-01-01\",\"intro\":\"Post body\",\"praiseCount\":3,"
                + "\"praiseUsers\":[" + USER + "],\"replies\":[{\"replyId\":\"x1\",\"intro\":\"First!\",\"user\":" + USER + "}]}],"
                + "\"discussions\":[{\"id\":\"d1\",\"user\":" + USER + ",\"createDate\":\"2024-02-02\",\"content\":\"Talk\",\"pariseNum\":1}]}")
                .getAsJsonObject();
        JsonArray comments = new JsonArray();
        JsonArray replies = new JsonArray();
        for (int i = 1; i <= 45; i++) {
            replies.add(JsonParser.parseString("{\"id\":\"y" + i + "\",\"content\":\"reply " + i + "\",\"user\":" + USER + ",\"floorUser\":" + USER + "}"));
        }
        for (int i = 1; i <= 12; i++) {
            comments.add(JsonParser.parseString("{\"id\":\"m" + i + "\",\"user\":" + USER + ",\"content\":\"comment " + i
                    + "\",\"ranking\":4,\"rank\":2,\"replys\":[{\"id\":\"y\",\"content\":\"ok\"}]}"));
        }
        data.getAsJsonArray("discussions").get(0).getAsJsonObject().add("replys", replies);
        JsonObject byBook = new JsonObject();
        byBook.add("1001", comments);
        data.add("comments", byBook);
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

    @Test
    public void accountTaskGetsTheBalanceAndOnRequestTheAccount() {
        ConfigCache.saveUserInfo(GsonHolder.getGson().fromJson("{\"userID\":\"u1\"}", UserInfo.class));
        AccountTask task = new AccountTask(app, true) { protected void onSuccess(Object r) { out.add(r); } };
        assertEquals(120, ((AccountInfo) await(task)).getGoldNum());
        assertEquals("Reader", task.getAccount().getUserName());
        task = new AccountTask(app, false) { protected void onSuccess(Object r) { out.add(r); } };
        assertEquals(5, ((AccountInfo) await(task)).getCoupon());
        assertNull(task.getAccount());
    }

    @Test
    public void categoryResourceAndShelfStatusTasksReturnWhatTheServerHolds() {
        CategoryItem category = (CategoryItem) await(new CategoryTask(app, 7) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("Eastern", category.getChildren().get(0).getName());
        ResourceItem resource = (ResourceItem) await(new ResourceTask(app, "r1") { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("/pages/r1", resource.getUrl());
        assertTrue(((ShelfStatus) await(new ShelfStatusTask(app, "1001") { protected void onSuccess(Object r) { out.add(r); } })).isOnShelf());
        assertFalse(((ShelfStatus) await(new ShelfStatusTask(app, "1002") { protected void onSuccess(Object r) { out.add(r); } })).isOnShelf());
    }

    @Test
    public void textTaskFallsBackToItsInputWhenTheServerAnswersAnError() {
        assertEquals("你好", await(new TextTask(app, "hello") { protected void onSuccess(Object r) { out.add(r); } }));
        assertEquals("unknown", await(new TextTask(app, "unknown") { protected void onSuccess(Object r) { out.add(r); } }));
    }

    @Test
    public void pageAndCommentListTasksGiveTheBooksCommentsPageByPage() {
        PageItem info = (PageItem) await(new PageTask(app, "1001") { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("Alpha", info.getBookName());
        assertEquals(12, info.getCommentCount());
        CommentList page = (CommentList) await(new CommentListTask(app, "1001", 1) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals(10, page.getComments().size());
        assertEquals("comment 1", page.getComments().get(0).getContent());
        assertEquals(1, page.getComments().get(0).getReply());
        page = (CommentList) await(new CommentListTask(app, "1001", 2) { protected void onSuccess(Object r) { out.add(r); } });
        assertEquals("[comment 11, comment 12]", "[" + page.getComments().get(0).getContent() + ", " + page.getComments().get(1).getContent() + "]");
        assertTrue(page.isEnd());
    }

    /** Runs a DiscussDetailTask and records what it passes on: end flag, header (if any), replies. */
    private List<Object> discuss(String id, int mode, int page) {
        List<Object> seen = new ArrayList<>();
        new DiscussDetailTask(app, id, mode, page) {
            protected void onEnd(boolean end) { seen.add(end); }
            protected void onHeader(DiscussHeader header) { seen.add(header); }
            protected void onReplies(List<DiscussReply> replies) { seen.add(replies); }
        }.execute();
        waitFor(() -> seen.size() >= 2);
        return seen;
    }

    @Test
    public void discussDetailTaskMapsPostsCommentsAndDiscussionsAndPassesTheHeaderOnPageOne() {
        List<Object> post = discuss("p1", 0, 1);
        DiscussHeader header = (DiscussHeader) post.get(1);
        assertEquals("Reads a lot", header.getIntro());
        assertEquals("Post body", header.getContent());
        assertEquals(3, header.getPraiseCount());
        assertEquals(1, header.getCommentCount());
        assertEquals("First!", ((List<DiscussReply>) post.get(2)).get(0).getContent());

        header = (DiscussHeader) discuss("m3", 2, 1).get(1);
        assertEquals(4, header.getStars());
        assertEquals(2, header.getPraiseCount());
        assertEquals("Alpha", header.getBook().getBookName());

        List<Object> first = discuss("d1", 3, 1);
        assertEquals(false, first.get(0));
        assertEquals("2024-02-02", ((DiscussHeader) first.get(1)).getDate());
        assertEquals(40, ((List<?>) first.get(2)).size());
        List<Object> second = discuss("d1", 3, 2);
        assertEquals(2, second.size());
        assertEquals(true, second.get(0));
        assertEquals("reply 41", ((List<DiscussReply>) second.get(1)).get(0).getContent());

        // Another mode maps nothing.
        List<Object> none = discuss("d1", 4, 1);
        assertEquals(false, none.get(0));
        assertNull(none.get(1));
        assertNull(none.get(2));
    }
}
