/*
 * Part of the bookshop server stand-in (see BookshopServer): recharge levels, pay configs, the
 * users' VIP info, and the Huawei pay orders (the full-URL calls), which it keeps in "orders".
 */
package bookshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Answers the recharge levels, the pay configs and a copy of the user's record as VIP info, and
 * creates coin and VIP pay orders. Each order gets a random 32-hex-digit request id and is kept in
 * the data's "orders" with status created. Its amount is a two-decimal string, so 1999 cents
 * becomes 19.99.
 */
class PayActions {

    static void register(BookshopServer server) {
        JsonObject data = server.data;
        // GetRechargeConfig: the recharge levels.
        server.on("GetRechargeConfig", params -> {
            JsonObject result = new JsonObject();
            result.add("configs", BookActions.array(data, "rechargeConfigs"));
            return result;
        });
        // GetPayConfigs: the ways to pay (the same for every user).
        server.on("GetPayConfigs", params -> data.has("payConfigs") ? data.get("payConfigs") : new JsonObject());
        // GetVipInfo: the user's VIP info, none for an unknown user.
        server.on("GetVipInfo", params -> {
            JsonObject user = BookActions.find(BookActions.array(data, "users"), "userID",
                    BookshopServer.stringParam(params, "userId"));
            return user != null ? user.deepCopy() : JsonNull.INSTANCE;
        });
        // A coin recharge order for one of the levels.
        server.on("/webapi/Order/CreateHuaWeiOrder", params -> {
            String levelId = BookshopServer.stringParam(params, "RechargeConfigId");
            for (JsonElement level : BookActions.array(data, "rechargeConfigs")) {
                JsonObject item = level.getAsJsonObject();
                if (levelId.equals(item.get("id").getAsString())) {
                    return order(data, params, "金币充值", item.get("coin").getAsInt() + "金币",
                            String.format("%.2f", item.get("money").getAsFloat()));
                }
            }
            throw new BookshopServer.ServerError(404, "no such recharge level: " + levelId);
        });
        // A VIP order for a plan of so many days at so many cents.
        server.on("/Api/Order/CreateHuaWeiPayVipOrder", params -> {
            int cents = Integer.parseInt(BookshopServer.stringParam(params, "Amount"));
            return order(data, params, "VIP会员", BookshopServer.stringParam(params, "Days") + "天",
                    String.format("%d.%02d", cents / 100, cents % 100));
        });
    }

    /** Records an order for the signed-in user and answers the pay request's fields. */
    private static JsonObject order(JsonObject data, JsonObject params, String product, String desc, String amount)
            throws BookshopServer.ServerError {
        String userId = BookshopServer.stringParam(params, "userId");
        JsonObject order = new JsonObject();
        order.addProperty("requestId", UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("userId", userId);
        order.addProperty("productName", product);
        order.addProperty("productDesc", desc);
        order.addProperty("amount", amount);
        order.addProperty("status", "created");
        BookActions.kept(data, "orders").add(order);
        JsonObject req = new JsonObject();
        req.addProperty("productName", product);
        req.addProperty("productDesc", desc);
        req.addProperty("merchantId", "bookshop");
        req.addProperty("applicationID", BookshopServer.stringParam(params, "packageName"));
        req.addProperty("amount", amount);
        req.addProperty("requestId", order.get("requestId").getAsString());
        req.addProperty("sdkChannel", "1");
        return req;
    }
}
