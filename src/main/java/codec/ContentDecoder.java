/*
 * Turns the server's encoded chapter text back into a Java string.
 */
package codec;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Undoes the server's transport encoding of chapter text: Base64 of the UTF-8 text.
 */
public class ContentDecoder {

    /** The text; throws when the input is not Base64 of UTF-8. */
    public static String decode(String content) throws CharacterCodingException {
        // Android's Base64.decode throws IllegalArgumentException on input that isn't Base64.
        byte[] bytes = Base64.decode(content, Base64.DEFAULT);
        // A strict decoder is used instead of new String(bytes, UTF_8), so malformed bytes throw
        // CharacterCodingException instead of turning into replacement characters.
        return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
    }
}
