/*
 * Holds the range of the whole text and its ordered chapter list; UmdParser sets all four bounds
 * to 0 and the content length and fills chapters, with any preface first.
 */
package app.umd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类定义了书籍部分的数据结构。
 */
public class Section implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 开始位置
     */
    public int start;
    /**
     * 结束位置
     */
    public int end;
    /**
     * 内部 开始位置
     */
    public int innerStart;
    /**
     * 内部 结束位置
     */
    public int innerEnd;
    /**
     * 章节列表
     */
    public List<Chapter> chapters = new ArrayList<Chapter>();

}
