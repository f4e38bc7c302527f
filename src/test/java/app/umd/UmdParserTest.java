/*
 * Builds small UMD files byte by byte, writes them to a temporary folder and checks what UmdParser
 * reads: title, author, the deflated text and the chapter list built from stored offsets and
 * names. The helpers all append to one shared buffer, so the order of calls is the order of bytes
 * in the file.
 */
package app.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream umd = new ByteArrayOutputStream();

    private void bytes(int... values) {
        for (int v : values) {
            umd.write(v);
        }
    }

    private void integer(int v) {
        umd.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
    }

    private void text(String s) {
        // Text is UTF-16LE, two bytes per char, which is why the lengths written below double the
        // char count.
        umd.writeBytes(s.getBytes(StandardCharsets.UTF_16LE));
    }

    /** A '#' record of the type with a short UTF-16 text (title, author). */
    private void field(int type, String value) {
        // The fifth byte is the record length: five header bytes plus the text bytes.
        bytes('#', type, 0, 0, 5 + 2 * value.length());
        text(value);
    }

    /** A '#' record of the type followed by its '$' data block of the given length. */
    private void block(int type, int id, int length) {
        bytes('#', type, 0, 0, 0);
        integer(id);
        bytes('$');
        integer(id);
        // The block length counts the nine bytes of the '$' header ('$', id and this length) plus
        // the data.
        integer(9 + length);
    }

    @Test
    public void readsTitleAuthorChaptersAndTheInflatedText() throws Exception {
        String content = "序。第一章 出发。第二章 回家。";
        // The leading magic value that parse checks; the last test shows a file without it is
        // refused.
        integer(0xde9a9b89);
        bytes('#', 0x01, 0, 0, 0, 1, 0, 0);
        field(0x02, "归途");
        field(0x03, "李四");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(packed)) {
            deflate.write(content.getBytes(StandardCharsets.UTF_16LE));
        }
        bytes('$');
        integer(1);
        // The same nine-byte header count applies to the text block, whose length is only known
        // after compression.
        integer(9 + packed.size());
        umd.writeBytes(packed.toByteArray());
        // Offsets are in bytes: the chapters start at chars 2 and 9.
        block(0x83, 2, 8);
        integer(4);
        integer(18);
        // Each name is a length byte (6 for three chars) followed by its text, so the block is 2 ×
        // (1 + 6) = 14 bytes.
        block(0x84, 3, 14);
        for (String name : new String[] {"第一章", "第二章"}) {
            bytes(2 * name.length());
            text(name);
        }
        bytes('#', 0x0C, 0, 0, 0);
        integer(content.length() * 2);
        File file = folder.newFile("book.umd");
        Files.write(file.toPath(), umd.toByteArray());

        UmdBook book = new UmdParser().parse(file);
        assertEquals("归途", book.getTitle());
        assertEquals("李四", book.getAuthor());
        assertEquals(content, book.getContent());
        List<Chapter> chapters = book.getChapters().chapters;
        assertEquals(3, chapters.size());
        // Text before the first chapter becomes a preface, the first in the list.
        assertTrue(chapters.get(0).isPreface);
        // Each chapter's length runs to the next offset: 9 − 2 = 7 here, and the last runs to the
        // end, content.length() − 9.
        assertEquals(2, chapters.get(0).length);
        assertEquals("第一章", chapters.get(1).title);
        assertEquals(2, chapters.get(1).start);
        assertEquals(7, chapters.get(1).length);
        assertEquals("第二章", chapters.get(2).title);
        assertEquals(content.length() - 9, chapters.get(2).length);
    }

    @Test
    public void aBookWithoutChapterOffsetsIsOnePreface() throws Exception {
        integer(0xde9a9b89);
        field(0x02, "无章");
        bytes('#', 0x0C, 0, 0, 0);
        integer(0);
        File file = folder.newFile("plain.umd");
        Files.write(file.toPath(), umd.toByteArray());

        List<Chapter> chapters = new UmdParser().parse(file).getChapters().chapters;
        assertEquals(1, chapters.size());
        assertTrue(chapters.get(0).isPreface);
    }

    @Test
    public void refusesAFileWithoutTheUmdMagic() throws Exception {
        File file = folder.newFile("book.txt");
        Files.write(file.toPath(), "plain text".getBytes(StandardCharsets.UTF_8));
        try {
            new UmdParser().parse(file);
            fail();
        } catch (Exception e) {
            assertEquals("It's not a umd file!", e.getMessage());
        }
    }
}
