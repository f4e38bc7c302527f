/*
 * Part of the bookshop server stand-in (see BookshopServer): books, chapters, comments, posts,
 * discussions, categories, resources, texts and users, answered from the data by id and page.
 */
package bookshop;

import static bookshop.BookshopServer.intParam;
import static bookshop.BookshopServer.stringParam;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class BookActions {

    static final int CHAPTER_PAGE = 20;
    static final int COMMENT_PAGE = 10;
    static final int REPLY_PAGE = 20;

    static void register(BookshopServer server) {
        JsonObject data = server.data;
        // A book's detail, asked for three ways; every one looks the book up by its id.
        server.on("GetBookDetail", p -> book(data, stringParam(p, "bookId")));
        server.on("GetBookInfo", p -> book(data, stringParam(p, "bookId")));
        server.on("GetRecommendDetail", p -> book(data, stringParam(p, "bookId")));
        // GetChapterPage: one page of a book's chapters, without their text.
        server.on("GetChapterPage", p -> {
            String bookId = book(data, stringParam(p, "bookId")).get("bookID").getAsString();
            JsonArray all = new JsonArray();
            for (JsonElement chapter : list(data, "chapters", bookId)) {
                JsonObject info = chapter.getAsJsonObject().deepCopy();
                info.remove("content");
                info.addProperty("bookId", bookId);
                all.add(info);
            }
            JsonObject page = page(all, intParam(p, "page", 1), CHAPTER_PAGE, "chapters");
            page.addProperty("bookId", bookId);
            return page;
        });
        // GetChapterContents: the text of each known chapter id, Base64 of its UTF-8.
        server.on("GetChapterContents", p -> {
            JsonArray contents = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("chapterIds")) {
                for (Map.Entry<String, JsonElement> book : object(data, "chapters").entrySet()) {
                    JsonObject chapter = find(book.getValue().getAsJsonArray(), "id", id.getAsString());
                    if (chapter != null) {
                        contents.add(ChapterActions.encodedContent(chapter));
                        break;
                    }
                }
            }
            return contents;
        });
        // GetRelatedBooks: every book of the book's primary category, the book itself among them.
        server.on("GetRelatedBooks", p -> {
            JsonElement category = book(data, stringParam(p, "bookId")).get("primaryCategory");
            JsonArray books = new JsonArray();
            for (JsonElement b : array(data, "books")) {
                if (category != null && category.equals(b.getAsJsonObject().get("primaryCategory"))) {
                    books.add(b);
                }
            }
            JsonObject result = new JsonObject();
            result.add("books", books);
            return result;
        });
        server.on("GetPrimaryTitles", p -> {
            JsonObject result = new JsonObject();
            result.add("primaryTitle", list(data, "primaryTitles", stringParam(p, "key")));
            return result;
        });
        server.on("GetCategory", p -> byId(data, "categories", "id", stringParam(p, "categoryId")));
        server.on("GetResource", p -> byId(data, "resources", "id", stringParam(p, "resourceId")));
        server.on("GetUserAccount", p -> byId(data, "users", "userID", stringParam(p, "userId")));
        server.on("GetAccountInfo", p -> byId(data, "users", "userID", stringParam(p, "userId")));
        // GetShelfStatus: a book is on sale while the shop has it and has not taken it off.
        server.on("GetShelfStatus", p -> {
            String bookId = stringParam(p, "bookId");
            JsonObject book = find(array(data, "books"), "bookID", bookId);
            JsonObject result = new JsonObject();
            result.addProperty("bookID", bookId);
            result.addProperty("onShelf", book != null && (!book.has("onShelf") || book.get("onShelf").getAsBoolean()));
            return result;
        });
        server.on("GetText", p -> {
            String text = stringParam(p, "text");
            if (!object(data, "texts").has(text)) {
                throw new BookshopServer.ServerError(404, "unknown text: " + text);
            }
            return object(data, "texts").get(text);
        });
        server.on("GetCommentPageInfo", p -> {
            JsonObject book = book(data, stringParam(p, "bookId"));
            JsonObject result = new JsonObject();
            result.add("bookId", book.get("bookID"));
            result.add("bookName", book.get("bookName"));
            result.addProperty("commentCount", list(data, "comments", book.get("bookID").getAsString()).size());
            return result;
        });
        server.on("GetCommentList", p -> {
            JsonArray comments = new JsonArray();
            for (JsonElement c : list(data, "comments", stringParam(p, "bookId"))) {
                comments.add(thread(c.getAsJsonObject(), "comment", "praises", "replys", "reply", 1, 0).get("comment"));
            }
            return page(comments, intParam(p, "page", 1), COMMENT_PAGE, "comments");
        });
        // The threads: the head with its reply count, who praised it, and one page of replies.
        server.on("GetPostPage", p -> thread(byId(data, "posts", "id", stringParam(p, "discussId")),
                "post", "praiseUsers", "replies", "replyCount", intParam(p, "page", 1), REPLY_PAGE));
        server.on("GetDiscussPage", p -> thread(byId(data, "discussions", "id", stringParam(p, "discussId")),
                "discuss", "praises", "replys", "replyNum", intParam(p, "page", 1), intParam(p, "pageSize", REPLY_PAGE)));
        server.on("GetCommentPage", p -> {
            String id = stringParam(p, "discussId");
            for (Map.Entry<String, JsonElement> book : object(data, "comments").entrySet()) {
                JsonObject comment = find(book.getValue().getAsJsonArray(), "id", id);
                if (comment != null) {
                    JsonObject result = thread(comment, "comment", "praises", "replys", "reply", intParam(p, "page", 1), REPLY_PAGE);
                    JsonObject b = book(data, book.getKey());
                    JsonObject named = new JsonObject();
                    named.add("bookID", b.get("bookID"));
                    named.add("bookName", b.get("bookName"));
                    result.getAsJsonObject("comment").add("book", named);
                    return result;
                }
            }
            throw new BookshopServer.ServerError(404, "no comment " + id);
        });
    }

    static JsonObject thread(JsonObject record, String headKey, String usersKey, String repliesKey, String countKey, int page, int size) {
        JsonObject head = record.deepCopy();
        JsonElement users = head.has(usersKey) ? head.remove(usersKey) : new JsonArray();
        JsonArray replies = head.has(repliesKey) ? head.remove(repliesKey).getAsJsonArray() : new JsonArray();
        head.addProperty(countKey, replies.size());
        JsonObject result = page(replies, page, size, repliesKey);
        result.add(headKey, head);
        result.add(usersKey, users);
        return result;
    }

    /** The page (from 1) of the list, with the page number, the total and whether it is the last. */
    static JsonObject page(JsonArray all, int page, int size, String key) {
        int from = (Math.max(1, page) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(key, items);
        result.addProperty("page", page);
        result.addProperty("total", all.size());
        result.addProperty("isEnd", from + size >= all.size());
        return result;
    }

    static JsonObject book(JsonObject data, String bookId) throws BookshopServer.ServerError {
        return byId(data, "books", "bookID", bookId);
    }

    static JsonObject byId(JsonObject data, String collection, String idKey, String id) throws BookshopServer.ServerError {
        JsonObject found = find(array(data, collection), idKey, id);
        if (found == null) {
            throw new BookshopServer.ServerError(404, "no " + collection + " entry " + id);
        }
        return found.deepCopy();
    }

    static JsonObject find(JsonArray items, String idKey, String id) {
        for (JsonElement item : items) {
            if (id.equals(item.getAsJsonObject().get(idKey).getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    /** The list the server keeps under key (orders, uploads), made when first needed. */
    static JsonArray kept(JsonObject data, String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    static JsonObject object(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonObject(key) : new JsonObject();
    }

    /** The list under key in the map named collection (e.g. a book's chapters), or an empty one. */
    static JsonArray list(JsonObject data, String collection, String key) {
        JsonObject map = object(data, collection);
        return map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
    }
}
