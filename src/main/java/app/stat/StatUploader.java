/*
 * Queues statistics events and error reports on a shared executor and drains stored events from
 * StatDao to the server in batches. addToDB and addToDB2 log debug diagnostics, then run an
 * UploadTask. That task may store the event, sometimes purges stale rows, uploads waiting rows and
 * then retries failed ones. runChild runs the batch loop: under db_lock it reads a page, picks
 * rows whose backoff has passed and marks them in progress. It then uploads outside the lock and
 * deletes the sent rows, or marks them failed with a higher submit count. submit and
 * uploadErrToServer send single items directly, without the database.
 */
package app.stat;

import app.config.BookService;
import app.event.EventAction;
import app.event.StatEvent;
import com.core.sdk.core.Logger;
import com.core.sdk.task.TaskService;
import com.pelverix.base.SupperApplication;
import com.pelverix.db.StatDao;
import com.pelverix.model.AppFlags;
import com.pelverix.model.CloudConfigInfo;
import com.pelverix.model.ErrorReport;
import com.pelverix.util.ConfigCache;

import tools.GsonHolder;
import tools.NetworkUtils;
import tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatUploader implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Guards the read, select and status-update steps so two tasks cannot pick the same rows. The
     * network upload itself runs outside it.
     */
    private static final Object db_lock = new Object();
    /**
     * Debug-only set of temp rids already selected, used to log duplicate uploads. Nothing clears
     * it, so it grows for the life of the process.
     */
    private static final Map<String, String> tmp_record_map = new HashMap<>();

    /**
     * Never returns null. The map holds an "adID" entry only when advId is non-empty.
     */
    public static Map<String, String> createMap(String advId) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.isNotEmpty(advId)) {
            map.put("adID", advId);
        }
        return map;
    }

    public static Map<String, Object> createMapObj(String advId) {
        Map<String, Object> map = new HashMap<>();
        if (StringUtil.isNotEmpty(advId)) {
            map.put("adID", advId);
        }
        return map;
    }

    /**
     * Sends one event straight to BookService on the executor, bypassing storage and batching. A
     * null event is ignored.
     */
    public static void submit(StatEvent sr) {
        if (sr != null) {
            TaskService.getExecutorA().submit(new SubmitTask(sr));
        }
    }

    /**
     * Events failing isTempValid are dropped. upload_max mode only uploads once at least a full
     * batch of rows is waiting. Submission errors are printed and swallowed.
     */
    public static void addToDB(StatEvent statEvent) {
        if (statEvent != null && statEvent.isTempValid()) {
            try {
                filterPrint(statEvent);
                TaskService.getExecutorA().submit(new UploadTask(statEvent, UploadMode.upload_max));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as addToDB but uses upload_any, which uploads whatever is pending and always runs the
     * purge and retry pass.
     */
    public static void addToDB2(StatEvent statEvent) {
        if (statEvent != null && statEvent.isTempValid()) {
            try {
                filterPrint(statEvent);
                TaskService.getExecutorA().submit(new UploadTask(statEvent, UploadMode.upload_any));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug-only logging: events matching chosen targets or positions are logged under separate
     * tags, and ad-related ones without an adID are flagged. It has no effect on what is stored or
     * uploaded.
     */
    private static void filterPrint(StatEvent statEvent) {
        if (statEvent != null && AppFlags.isDebugModel()) {
            String target = statEvent.getTarget();
            Object positionObj = statEvent.getActionParamValue("position");
            // When a position parameter is present, it is compared instead of the target.
            if ("抽奖领双倍".equalsIgnoreCase(positionObj != null ? positionObj.toString() : target)) {
                if ("拉取SDK广告".equals(target)) {
                    Logger.e("SFHELPER_bottom_banner_pull", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                } else {
                    Logger.e("SFHELPER_bottom_banner_view", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                }
            }
            if ("拉取SDK广告".equals(target)) {
                Logger.e("SFHELPER_PULL_SDK", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("广告".equals(target) && EventAction.view.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_ADV_VIEW", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("广告".equals(target) && EventAction.click.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_ADV_CLICK", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("列表信息流（搜索）".equals(target) && EventAction.view.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_SEARCH_VIEW", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("列表信息流（搜索）".equals(target) && EventAction.click.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_SEARCH_CLICK", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("列表信息流（书库）".equals(target) && EventAction.view.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_LST_VIEW", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
            if ("列表信息流（书库）".equals(target) && EventAction.click.name().equalsIgnoreCase(statEvent.getAction())) {
                Logger.e("SFHELPER_LST_CLICK", "filterPrint(),sr=" + GsonHolder.getGson().toJson(statEvent));
                checkHasAdId(statEvent);
            }
        }
    }

    private static void checkHasAdId(StatEvent se) {
        if (se != null && StringUtil.isEmpty((String) se.getActionParamValue("adID"))) {
            Logger.e("SFHELPER_NO_ADV_ID", "filterPrint(),sr=" + GsonHolder.getGson().toJson(se));
        }
    }

    /**
     * Starts an upload pass with no new event, so nothing is inserted. Stale rows are purged and
     * waiting and failed rows are uploaded if the network is available.
     */
    public static void submitForStatRecord() {
        try {
            TaskService.getExecutorA().submit(new UploadTask(null, UploadMode.upload_any));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a summary string. ret is -1 when no rows are found and -2 for a short page in
     * upload_max. It is -3 when no row has passed backoff, -4 after a failed final upload and -5
     * after ten attempts. It is -6 on an exception, -7 after two upload exceptions, and 0 when
     * upload_max stops after a successful drain. Both callers ignore the string.
     */
    private static String runChild(UploadStatus mode, int offset, UploadMode uploadMode) {
        boolean isDebugModel = AppFlags.isDebugModel();
        // Backoff windows: outside debug they are 10 minutes, 1 hour and 24 hours (threeHour is 24
        // * oneHour). In debug they are 1, 2 and 3 minutes.
        long tenMin = isDebugModel ? 60000 : 600000;
        long oneHour = isDebugModel ? 120000 : 3600000;
        long threeHour = isDebugModel ? 180000 : 24 * oneHour;
        int ret = 0;
        int uploadStatus = mode.value;
        CloudConfigInfo info = ConfigCache.getCloudConfig();
        int uploadCount = 0;
        // Batch size is 1 in debug, otherwise cloud value A16 with a floor of 1. For example, A16
        // = 0 gives 1 and A16 = 50 gives 50.
        long uploadMaxCount = 1;
        if (!isDebugModel) {
            uploadMaxCount = Math.max(info.getA16(), 1);
        }
        int max_try = 10;
        int err_tryCount = 0;
        int tryCount = 0;
        while (true) {
            try {
                List<String> lstTempRid = new ArrayList<>();
                List<String> lstInValidRid = new ArrayList<>();
                List<StatEvent> records = new ArrayList<>();
                int tempSubmitCount;
                synchronized (db_lock) {
                    // uploadToServer passes offset 0 and retryToServer passes 1 to 3.
                    List<StatEvent> lstRecord = StatDao.getWaitUploadList(uploadStatus, offset);
                    if (lstRecord == null || lstRecord.size() <= 0) {
                        ret = -1;
                        break;
                    }
                    // In upload_max, a page smaller than a full batch ends the pass, so rows
                    // accumulate until a full batch is ready.
                    if (uploadMode == UploadMode.upload_max) {
                        if (lstRecord.size() < uploadMaxCount) {
                            ret = -2;
                            break;
                        }
                    }
                    long curTime = System.currentTimeMillis();
                    // The first row's submit count stands for the whole page. It drives every
                    // row's backoff check and the count written back on failure.
                    tempSubmitCount = lstRecord.get(0).getTempSubmitCount();
                    for (StatEvent stat : lstRecord) {
                        // For example, outside debug with a page count of 2, a row last submitted
                        // 30 minutes ago is skipped and one submitted 90 minutes ago is taken.
                        long difSubmitTime = Math.abs(curTime - stat.getTempSubmitTime());
                        // the more often a batch was submitted, the longer it waits before the next attempt
                        if ((tempSubmitCount != 1 || difSubmitTime >= tenMin)
                                && (tempSubmitCount != 2 || difSubmitTime >= oneHour)
                                && (tempSubmitCount != 3 || difSubmitTime >= threeHour)) {
                            // Once the count passes 3, eligible rows are deleted instead of sent.
                            if (tempSubmitCount > 3) {
                                lstInValidRid.add(stat.getTempRid());
                            } else {
                                lstTempRid.add(stat.getTempRid());
                                records.add(stat);
                                if (AppFlags.isDebugModel()) {
                                    if (tmp_record_map.containsKey(stat.getTempRid())) {
                                        Logger.e("SFHelper", "上传重复,stat=" + GsonHolder.getGson().toJson(stat));
                                    } else {
                                        tmp_record_map.put(stat.getTempRid(), "");
                                    }
                                }
                                // Collection stops at a full batch. The remaining rows wait for
                                // the next loop iteration.
                                if (lstTempRid.size() >= uploadMaxCount) {
                                    break;
                                }
                            }
                        }
                    }
                    if (lstTempRid.size() > 0) {
                        // Marking rows upload_ing inside the lock keeps other passes from
                        // reselecting them while the unlocked network call runs.
                        StatDao.updateStatusByIds(UploadStatus.upload_ing.getValue(), lstTempRid);
                    }
                    if (lstInValidRid.size() > 0) {
                        StatDao.deleteByIds(lstInValidRid);
                    }
                }
                // Ends the pass when every row is still in backoff; otherwise the loop would spin
                // without sending anything.
                if (records.size() <= 0) {
                    ret = -3;
                    break;
                }
                Map<String, String> map = new HashMap<>();
                boolean upload_isOk = false;
                try {
                    // A thrown exception counts toward err_tryCount and leaves upload_isOk false,
                    // so these rows take the failure path.
                    upload_isOk = BookService.getInstance().uploadStatRecords(records);
                } catch (Exception err) {
                    err_tryCount++;
                    map.put("err_msg", err.getMessage());
                }
                tryCount++;
                if (upload_isOk) {
                    uploadCount += lstTempRid.size();
                    // Sent rows are deleted. upload_any keeps looping for the next batch, while
                    // upload_max stops once fewer than a batch remain.
                    StatDao.deleteByIds(lstTempRid);
                    if (uploadMode == UploadMode.upload_max) {
                        long cnt = StatDao.getCountByStatus(uploadStatus);
                        if (cnt < uploadMaxCount) {
                            break;
                        }
                    }
                } else {
                    // Failed rows return to upload_fail with the count raised by one and the time
                    // reset, moving them to the next backoff tier. A count of 4 gets them deleted
                    // the next time they are picked.
                    StatDao.updateStatusByIds(UploadStatus.upload_fail.value, lstTempRid, tempSubmitCount + 1, System.currentTimeMillis());
                    ret = -4;
                }
            } catch (Exception ex) {
                ret = -6;
                break;
            }
            // Each call is capped at ten upload attempts or two thrown upload errors, whichever
            // comes first.
            if (tryCount >= max_try) {
                ret = -5;
                break;
            }
            if (err_tryCount >= 2) {
                ret = -7;
                break;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ret);
        sb.append("|");
        sb.append(uploadCount);
        sb.append("]");
        sb.append(",");
        sb.append("UPLOAD_STATUS=");
        sb.append(mode.value);
        sb.append(",");
        sb.append("UPLOAD_MODE=");
        sb.append(uploadMode.name());
        return sb.toString();
    }

    private static void uploadToServer(UploadMode uploadMode) {
        runChild(UploadStatus.upload_wait, 0, uploadMode);
    }

    private static void retryToServer() {
        // Retries failed rows at offsets 1 to 3, each in upload_any mode.
        for (int i = 1; i <= 3; i++) {
            runChild(UploadStatus.upload_fail, i, UploadMode.upload_any);
        }
    }

    /**
     * A null report is ignored. Reports go straight to BookService, not to the database.
     */
    public static void uploadErrToServer(ErrorReport errorReport, String fromAction) {
        if (errorReport != null) {
            try {
                TaskService.getExecutorA().submit(new ErrorUploadTask(errorReport, fromAction));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class UploadTask implements Runnable {
        private StatEvent statEvent;
        private final UploadMode mode;

        private UploadTask(StatEvent statEvent, UploadMode mode) {
            this.statEvent = statEvent;
            this.mode = mode;
        }

        @Override
        public void run() {
            // If the network check throws, the network is assumed available so an upload is still
            // attempted.
            boolean containNet = false;
            boolean do_retry = false;
            try {
                containNet = NetworkUtils.isAvailable(SupperApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
                containNet = true;
            }
            CloudConfigInfo info = ConfigCache.getCloudConfig();
            try {
                // The event is stored only when cloud value A18 equals 1. Otherwise this task does
                // not persist it.
                if (this.statEvent != null && info.getA18() == 1) {
                    StatDao.create(this.statEvent);
                }
                // only passes that clean up stale rows also retry failed uploads
                if (this.mode == UploadMode.upload_any || System.currentTimeMillis() % 10 == 0) {
                    // upload_any always purges and retries. upload_max does so only when the
                    // current millisecond count is divisible by 10, roughly one call in ten.
                    do_retry = true;
                    StatDao.deleteInvalidIds();
                    StatDao.deleteInvalidIdsOnDataTooLarge(info.getA17());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                // Runs in finally, so uploading happens even when storing or purging threw. When
                // offline it is skipped entirely and stored rows wait for a later pass.
                if (containNet) {
                    StatUploader.uploadToServer(this.mode);
                    if (do_retry) {
                        StatUploader.retryToServer();
                    }
                }
            }
        }
    }

    /**
     * Single-event upload: errors are printed, and the event is neither retried nor stored.
     */
    private static class SubmitTask implements Runnable {
        private StatEvent record;

        private SubmitTask(StatEvent record) {
            this.record = record;
        }

        @Override
        public void run() {
            try {
                BookService.getInstance().uploadStatRecord(this.record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static class ErrorUploadTask implements Runnable {
        /**
         * Holds the fromAction value passed to uploadErrToServer.
         */
        private final String msg;
        private final ErrorReport report;

        public ErrorUploadTask(ErrorReport report, String msg) {
            this.report = report;
            this.msg = msg;
        }

        @Override
        public void run() {
            try {
                BookService.getInstance().uploadErrorReport(this.report, this.msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
