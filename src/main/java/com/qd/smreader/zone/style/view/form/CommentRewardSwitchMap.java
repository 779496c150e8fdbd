/*
 * Holds a lookup table from FrameUserDoType ordinals to the case numbers 1 to 5 for PYH_COMMENT,
 * REVERT_COMMENT, PYH_REWARD, REWARD_COMMENT and PYH_COMMEND, so a switch over those types can
 * branch on a plain int.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdDataConst;

final class CommentRewardSwitchMap {
  /**
   * The table is sized to the enum's constant count at run time. Entries for constants not listed
   * stay 0, which matches no case.
   */
  static final int[] $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType = new int[NdDataConst.FrameUserDoType.values().length];

  static {
    // Each assignment has its own try, so a constant missing from the enum at run time skips only
    // that entry instead of failing class initialization.
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_COMMENT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.REVERT_COMMENT.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_REWARD.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.REWARD_COMMENT.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      $SwitchMap$com$qd$netprotocol$NdDataConst$FrameUserDoType[NdDataConst.FrameUserDoType.PYH_COMMEND.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
