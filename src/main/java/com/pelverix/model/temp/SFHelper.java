/*
 * Passes each stat event straight to StatUploader.addToDB and adds nothing of its own.
 */
package com.pelverix.model.temp;

import app.event.StatEvent;
import app.stat.StatUploader;

/** Records stat events in the local queue. */
public class SFHelper {

    public static void addToDB(StatEvent record) {
        StatUploader.addToDB(record);
    }
}
