/*
 * Exercises StatUploader against a local bookshop server and the StatDao table. Events become
 * waiting rows and are sent in batches, and when the server fails they are marked failed with a
 * try count and time and retried once a wait has passed. Tests write the cloud config first, since
 * batch size, the offline row limit and whether events are stored at all are read from it. Uploads
 * run on TaskService executor A, so every check follows drain().
 */
package app.stat;

import static com.pelverix.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.event.EventAction;
import app.event.StatEvent;

import com.core.sdk.task.TaskService;
import com.google.gson.JsonElement;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.StatDao;
import com.pelverix.model.ErrorReport;
import com.pelverix.model.temp.SFHelper;
import com.pelverix.util.ConfigCache;

import bookshop.BookshopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {

    private static final long MIN = 60000;
    private BookshopServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void cloudConfig(String json) {
        SupperApplication.getInstance().getSharedPreferences(ConfigCache.PREFS, Context.MODE_PRIVATE)
                .edit().putString(ConfigCache.KEY_CLOUD_CONFIG, json).commit();
    }

    private static StatEvent event(String target) {
        StatEvent e = StatEvent.getNewInstance();
        e.setTarget(target);
        e.setAction(EventAction.click.name());
        return e;
    }

    /** Waits until the tasks submitted so far have run (executor A has one thread). */
    private static void drain() throws Exception {
        // Executor A runs tasks one at a time in order, so this empty task finishes only after
        // every upload queued before it, and get() blocks until then.
        TaskService.getExecutorA().submit(() -> { }).get();
    }

    private List<String> received(String key) {
        List<String> out = new ArrayList<>();
        // Read under the data object's lock; a key that was never sent gives an empty list.
        synchronized (server.data()) {
            if (server.data().has(key)) {
                for (JsonElement e : server.data().getAsJsonArray(key)) {
                    // Stat records are identified by their target, error reports by their message.
                    out.add(e.getAsJsonObject().get(key.equals("stat_records") ? "target" : "message").getAsString());
                }
            }
        }
        return out;
    }

    private static List<String> queued(UploadStatus status, int submitCount) {
        List<String> out = new ArrayList<>();
        for (StatEvent e : StatDao.getWaitUploadList(status.value, submitCount)) {
            out.add(e.getTarget());
        }
        return out;
    }

    @Test
    public void addToDbQueuesEventsAndSendsOnlyFullBatches() throws Exception {
        // With A16 at 2, one waiting row is not a full batch, so nothing is sent and a stays
        // waiting.
        cloudConfig("{\"A16\":2}");
        server = startServer("{}");
        SFHelper.addToDB(event("a"));
        drain();
        assertEquals(Collections.emptyList(), received("stat_records"));
        assertEquals(Arrays.asList("a"), queued(UploadStatus.upload_wait, 0));

        // Stored while offline; the next event makes two full batches and leaves one row waiting.
        StatDao.create(event("b"));
        StatDao.create(event("c"));
        StatDao.create(event("d"));
        // Five rows now wait: the oldest four go as two batches of two, and the newest, e, is left
        // since one row is no full batch.
        SFHelper.addToDB(event("e"));
        drain();
        assertEquals(Arrays.asList("a", "b", "c", "d"), received("stat_records"));
        assertEquals(Arrays.asList("e"), queued(UploadStatus.upload_wait, 0));
    }

    @Test
    public void withoutNetworkEventsStayQueuedStoringFollowsA18AndOnlyTheNewestA17Stay() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) SupperApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        cloudConfig("{\"A17\":2}");
        StatDao.create(event("a"));
        StatDao.create(event("b"));
        // With no active network and A17 at 2, the table holds a and b already, so adding c drops
        // the oldest and keeps b and c.
        StatUploader.addToDB2(event("c"));
        drain();
        assertEquals(Arrays.asList("b", "c"), queued(UploadStatus.upload_wait, 0));

        // With A18 at 0 neither d nor an empty event is stored, so the queue is unchanged.
        cloudConfig("{\"A17\":2,\"A18\":0}");
        StatUploader.addToDB2(event("d"));
        StatUploader.addToDB2(new StatEvent());
        drain();
        assertEquals(Arrays.asList("b", "c"), queued(UploadStatus.upload_wait, 0));
    }

    @Test
    public void addToDb2AndSubmitForStatRecordSendWhateverWaits() throws Exception {
        server = startServer("{}");
        // No cloud config is written here; addToDB2 sends a at once, and submitForStatRecord then
        // sends b, which was stored without any upload.
        StatUploader.addToDB2(event("a"));
        drain();
        assertEquals(Arrays.asList("a"), received("stat_records"));

        StatDao.create(event("b"));
        StatUploader.submitForStatRecord();
        drain();
        assertEquals(Arrays.asList("a", "b"), received("stat_records"));
        assertEquals(0, StatDao.getCountByStatus(UploadStatus.upload_wait.value));
    }

    @Test
    public void aBatchTheServerFailsIsMarkedFailedAndSentAgainOnceItsWaitHasPassed() throws Exception {
        cloudConfig("{\"A16\":2}");
        // Starts a server only to stop it, so the app points at an address that no longer answers
        // and the batch of a and b fails.
        startServer("{}").stop();
        StatUploader.addToDB(event("a"));
        StatUploader.addToDB(event("b"));
        drain();
        // Both rows are now upload_fail with a try count of 1; the list is kept for their temp
        // ids.
        List<StatEvent> failed = StatDao.getWaitUploadList(UploadStatus.upload_fail.value, 1);
        assertEquals(Arrays.asList("a", "b"), queued(UploadStatus.upload_fail, 1));

        server = startServer("{}");
        // The failure was just recorded, so both rows are still inside their first wait and
        // nothing is sent.
        StatUploader.submitForStatRecord();
        drain();
        assertEquals(Collections.emptyList(), received("stat_records"));

        List<String> ids = Arrays.asList(failed.get(0).getTempRid(), failed.get(1).getTempRid());
        // Back-dates the failure by 11 minutes, past the 10-minute first wait, so the next submit
        // sends both rows and they leave the failed list.
        StatDao.updateStatusByIds(UploadStatus.upload_fail.value, ids, 1, System.currentTimeMillis() - 11 * MIN);
        StatUploader.submitForStatRecord();
        drain();
        assertEquals(Arrays.asList("a", "b"), received("stat_records"));
        assertEquals(Collections.emptyList(), queued(UploadStatus.upload_fail, 1));
    }

    private static void failed(String target, int submitCount, long ago) {
        StatEvent e = event(target);
        StatDao.create(e);
        // Marks the row failed with the given try count and a failure time that many milliseconds
        // ago.
        StatDao.updateStatusByIds(UploadStatus.upload_fail.value, Arrays.asList(e.getTempRid()),
                submitCount, System.currentTimeMillis() - ago);
    }

    @Test
    public void failedRowsWait10Minutes1HourThen24HoursAndGoAfterThreeTries() throws Exception {
        server = startServer("{}");
        // Pairs on either side of each wait: 5 versus 11 minutes for one try, 30 versus 61 for
        // two, 23 versus 25 hours for three. The row with four tries is neither sent nor kept at
        // count 4.
        failed("1 early", 1, 5 * MIN);
        failed("1 due", 1, 11 * MIN);
        failed("2 early", 2, 30 * MIN);
        failed("2 due", 2, 61 * MIN);
        failed("3 early", 3, 23 * 60 * MIN);
        failed("3 due", 3, 25 * 60 * MIN);
        failed("4", 4, 25 * 60 * MIN);
        StatUploader.submitForStatRecord();
        drain();
        assertEquals(Arrays.asList("1 due", "2 due", "3 due"), received("stat_records"));
        assertEquals(Arrays.asList("1 early"), queued(UploadStatus.upload_fail, 1));
        assertEquals(Arrays.asList("2 early"), queued(UploadStatus.upload_fail, 2));
        assertEquals(Arrays.asList("3 early"), queued(UploadStatus.upload_fail, 3));
        assertEquals(Collections.emptyList(), queued(UploadStatus.upload_fail, 4));
    }

    @Test
    public void submitAndUploadErrToServerSendAtOnce() throws Exception {
        server = startServer("{}");
        // Both calls post directly; no row is left waiting in the table, and the second argument
        // arrives as the report's fromAction.
        StatUploader.submit(event("direct"));
        StatUploader.uploadErrToServer(new ErrorReport("boom"), "read");
        drain();
        assertEquals(Arrays.asList("direct"), received("stat_records"));
        assertEquals(Arrays.asList("boom"), received("error_reports"));
        assertEquals("read", server.data().getAsJsonArray("error_reports").get(0).getAsJsonObject().get("fromAction").getAsString());
        assertEquals(0, StatDao.getCountByStatus(UploadStatus.upload_wait.value));
    }
}
