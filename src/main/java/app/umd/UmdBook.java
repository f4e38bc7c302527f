/*
 * Carries everything UmdParser extracts from one UMD file: metadata strings, counts, cover image
 * bytes, the decoded text and a Section holding the chapters. It is a Serializable holder with no
 * logic of its own. The parser calls the setters as each record is met and sets content and
 * chapters last, and callers read back through the few getters. Values for records absent from the
 * file stay null or zero.
 */
package app.umd;

import java.io.Serializable;

public class UmdBook implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Set from the int in the 0x0A record; the signature at the start of the file goes to version
     * instead, through setVersion.
     */
    private int magic;
    /**
     * 文件头部标识号
     */
    private int version;
    /**
     * 标题、作者、出版社、出版时间、分类、语言、简介、关键字等。
     */
    private String title;
    /**
     * Author through keywords each come from one metadata record of 16-bit little-endian chars; a
     * field whose record never appears stays null.
     */
    private String author;
    private String publisher;
    private String date;
    private String genre;
    private String language;
    private String description;
    private String keywords;
    /**
     * 书籍字数
     */
    private int wordCount;

    /**
     * 分章部分
     */
    private Section chapters;

    /**
     * 所有的内容
     */
    private String content;
    /**
     * 封面图片
     */
    private byte[] cover;

    /**
     * 内容的总长度
     */
    private int length;

    /**
     * @param magic the magic to set
     */
    public void setMagic(final int magic) {
        this.magic = magic;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * @param author the author to set
     */
    public void setAuthor(final String author) {
        this.author = author;
    }

    /**
     * @param publisher the publisher to set
     */
    public void setPublisher(final String publisher) {
        this.publisher = publisher;
    }

    /**
     * @param date the date to set
     */
    public void setDate(final String date) {
        this.date = date;
    }

    /**
     * @param genre the genre to set
     */
    public void setGenre(final String genre) {
        this.genre = genre;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @param keywords the keywords to set
     */
    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(final String language) {
        this.language = language;
    }

    /**
     * @param wordCount the wordCount to set
     */
    public void setWordCount(final int wordCount) {
        // UmdParser passes half the raw value it reads, so 2000 in the file is stored as 1000.
        this.wordCount = wordCount;
    }

    /**
     * @return the chapters
     */
    public Section getChapters() {
        return chapters;
    }

    /**
     * @param chapters the chapters to set
     */
    public void setChapters(final Section chapters) {
        // Receives the single Section built after parsing; its chapter list starts with a preface
        // entry whenever the first chapter doesn't begin at index 0.
        this.chapters = chapters;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return this.content;
    }

    /**
     * @param content the content to set
     */
    public void setContent(final String content) {
        // Set after the record loop ends, or at end of file, so it holds every text block decoded
        // up to that point, joined in file order.
        this.content = content;
    }

    /**
     * @return the cover
     */
    public byte[] getCover() {
        return cover;
    }

    /**
     * @param cover the cover to set
     */
    public void setCover(final byte[] cover) {
        // Stores the given array itself, and getCover returns that same array, so a change made
        // through either reference is seen by both.
        this.cover = cover;
    }

    /**
     * @param length the length to set
     */
    public void setLength(final int length) {
        this.length = length;
    }

}
