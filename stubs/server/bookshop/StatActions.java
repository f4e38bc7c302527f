/*
 * Part of the bookshop server stand-in (see BookshopServer): the stat and error uploads, which it
 * keeps in its data ("stat_records", "error_reports").
 */
package bookshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Appends uploaded stat events and error reports (a report copied with its fromAction added) to
 * lists in the server data, answering true.
 */
class StatActions {

    static void register(BookshopServer server) {
        // UploadStatRecords: keeps each event of "records".
        server.on("UploadStatRecords", params -> {
            for (JsonElement record : params.getAsJsonArray("records")) {
                BookActions.kept(server.data, "stat_records").add(record);
            }
            return new JsonPrimitive(true);
        });
        // UploadStatRecord: keeps the one event "record".
        server.on("UploadStatRecord", params -> {
            BookActions.kept(server.data, "stat_records").add(params.getAsJsonObject("record"));
            return new JsonPrimitive(true);
        });
        // UploadErrorReport: keeps the report with the action it came from.
        server.on("UploadErrorReport", params -> {
            JsonObject report = params.getAsJsonObject("report").deepCopy();
            report.add("fromAction", params.get("fromAction"));
            BookActions.kept(server.data, "error_reports").add(report);
            return new JsonPrimitive(true);
        });
    }
}
