/*
 * Holds one chapter as a char range of the book's text, plus its titles, owning Section and flags;
 * UmdParser sets start and length from chapter offsets and marks a leading preface.
 */
package app.umd;

import java.io.Serializable;

/**
 * 该类定义了书籍章节的数据结构。
 * 
 */
public class Chapter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 开始处的字符索引
	 */
	public int start;
	/**
	 * 整个章节的长度
	 */
	public int length;
	/**
	 * 章节标题
	 */
	public String title;
	/**
	 * 章节完整的名称，如:第二卷 第三章 牛牛讲鸟事
	 */
	public String fullTitle;
	/**
	 * 所属的部分
	 */
	public Section section;
	/**
	 * 正文之前的内容
	 */
	public boolean isPreface = false;
	/**
	 * 是否需要隐藏
	 */
	public boolean isHidden = false;

}
