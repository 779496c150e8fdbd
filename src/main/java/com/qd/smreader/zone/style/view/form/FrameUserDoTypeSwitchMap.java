/*
 * Builds a table that turns a FrameUserDoType into a case number for a switch, covering thirteen
 * constants from FLOWER (1) through NONE (13). A lookup reads the entry at the constant's ordinal;
 * for example, COMMENT yields 4 and BATCH yields 8. The numbering differs from the smaller tables
 * in this package: FLOWER and EGG keep 1 and 2, but CHAPTER is 10 here rather than 3, and
 * PYH_COMMENT is 3 rather than 1. A switch must therefore read the table it was written against.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdDataConst;

final class FrameUserDoTypeSwitchMap {
  /**
   * The length follows the enum at run time, so any constant not listed below keeps the value 0,
   * which no case uses.
   */
  static final int[] $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType = new int[NdDataConst.FrameUserDoType.values().length];

  static {
    // A constant absent from the enum throws NoSuchFieldError here. Catching it per entry keeps
    // the other twelve assignments.
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.FLOWER.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.EGG.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_COMMENT.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.COMMENT.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.REVERT_COMMENT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_REWARD.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.REWARD_COMMENT.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.BATCH.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.DOWNLOAD_ALL_FREE.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.CHAPTER.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_COMMEND.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.COMMEND.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.NONE.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
