/*
 * Parses a UMD file into a UmdBook by reading it as a stream of tagged records: '#' records carry
 * metadata, cover bytes, chapter offsets and chapter names, while '$' records carry
 * zlib-compressed text. The loop reads a tag byte, handles one record, then reads the next tag,
 * until a text-length record, an unknown tag or type, or end of file stops it. Text blocks are
 * inflated, decoded as 16-bit little-endian chars through UmdReader, and joined. The offsets and
 * names collected along the way then become Chapter ranges over that text inside one Section.
 */
package app.umd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterOutputStream;

public class UmdParser {

    /**
     * Throws with a fixed message when the signature, a record id check or a length check fails.
     * Reaching end of file is not an error: it keeps whatever text was read. The finally block
     * closes the reader on every path.
     */
    public UmdBook parse(File bookFile) throws Exception {
        UmdBook umdBook = new UmdBook();
        final long fileLength = bookFile.length();

        // Filled by the 0x84 record in file order and matched by index to the offsets in chapters.
        List<String> chapterNameList = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        /** chapter start offsets, in chars */
        int[] chapters = new int[0];
        // Count of offsets read by the 0x83 record; the 0x84 record reads exactly this many names,
        // so names are only read if the offsets record came first.
        int ch_num = 0;

        /** try to parse a umd file */
        UmdReader reader = null;
        try {
            reader = new UmdReader(new FileInputStream(bookFile));
            // The signature is the first four bytes read little-endian; any other value aborts
            // before any record is handled.
            int magic = reader.readInt();
            if (magic != 0xde9a9b89) {
                reader.close();
                throw new Exception("It's not a umd file!");
            }
            umdBook.setVersion(magic);

            // At the top of each pass this holds the next unread tag, so every branch must consume
            // exactly its record's bytes, or the next tag is taken from the middle of data.
            byte tag = reader.readByte();
            boolean isread = true;

            while (isread) {
                if (tag == '#') {
                    // The record type is two bytes, low byte first.
                    switch (reader.readUnsignedShort()) {
                        case 0x87:
                            reader.skipBytes(4);
                            // This int must equal the one read after the skipped byte; a mismatch
                            // is rejected as not a UMD file. The last int minus 9 is then skipped,
                            // so 29 skips 20 bytes.
                            int nextid = reader.readInt();
                            reader.skipBytes(1);
                            if (nextid != reader.readInt()) {
                                reader.close();
                                throw new Exception("It's not a umd file!");
                            }
                            reader.skipBytes(reader.readInt() - 9);
                            break;
                        case 0x01:
                            reader.skipBytes(2);
                            // A single byte that must be 1; any other value is rejected as not a
                            // text book.
                            if (reader.readUnsignedByte() != 1) {
                                reader.close();
                                throw new Exception("It's not a text umd file!");
                            }
                            reader.skipBytes(2);
                            break;
                        case 0x02:/* title */
                            StringBuffer title = new StringBuffer();
                            reader.skipBytes(1);
                            // The length byte minus 5, halved, gives the char count, so 13 reads 4
                            // chars; a value of 6 or less reads nothing because the loop bound is
                            // 0 or negative.
                            int len = reader.readUnsignedByte();
                            for (int i = 0; i < (len - 5) / 2; i++) {
                                title.append(reader.readChar());
                            }
                            umdBook.setTitle(title.toString());
                            break;
                        case 0x03:/* author */
                            StringBuffer author = new StringBuffer();
                            reader.skipBytes(1);
                            // Same length rule as the title record.
                            int alen = reader.readUnsignedByte();
                            for (int i = 0; i < (alen - 5) / 2; i++) {
                                author.append(reader.readChar());
                            }
                            umdBook.setAuthor(author.toString());
                            break;
                        case 0x04:/* publisher */
                            StringBuffer publisher = new StringBuffer();
                            reader.skipBytes(1);
                            int plen = reader.readUnsignedByte();
                            for (int i = 0; i < (plen - 5) / 2; i++) {
                                publisher.append(reader.readChar());
                            }
                            umdBook.setPublisher(publisher.toString());
                            break;
                        case 0x05:/* date */
                            StringBuffer date = new StringBuffer();
                            reader.skipBytes(1);
                            int dlen = reader.readUnsignedByte();
                            for (int i = 0; i < (dlen - 5) / 2; i++) {
                                date.append(reader.readChar());
                            }
                            umdBook.setDate(date.toString());
                            break;
                        case 0x06:/* genre */
                            StringBuffer genre = new StringBuffer();
                            reader.skipBytes(1);
                            int glen = reader.readUnsignedByte();
                            for (int i = 0; i < (glen - 5) / 2; i++) {
                                genre.append(reader.readChar());
                            }
                            umdBook.setGenre(genre.toString());
                            break;
                        case 0x07:/* language */
                            StringBuffer language = new StringBuffer();
                            reader.skipBytes(1);
                            int llen = reader.readUnsignedByte();
                            for (int i = 0; i < (llen - 5) / 2; i++) {
                                language.append(reader.readChar());
                            }
                            umdBook.setLanguage(language.toString());
                            break;
                        case 0x08:/* des */
                            StringBuffer description = new StringBuffer();
                            reader.skipBytes(1);
                            int destlen = reader.readUnsignedByte();
                            for (int i = 0; i < (destlen - 5) / 2; i++) {
                                description.append(reader.readChar());
                            }
                            umdBook.setDescription(description.toString());
                            break;
                        case 0x09:/* keywords */
                            StringBuffer keywords = new StringBuffer();
                            reader.skipBytes(1);
                            int keywordslen = reader.readUnsignedByte();
                            for (int i = 0; i < (keywordslen - 5) / 2; i++) {
                                keywords.append(reader.readChar());
                            }
                            umdBook.setKeywords(keywords.toString());
                            break;
                        case 0x0A:/* magic */
                            reader.skipBytes(2);
                            // Stored through setMagic, separately from the signature checked at
                            // the start.
                            umdBook.setMagic(reader.readInt());
                            break;
                        case 0x81:
                            reader.skipBytes(2);
                            int nextid11 = reader.readInt();
                            reader.skipBytes(1);
                            if (nextid11 != reader.readInt()) {
                                reader.close();
                                throw new Exception("It's not a umd file!");
                            }
                            // The length minus 9 is rounded down to a multiple of 4 before
                            // skipping, so 47 gives 38 and skips 36 bytes.
                            reader.skipBytes((reader.readInt() - 9) / 4 * 4);
                            break;
                        case 0x82:
                            // Skips one byte more than the neighbouring records before its id
                            // check.
                            reader.skipBytes(3);
                            int nextid12 = reader.readInt();
                            reader.skipBytes(1);
                            if (nextid12 != reader.readInt()) {
                                reader.close();
                                throw new Exception("It's not a umd file!");
                            }
                            // Cover size is the read length minus 9; checkLength keeps it between
                            // 0 and the file length before the array is allocated.
                            byte jpg[] = new byte[checkLength(reader.readInt() - 9, fileLength)];
                            reader.readBytes(jpg);

                            umdBook.setCover(jpg);

                            break;
                        case 0x0B:/* word count */
                            reader.skipBytes(2);
                            int wlen = reader.readInt();


                            // The raw int is halved, so 2000 is stored as 1000.
                            umdBook.setWordCount(wlen / 2);
                            break;
                        case 0x83:/* chapter offsets */
                            reader.skipBytes(2);
                            int nextid13 = reader.readInt();
                            reader.skipBytes(1);
                            if (nextid13 != reader.readInt()) {
                                reader.close();
                                throw new Exception("It's not a umd file!");
                            }
                            // Each offset takes 4 bytes, so the count is (length - 9) / 4, e.g. 49
                            // gives 10; it is capped at a quarter of the file length.
                            ch_num = checkLength((reader.readInt() - 9) / 4, fileLength / 4);
                            chapters = new int[ch_num];
                            for (int i = 0; i < chapters.length; i++) {
                                // Offsets are byte positions in the decoded text; halving turns
                                // them into char indexes because each char takes two bytes, so 200
                                // becomes 100.
                                chapters[i] = reader.readInt() / 2;
                            }
                            break;
                        case 0x84:/* chapter names */
                            reader.skipBytes(2);
                            int nextid14 = reader.readInt();
                            reader.skipBytes(1);
                            if (nextid14 != reader.readInt()) {
                                reader.close();
                                throw new Exception("It's not a umd file!");
                            }
                            // Read and discarded; the names follow directly.
                            reader.readInt();
                            for (int i = 0; i < ch_num; i++) {
                                // Each name is preceded by its length in bytes, halved to a char
                                // count, so 10 gives 5 chars.
                                int len0 = reader.readUnsignedByte() / 2;
                                StringBuffer ch_name = new StringBuffer();
                                for (int j = 0; j < len0; j++) {
                                    ch_name.append(reader.readChar());
                                }
                                chapterNameList.add(ch_name.toString());
                            }
                            break;
                        case 0x0C:/* text length */
                            reader.skipBytes(2);
                            umdBook.setLength(reader.readInt());
                            // Ends the loop; continue bypasses the tag read at the bottom, so no
                            // byte after this record is consumed.
                            isread = false;
                            // stop here without reading another tag
                            continue;
                        case 0xF1:
                            // Skips 18 bytes in all without using them.
                            reader.skipBytes(2);
                            reader.skipBytes(16);
                            break;
                        default:
                            // An unknown record type stops parsing; the text collected so far is
                            // kept.
                            isread = false;
                    }
                } else if (tag == '$') {
                    // The next int minus 9 is the compressed size, so 1033 gives a 1024-byte
                    // block.
                    reader.readInt();
                    byte bt[] = new byte[checkLength(reader.readInt() - 9, fileLength)];
                    reader.readBytes(bt);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Inflates the whole block in memory; close flushes the last output, so bos is
                    // only read after it.
                    InflaterOutputStream out = new InflaterOutputStream(bos);
                    out.write(bt);
                    out.close();
                    UmdReader breader = new UmdReader(new ByteArrayInputStream(bos.toByteArray()));
                    // readString decodes the inflated bytes as 16-bit chars until they run out; a
                    // lone trailing byte is dropped.
                    sb.append(breader.readString());
                    breader.close();
                } else {
                    // Any tag other than '#' or '$' ends the loop.
                    isread = false;
                }
                tag = reader.readByte();
            }
            // Reached when the loop ends normally: after a text-length record, an unknown record
            // type or an unknown tag.
            umdBook.setContent(sb.toString());
        } catch (EOFException e) {
            // EOF
            umdBook.setContent(sb.toString());
        } catch (Exception e) {
            // Other failures propagate unchanged once finally has closed the reader.
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        // Content is never null here: both the normal path and the end-of-file path set it, and
        // every other path has thrown.
        String content = umdBook.getContent();

        // One Section spans the whole text, with outer and inner bounds the same.
        Section section = new Section();
        section.start = 0;
        section.innerStart = 0;
        section.end = content.length();
        section.innerEnd = content.length();


        /** generate all chapters */
        final int fileChapterSize = chapters.length;
        List<Chapter> tmpChapters = new ArrayList<Chapter>();
        // Each chapter runs to the next offset and the last to the end of the text; offsets 0,
        // 100, 250 over 400 chars give lengths 100, 150, 150. Names are taken by the same index,
        // so the name list must be at least as long as the offsets.
        for (int i = 0; i < fileChapterSize; i++) {
            Chapter chapter = new Chapter();
            chapter.section = section;
            chapter.title = chapterNameList.get(i);
            chapter.fullTitle = chapterNameList.get(i);
            chapter.start = chapters[i];
            if (i == fileChapterSize - 1) {
                chapter.length = content.length() - chapters[i];
            } else {
                chapter.length = chapters[i + 1] - chapters[i];
            }
            tmpChapters.add(chapter);
        }

        // Add preface chapter
        if (tmpChapters.size() == 0 || tmpChapters.get(0).start > 0) {
            Chapter preface = new Chapter();
            preface.isPreface = true;
            preface.title = "";
            preface.fullTitle = "";
            preface.start = 0;
            preface.length = (tmpChapters.size() == 0) ? content.length() : tmpChapters.get(0).start;
            tmpChapters.add(0, preface);
        }

        // The preface, if any, comes first, then the chapters in file order.
        section.chapters.addAll(tmpChapters);

        umdBook.setChapters(section);
        return umdBook;
    }

    /**
     * Rejects negative values and values above max with the same not-a-UMD error, which bounds
     * array sizes taken from the file.
     */
    private static int checkLength(int length, long max) throws Exception {
        if (length < 0 || length > max) {
            throw new Exception("It's not a umd file!");
        }
        return length;
    }
}
