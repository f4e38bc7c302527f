/*
 * Local queue of stat events in the stat table. create inserts an event as waiting and gives it
 * its row id, and getWaitUploadList reads rows by status and submit count. The updateStatusByIds
 * methods and deleteByIds act on lists of row ids, while the two delete methods trim the queue by
 * submit count or by size. Every call goes through DbManager's writable database.
 */
package com.pelverix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.event.StatEvent;
import app.stat.UploadStatus;

import tools.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The local queue of stat events: each row keeps the event as JSON with its upload status, how
 * often it was submitted and when last. Rows are oldest first by rid.
 */
public class StatDao {

    private static SQLiteDatabase db() {
        return DbManager.getInstance().getWritableDatabase();
    }

    /** Queues the event as waiting, never submitted, and gives it its rid. */
    public static void create(StatEvent statEvent) {
        ContentValues values = new ContentValues();
        values.put("json", GsonHolder.getGson().toJson(statEvent));
        // A new row starts as waiting, with a submit count of 0 and a submit time of 0.
        values.put("status", UploadStatus.upload_wait.getValue());
        values.put("submit_count", 0);
        values.put("submit_time", 0L);
        // insertOrThrow throws on failure instead of returning -1, so the event gets a rid only
        // once its row exists; the rid is kept as text.
        statEvent.setTempRid(String.valueOf(db().insertOrThrow("stat", null, values)));
    }

    /** The rows of the status that were submitted offset times, oldest first. */
    public static List<StatEvent> getWaitUploadList(int status, int offset) {
        // offset is matched against submit_count, not used to skip rows: offset 0 gives the rows
        // never submitted.
        List<StatEvent> list = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT rid, json, submit_count, submit_time FROM stat"
                + " WHERE status = ? AND submit_count = ? ORDER BY rid", new String[] {String.valueOf(status), String.valueOf(offset)})) {
            while (c.moveToNext()) {
                StatEvent e = GsonHolder.getGson().fromJson(c.getString(1), StatEvent.class);
                // The rid, count and time come from their columns rather than the JSON, because
                // the JSON was written at insert and is never updated.
                e.setTempRid(c.getString(0));
                e.setTempSubmitCount(c.getInt(2));
                e.setTempSubmitTime(c.getLong(3));
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Changes only the status and leaves the submit count and time as they were.
     */
    public static void updateStatusByIds(int status, List<String> ids) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(values, ids);
    }

    /**
     * Sets status, count and time together on every listed row.
     */
    public static void updateStatusByIds(int status, List<String> ids, int submitCount, long submitTime) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("submit_count", submitCount);
        values.put("submit_time", submitTime);
        update(values, ids);
    }

    private static void update(ContentValues values, List<String> ids) {
        // The ids are bound as arguments, one per ? mark, so marks builds exactly as many marks as
        // there are ids.
        db().update("stat", values, "rid IN (" + marks(ids) + ")", ids.toArray(new String[0]));
    }

    public static void deleteByIds(List<String> ids) {
        db().delete("stat", "rid IN (" + marks(ids) + ")", ids.toArray(new String[0]));
    }

    private static String marks(List<String> ids) {
        // Three ids give "?,?,?".
        return String.join(",", Collections.nCopies(ids.size(), "?"));
    }

    public static long getCountByStatus(int status) {
        // Counts in SQL with a bound argument instead of loading the rows.
        return DatabaseUtils.queryNumEntries(db(), "stat", "status = ?", new String[] {String.valueOf(status)});
    }

    /** Deletes the rows past three submits. */
    public static void deleteInvalidIds() {
        // Rows with a submit_count of 4 or more are deleted; those with 3 or fewer stay.
        db().delete("stat", "submit_count > 3", null);
    }

    /** Keeps the newest maxCount rows and deletes the older ones. */
    public static void deleteInvalidIdsOnDataTooLarge(int maxCount) {
        // In SQLite, LIMIT -1 means no limit, so the subquery skips the newest maxCount rids and
        // returns every older one. With 1200 rows and maxCount 1000 the 200 oldest go; maxCount 0
        // empties the table.
        db().execSQL("DELETE FROM stat WHERE rid IN (SELECT rid FROM stat ORDER BY rid DESC LIMIT -1 OFFSET ?)",
                new Object[] {maxCount});
    }
}
