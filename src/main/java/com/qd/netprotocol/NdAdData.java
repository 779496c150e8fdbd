/*
 * Decodes an advertisement list: parseData reads an int count and then that many records of
 * platform, title, image and link. entryList is always created, so a zero or negative count leaves
 * it empty rather than null.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdAdData extends BaseNdData {
   
   private static final long serialVersionUID = 1L;
   
   public ArrayList<Entry> entryList;

   public NdAdData(byte[] byteDatas) {
      super(byteDatas);
   }

   @Override
   void parseData(NetReader netReader) {
      entryList = new ArrayList<NdAdData.Entry>();
      int size = netReader.readInt();
      for (int i = 0; i < size; i++) {
         // Each entry is its own record, bracketed by recordBegin and recordEnd.
         netReader.recordBegin();
         
         Entry entry = new Entry();
         entry.platform = netReader.readInt();
         entry.title = netReader.readString();
         entry.adImgSrc = netReader.readString();
         entry.adUrl = netReader.readString();
         entryList.add(entry);
         
         netReader.recordEnd();
      }
   }
   
   public class Entry {
      public int platform;
      public String title;
      public String adImgSrc;
      public String adUrl;
      
      public String toString() {
         return "platform: " + platform + ", title: " + title
               + ", adImgSrc: " + adImgSrc + ", adUrl: " + adUrl;
      }
   }
}
