/*
 * Part of the bookshop server stand-in (see BookshopServer): a book's chapter list, chapter text
 * (plain) and chapter purchases. Data: "books", "chapters" {bookId: [...]},
 * "users" (androidGoldNum, coupon, vipFreeTime) and "bought" {userId: [chapterId...]}.
 */
package bookshop;

import bookshop.BookshopServer.ServerError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Serves chapter lists without their text, and chapter text that a paid coin price or the advert
 * flag gates, all read from and written back to the server's shared data. BuyChapters prices only
 * ids that were neither bought before nor already seen in the request, and spends coupons before
 * coins: a price of 30 with 10 coupons takes 10 coupons and 20 coins. When coins fall short it
 * fails with NOT_ENOUGH_COIN before charging anything. A user's bought list is created the first
 * time it is looked up, and a free VIP read records no purchase.
 */
class ChapterActions {

    /** The app's BookApi.CODE_NOT_ENOUGH_COIN. */
    static final int NOT_ENOUGH_COIN = 1001;

    static void register(BookshopServer server) {
        // GetChapterInfoList: the book's chapters, without their text.
        server.on("GetChapterInfoList", params -> {
            JsonArray list = new JsonArray();
            for (JsonElement chapter : chapters(server, BookshopServer.stringParam(params, "bookId"))) {
                JsonObject info = chapter.getAsJsonObject().deepCopy();
                info.remove("content");
                list.add(info);
            }
            return list;
        });
        // GetChapterContent: a free chapter, or one the user bought.
        server.on("GetChapterContent", params -> {
            JsonObject chapter = chapter(server, params);
            String userId = params.has("userId") ? params.get("userId").getAsString() : "";
            if (chapter.get("coin").getAsInt() > 0 && !bought(server, userId).contains(chapter.get("id"))) {
                throw new ServerError(403, "chapter not bought");
            }
            return content(chapter);
        });
        // GetAdvChapterContent: a chapter that an advert unlocks.
        server.on("GetAdvChapterContent", params -> {
            JsonObject chapter = chapter(server, params);
            if (!flag(chapter, "useAdvertRequest")) {
                throw new ServerError(403, "chapter not unlocked by adverts");
            }
            return content(chapter);
        });
        // BuyChapters: the chapters not yet bought cost their coin, taken from coupons first, then
        // coins; they are then bought. A VIP book read by a user with VIP time left is answered
        // free and nothing is bought.
        server.on("BuyChapters", params -> {
            String userId = BookshopServer.stringParam(params, "userId");
            JsonObject user = BookActions.find(BookActions.array(server.data, "users"), "userID", userId);
            if (user == null) {
                throw new ServerError(401, "not signed in");
            }
            String bookId = BookshopServer.stringParam(params, "bookId");
            JsonObject book = BookActions.find(BookActions.array(server.data, "books"), "bookID", bookId);
            boolean vipFree = flag(params, "isVipBook") && book != null && flag(book, "vip")
                    && user.has("vipFreeTime") && user.get("vipFreeTime").getAsLong() > 0;
            JsonArray bought = bought(server, userId);
            JsonArray contents = new JsonArray();
            JsonArray newlyBought = new JsonArray();
            int price = 0;
            for (JsonElement id : params.getAsJsonArray("chapterIds")) {
                JsonObject chapter = BookActions.find(chapters(server, bookId), "id", id.getAsString());
                if (chapter == null) {
                    throw new ServerError(404, "no such chapter: " + id.getAsString());
                }
                if (!bought.contains(id) && !newlyBought.contains(id)) {
                    newlyBought.add(id);
                    price += vipFree ? 0 : chapter.get("coin").getAsInt();
                }
                contents.add(content(chapter));
            }
            int coupon = user.get("coupon").getAsInt();
            float gold = user.get("androidGoldNum").getAsFloat();
            int buyCoupon = Math.min(coupon, price);
            int buyCoin = price - buyCoupon;
            if (buyCoin > gold) {
                throw new ServerError(NOT_ENOUGH_COIN, "余额不足");
            }
            user.addProperty("coupon", coupon - buyCoupon);
            user.addProperty("androidGoldNum", gold - buyCoin);
            if (!vipFree) {
                bought.addAll(newlyBought);
            }
            JsonObject result = new JsonObject();
            result.add("contentlist", contents);
            result.addProperty("buyCoin", buyCoin);
            result.addProperty("buyCoupon", buyCoupon);
            return result;
        });
    }

    private static JsonArray chapters(BookshopServer server, String bookId) throws ServerError {
        JsonObject all = server.data.getAsJsonObject("chapters");
        if (all == null || !all.has(bookId)) {
            throw new ServerError(404, "no such book: " + bookId);
        }
        return all.getAsJsonArray(bookId);
    }

    private static JsonObject chapter(BookshopServer server, JsonObject params) throws ServerError {
        String chapterId = BookshopServer.stringParam(params, "chapterId");
        JsonObject chapter = BookActions.find(chapters(server, BookshopServer.stringParam(params, "bookId")), "id", chapterId);
        if (chapter == null) {
            throw new ServerError(404, "no such chapter: " + chapterId);
        }
        return chapter;
    }

    /** The user's bought chapter ids (a live array of the data). */
    private static JsonArray bought(BookshopServer server, String userId) {
        if (!server.data.has("bought")) {
            server.data.add("bought", new JsonObject());
        }
        JsonObject all = server.data.getAsJsonObject("bought");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    /** The chapter's text, plain. */
    static JsonObject content(JsonObject chapter) {
        JsonObject content = new JsonObject();
        content.add("ID", chapter.get("id"));
        content.add("content", chapter.get("content"));
        return content;
    }

    /** The chapter's text as GetChapterContents sends it: Base64 of its UTF-8. */
    static JsonObject encodedContent(JsonObject chapter) {
        JsonObject content = content(chapter);
        content.addProperty("content", Base64.getEncoder().encodeToString(
                chapter.get("content").getAsString().getBytes(StandardCharsets.UTF_8)));
        return content;
    }
}
