/*
 * Builds a lookup table, indexed by each FrameUserDoType constant's ordinal, that gives a fixed
 * case number from 1 to 28 for each of the 28 constants listed. A switch looks up
 * FRAME_USER_DO_TYPE[type.ordinal()] and branches on that number, so the case numbers stay the
 * same even if the enum's order changes. The table is filled once, when the class is first loaded.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.netprotocol.NdDataConst;

// Maps FrameUserDoType ordinals to the case numbers used when switching over the enum.
final class FrameUserDoTypeMap
{
    /**
     * Sized to the enum's constant count at run time. Any constant not assigned below keeps the
     * default 0, which matches no case number.
     */
    static final int[] FRAME_USER_DO_TYPE = new int[NdDataConst.FrameUserDoType.values().length];

    static {
        // Each assignment has its own try, so a constant missing from the enum at run time only
        // leaves its slot unset. The NoSuchFieldError is dropped and the remaining entries are
        // still filled.
        try {
            // FAVORITE gets case 1. If FAVORITE has ordinal 0, slot 0 holds 1, and a switch on
            // FAVORITE branches to case 1.
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.FAVORITE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.FLOWER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.EGG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.PYH_COMMEND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.COMMEND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.PRAISE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.COMMENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.REWARD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.PYH_REWARD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.REWARD_COMMENT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.TICKET.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.NOTE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.HASTEN.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.CHAPTER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.BATCH.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.REVERT_COMMENT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.PYH_COMMENT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.REVERT_REVERT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.SNOOTY.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            // SGIN_IN is the constant's name as the enum declares it; it maps to case 20.
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.SGIN_IN.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.FEEDBACK.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.AUTO_PAY.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.SEND_GIFT.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.PYH.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.SEARCH_FILTER.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.DOWNLOAD_ALL_FREE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.COMICS.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // REPORT_COMMENTS gets 28, the highest case number. A new enum constant needs its own
            // try block here, or its slot stays 0.
            FRAME_USER_DO_TYPE[NdDataConst.FrameUserDoType.REPORT_COMMENTS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
    }
}
