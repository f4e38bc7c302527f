/*
 * SQLiteOpenHelper for reader.db. getInstance hands out one helper for the running application,
 * onCreate makes the book and stat tables the DAOs use, and getBookDao returns a new BookDao each
 * call, which keeps no state of its own.
 */
package com.pelverix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelverix.base.SupperApplication;

/**
 * The app's SQLite database and its DAOs.
 */
public class DbManager extends SQLiteOpenHelper {

    private static final String NAME = "reader.db";
    private static final int VERSION = 1;

    private static DbManager instance;
    /**
     * The application object the helper was built for; the identity comparison in getInstance
     * builds a new helper when a different application object is running.
     */
    private static Context instanceContext;

    private DbManager(Context context) {
        super(context, NAME, null, VERSION);
    }

    /** The helper of the running application (a new one when the application changed). */
    public static synchronized DbManager getInstance() {
        Context context = SupperApplication.getInstance();
        if (instance == null || instanceContext != context) {
            instance = new DbManager(context);
            instanceContext = context;
        }
        return instance;
    }

    public static BookDao getBookDao() {
        return new BookDao();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The book table is keyed on the book
        // id, and the stat table on an autoincrement rid that StatDao uses for age order.
        db.execSQL("CREATE TABLE book (id TEXT PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE stat (rid INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL,"
                + " status INTEGER NOT NULL, submit_count INTEGER NOT NULL, submit_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
