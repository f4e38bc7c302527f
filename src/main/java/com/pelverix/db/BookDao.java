/*
 * Stores each book as one row in the book table, with the id as primary key and the whole Book as
 * Gson JSON. saveBook writes a row, getBook reads one back and getAllBookIdMap collects the ids,
 * all through DbManager's shared helper.
 */
package com.pelverix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelverix.model.Book;

import tools.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The books on the shelf, each kept whole as JSON under its id.
 */
public class BookDao {

    public Book getBook(String bookId) {
        try (Cursor c = DbManager.getInstance().getReadableDatabase()
                .rawQuery("SELECT json FROM book WHERE id = ?", new String[] {bookId})) {
            // Null when no row has that id; otherwise the JSON is turned back into a Book, so
            // every field Gson wrote comes back.
            return c.moveToFirst() ? GsonHolder.getGson().fromJson(c.getString(0), Book.class) : null;
        }
    }

    public void saveBook(Book book) {
        ContentValues values = new ContentValues();
        values.put("id", book.getBookID());
        values.put("json", GsonHolder.getGson().toJson(book));
        DbManager.getInstance().getWritableDatabase()
                .insertWithOnConflict("book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ids of the books on the shelf, each mapped to itself. */
    public Map<String, String> getAllBookIdMap() {
        Map<String, String> ids = new HashMap<>();
        // try-with-resources closes the cursor even if reading fails; an empty shelf gives an
        // empty map.
        try (Cursor c = DbManager.getInstance().getReadableDatabase().rawQuery("SELECT id FROM book", null)) {
            while (c.moveToNext()) {
                // Key and value are the same id, so callers can test a book's presence with
                // containsKey.
                ids.put(c.getString(0), c.getString(0));
            }
        }
        return ids;
    }
}
