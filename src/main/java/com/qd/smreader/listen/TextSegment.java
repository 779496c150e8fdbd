/*
 * Holds one piece of page text: its id, its start and end in the source, the derived length, and
 * where it begins in PageTextIndex's buffer. reset lets PageTextIndex reuse an instance in place
 * of allocating a new one.
 */
package com.qd.smreader.listen;

public final class TextSegment {
   private long segmentId;
   private int length;
   private int startIndex;
   private int endIndex;
   private int textOffset;

   public TextSegment(long segmentId, int startIndex, int endIndex, int textOffset) {
      this.segmentId = segmentId;
      // Length is end minus start, e.g. 40 and 55 give 15.
      this.length = endIndex - startIndex;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.textOffset = textOffset;
   }

   public final void reset(long segmentId, int startIndex, int endIndex, int textOffset) {
      this.segmentId = segmentId;
      this.length = endIndex - startIndex;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.textOffset = textOffset;
   }

   public final long getSegmentId() {
      return this.segmentId;
   }

   public final int getStartIndex() {
      return this.startIndex;
   }

   public final int getEndIndex() {
      return this.endIndex;
   }

   public final int getLength() {
      return this.length;
   }
}
