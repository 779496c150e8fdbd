/*
 * Maps FrameUserDoType ordinals to the case numbers 1 to 4 for FLOWER, EGG, CHAPTER and BATCH, so
 * a switch over those four kinds can use a plain int table. Every other constant maps to 0.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdDataConst;

final class FlowerEggSwitchMap {
  static final int[] $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType = new int[NdDataConst.FrameUserDoType.values().length];

  static {
    // Separate try blocks let one missing constant skip its own entry without stopping the rest.
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.FLOWER.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.EGG.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.CHAPTER.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.BATCH.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
