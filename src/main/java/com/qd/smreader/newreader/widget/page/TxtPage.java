package com.qd.smreader.newreader.widget.page;

import java.util.List;

/**
 * One page of a chapter: its range and lines in the text; positions index the whole text, not the
 * chapter.
 */
public final class TxtPage {
  /**
   * 章节在书籍列表中的 index
   */
  int chapterIndex;
  /**
   * 章节标题
   */
  String title;
  /**
   * 文本当前页的起始位置(文章中)
   */
  int startPosition;
  /**
   * 文本当前页的终点位置(文章中)
   */
  int endPosition;
  /**
   * 本页的内容对于的 Lines
   */
  List<String> lines;
  /**
   * 是否被锁定
   */
  boolean locked;
}
