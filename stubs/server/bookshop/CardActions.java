/*
 * Part of the bookshop server stand-in (see BookshopServer): the recommend cards and their images.
 */
package bookshop;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Serves one page of the stored cards, each deep-copied so that server-relative image and link
 * paths can be given the server url, with pageSum rounded up (25 cards at size 10 give 3), and
 * draws card images as one-colour 120 by 60 PNGs.
 */
class CardActions {

    static void register(BookshopServer server) {
        // GetNewMediaCard: the page of "cards" that pageIndex (from 1) and pageSize name.
        server.on("GetNewMediaCard", params -> {
            JsonArray cards = BookActions.array(server.data, "cards");
            int pageSize = Math.max(1, BookshopServer.intParam(params, "pageSize", 10));
            JsonObject result = BookActions.page(cards, BookshopServer.intParam(params, "pageIndex", 1), pageSize, "cardItems");
            JsonArray page = result.getAsJsonArray("cardItems");
            for (int i = 0; i < page.size(); i++) {
                JsonObject card = page.get(i).getAsJsonObject().deepCopy();
                if (card.has("image") && card.get("image").getAsString().startsWith("/")) {
                    card.addProperty("image", server.getUrl() + card.get("image").getAsString());
                }
                JsonObject land = card.has("land") ? card.getAsJsonObject("land") : null;
                if (land != null && land.has("url") && land.get("url").getAsString().startsWith("/")) {
                    land.addProperty("url", server.getUrl() + land.get("url").getAsString());
                }
                page.set(i, card);
            }
            result.addProperty("pageSum", (cards.size() + pageSize - 1) / pageSize);
            return result;
        });
    }

    /** A solid card image whose colour comes from its name ("3a7bd5.png" is that colour). */
    static byte[] image(String name) {
        Color color;
        try {
            color = new Color(Integer.parseInt(name.replace(".png", ""), 16));
        } catch (NumberFormatException e) {
            color = Color.GRAY;
        }
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
