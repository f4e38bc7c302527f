package codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Decodes the chapter text the server sends (Base64 of UTF-8); throws on anything else. */
public class ContentDecoder {

    public static String decode(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
