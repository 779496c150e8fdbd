/*
 * Joins the text of several segments into one buffer for a page and maps buffer positions back to
 * segments and source offsets. appendSegment records where each piece starts and reuses
 * TextSegment objects after clear(). segmentIndexAt and toTextOffset walk the segment lengths.
 * findPositionByPercent counts the characters outside a fixed punctuation and space set, and keeps
 * scanIndex and countedSoFar between calls so it scans incrementally.
 */
package com.qd.smreader.listen;

import java.util.ArrayList;

public final class PageTextIndex {
   public ArrayList<TextSegment> segments = null;
   /**
    * Per-character flag for text showing whether it counts toward the percent. Grown only when the
    * text is longer.
    */
   private boolean[] countable = null;
   /**
    * -1 until the countable table is built, then the number of countable characters minus one.
    * clear() resets it so the table is rebuilt.
    */
   int lastCountIndex = -1;
   /**
    * Last used entry in segments. Entries beyond it are kept so appendSegment can reuse them.
    */
   private int lastSegmentIndex = -1;
   int scanIndex = 0;
   int countedSoFar = 0;
   public StringBuffer text = new StringBuffer(512);

   public PageTextIndex() {
      // Initial capacity: findPositionByPercent grows it when the page text is longer.
      this.countable = new boolean[512];
   }

   /**
    * The segments list and countable array survive, so the next page reuses them in place of
    * reallocating.
    */
   public final void clear() {
      this.text.delete(0, this.text.length());
      this.lastSegmentIndex = -1;
      this.lastCountIndex = -1;
      this.scanIndex = 0;
      this.countedSoFar = 0;
   }

   public final boolean hasSegments() {
      return this.lastSegmentIndex != -1;
   }

   public final void appendSegment(long segmentId, String segmentText, int startIndex, int endIndex) {
      if(this.segments == null) {
         this.segments = new ArrayList<>(1);
      }

      ++this.lastSegmentIndex;
      // An entry kept from before clear() is overwritten in place.
      if(this.segments.size() > this.lastSegmentIndex) {
         this.segments.get(this.lastSegmentIndex).reset(segmentId, startIndex, endIndex, this.text.length());
      } else {
         TextSegment segment = new TextSegment(segmentId, startIndex, endIndex, this.text.length());
         this.segments.add(segment);
      }

      this.text.append(segmentText);
   }

   /**
    * Sums segment lengths until they pass position. With lengths 10 and 5, position 12 gives 1. A
    * position past the end gives 0, and no list gives -1.
    */
   public final int segmentIndexAt(int position) {
      if(this.segments != null) {
         int total = 0;

         for(int i = 0; i <= this.lastSegmentIndex; ++i) {
            total += this.segments.get(i).getLength();
            if(total > position) {
               return i;
            }
         }

         position = 0;
      } else {
         position = -1;
      }

      return position;
   }

   public final int findPositionByPercent(int percent) {
      int notFound = -1;
      int length = this.text.length();
      if(this.lastCountIndex == -1) {
         if(this.countable.length < length) {
            this.countable = new boolean[length];
         }

         for(int i = 0; i < length; ++i) {
            // A character counts only if it is not in this set of spaces, brackets and
            // punctuation.
            if("\u3000\u300c*_&…\u300d\n\r/:-?. ".indexOf("" + this.text.charAt(i)) == -1) {
               this.countable[i] = true;
               ++this.lastCountIndex;
            } else {
               this.countable[i] = false;
            }
         }
      }

      // With 200 countable characters, lastCountIndex is 199, so 50 percent targets 199*50/100+1 =
      // 100.
      for(int target = this.lastCountIndex * percent / 100 + 1; this.scanIndex < length; ++this.scanIndex) {
         if(this.countedSoFar == target) {
            // scanIndex is not advanced here, so repeating the same percent returns the same
            // index. A target already passed runs to the end and resets the scan.
            return this.skipWhitespace(this.scanIndex);
         }

         if(this.countable[this.scanIndex]) {
            ++this.countedSoFar;
         }
      }

      this.scanIndex = 0;
      this.countedSoFar = 0;
      return notFound;
   }

   /**
    * Skips ideographic spaces, spaces, CR and LF. It stops at the last character, so the result
    * never exceeds length-1.
    */
   private int skipWhitespace(int index) {
      while(index < this.text.length() - 1) {
         if(this.text.charAt(index) != 12288 && this.text.charAt(index) != 32 && this.text.charAt(index) != 13 && this.text.charAt(index) != 10) {
            break;
         }

         ++index;
      }

      return index;
   }

   /**
    * Positions in the first segment's id get that segment's start added. Otherwise, earlier
    * segments with a different id are subtracted. With A(start 100, length 10) and B(length 20), 3
    * gives 103 and 15 gives 5.
    */
   public final int toTextOffset(int position) {
      int segmentIndex = this.segmentIndexAt(position);
      int offset = 0;
      if(this.segments == null) {
         segmentIndex = -1;
      } else if(this.segments.get(segmentIndex).getSegmentId() == this.segments.get(0).getSegmentId()) {
         segmentIndex = this.segments.get(0).getStartIndex() * -1;
      } else {
         long segmentId = this.segments.get(segmentIndex).getSegmentId();

         int i;
         for(i = 0; i < segmentIndex; ++i) {
            if(segmentId != this.segments.get(i).getSegmentId()) {
               offset += this.segments.get(i).getLength();
            }
         }

         segmentIndex = offset;
      }

      return position - segmentIndex;
   }

   public final long getSegmentId(int index) {
      // Returns -1 when there are no segments or index is past the last used entry.
      return this.segments != null && index <= this.lastSegmentIndex?this.segments.get(index).getSegmentId():-1L;
   }

   public final long getLastSegmentId() {
      return this.getSegmentId(this.lastSegmentIndex);
   }

   public final int getLastSegmentEnd() {
      // Gives -1 only when no segment was ever appended.
      return this.segments == null?-1:this.segments.get(this.lastSegmentIndex).getEndIndex();
   }
}
