/*
 * Converts emoji characters in text to image spans, and measures where a line of mixed text and
 * emoji has to break. A static initializer builds three lookups when the class loads: an ordered
 * list of code point and drawable pairs, a map from standard Unicode code points to drawables, and
 * a map from private-use chars in 0xE000–0xEFFF to the same drawables. applyEmojiSpans and
 * findEmojiBreak walk the text with the same scan: try the private-use map on a single char,
 * otherwise read a whole code point and try the standard map, then step past what was read. The
 * two maps are written only in the initializer and only read afterwards.
 */
package com.qd.smreader.emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.app.handyreader.R;

import java.util.ArrayList;

/**
 * 表情工具类
 */
public final class EmojiUtils {

    /**
     * 表情索引，保存表情的编码和对应的image id.
     */
    public static final ArrayList<EmojiInfo> emojis = new ArrayList<EmojiInfo>();

    /// Map from Unicode code-point (> 255) to Android resource id
    private static final SparseIntArray codePointToResId = new SparseIntArray(846); // 注：这里一开始大小是846，超过也没关系，内部会自动扩张
    /// Map from private Unicode code-point to Android resource id
    private static final SparseIntArray charToResId = new SparseIntArray(471); // 注：这里一开始大小是471，超过也没关系，内部会自动扩张

    static {
        // Each drawable is registered in up to three places, in this order: appended to emojis,
        // keyed by its standard code point in codePointToResId, and keyed by a private-use char in
        // charToResId. A new emoji has to go into the maps for the scanners below to find it,
        // because applyEmojiSpans and findEmojiBreak never read the emojis list. If a key is
        // repeated in either SparseIntArray, the later put replaces the earlier id instead of
        // adding a second one.
        emojis.add(new EmojiInfo(0x1F60A, R.drawable.emoji_1));
        codePointToResId.put(0x1F60A, R.drawable.emoji_1);
        // 0xe056 >> 12 is 0xe, so isPrivateUseChar accepts this char and the scanners resolve it
        // alone to emoji_1 before trying codePointToResId. A key put here outside 0xE000–0xEFFF
        // would never be looked up.
        charToResId.put(0xe056, R.drawable.emoji_1);
        emojis.add(new EmojiInfo(0x1F603, R.drawable.emoji_2));
        codePointToResId.put(0x1F603, R.drawable.emoji_2);
        charToResId.put(0xe057, R.drawable.emoji_2);
        emojis.add(new EmojiInfo(0x1F61E, R.drawable.emoji_3));
        codePointToResId.put(0x1F61E, R.drawable.emoji_3);
        charToResId.put(0xe058, R.drawable.emoji_3);
        emojis.add(new EmojiInfo(0x1F620, R.drawable.emoji_4));
        codePointToResId.put(0x1F620, R.drawable.emoji_4);
        charToResId.put(0xe059, R.drawable.emoji_4);
        emojis.add(new EmojiInfo(0x1F61C, R.drawable.emoji_5));
        codePointToResId.put(0x1F61C, R.drawable.emoji_5);
        charToResId.put(0xe105, R.drawable.emoji_5);
        emojis.add(new EmojiInfo(0x1F60D, R.drawable.emoji_6));
        codePointToResId.put(0x1F60D, R.drawable.emoji_6);
        charToResId.put(0xe106, R.drawable.emoji_6);
        emojis.add(new EmojiInfo(0x1F631, R.drawable.emoji_7));
        codePointToResId.put(0x1F631, R.drawable.emoji_7);
        charToResId.put(0xe107, R.drawable.emoji_7);
        emojis.add(new EmojiInfo(0x1F613, R.drawable.emoji_8));
        codePointToResId.put(0x1F613, R.drawable.emoji_8);
        charToResId.put(0xe108, R.drawable.emoji_8);
        emojis.add(new EmojiInfo(0x1F625, R.drawable.emoji_9));
        codePointToResId.put(0x1F625, R.drawable.emoji_9);
        charToResId.put(0xe401, R.drawable.emoji_9);
        emojis.add(new EmojiInfo(0x1F60F, R.drawable.emoji_10));
        codePointToResId.put(0x1F60F, R.drawable.emoji_10);
        charToResId.put(0xe402, R.drawable.emoji_10);
        emojis.add(new EmojiInfo(0x1F614, R.drawable.emoji_11));
        codePointToResId.put(0x1F614, R.drawable.emoji_11);
        charToResId.put(0xe403, R.drawable.emoji_11);
        emojis.add(new EmojiInfo(0x1F601, R.drawable.emoji_12));
        codePointToResId.put(0x1F601, R.drawable.emoji_12);
        charToResId.put(0xe404, R.drawable.emoji_12);
        emojis.add(new EmojiInfo(0x1F609, R.drawable.emoji_13));
        codePointToResId.put(0x1F609, R.drawable.emoji_13);
        charToResId.put(0xe405, R.drawable.emoji_13);
        emojis.add(new EmojiInfo(0x1F623, R.drawable.emoji_14));
        codePointToResId.put(0x1F623, R.drawable.emoji_14);
        charToResId.put(0xe406, R.drawable.emoji_14);
        emojis.add(new EmojiInfo(0x1F616, R.drawable.emoji_15));
        codePointToResId.put(0x1F616, R.drawable.emoji_15);
        charToResId.put(0xe407, R.drawable.emoji_15);
        emojis.add(new EmojiInfo(0x1F62A, R.drawable.emoji_16));
        codePointToResId.put(0x1F62A, R.drawable.emoji_16);
        charToResId.put(0xe408, R.drawable.emoji_16);
        // emoji_17 gets no charToResId entry, so the scanners recognise it only by its standard
        // code point.
        emojis.add(new EmojiInfo(0x1F61D, R.drawable.emoji_17));
        codePointToResId.put(0x1F61D, R.drawable.emoji_17);
        emojis.add(new EmojiInfo(0x1F632, R.drawable.emoji_18));
        codePointToResId.put(0x1F632, R.drawable.emoji_18);
        charToResId.put(0xe410, R.drawable.emoji_18);
        emojis.add(new EmojiInfo(0x1F62D, R.drawable.emoji_19));
        codePointToResId.put(0x1F62D, R.drawable.emoji_19);
        charToResId.put(0xe411, R.drawable.emoji_19);
        emojis.add(new EmojiInfo(0x1F602, R.drawable.emoji_20));
        codePointToResId.put(0x1F602, R.drawable.emoji_20);
        charToResId.put(0xe412, R.drawable.emoji_20);
        emojis.add(new EmojiInfo(0x1F622, R.drawable.emoji_21));
        codePointToResId.put(0x1F622, R.drawable.emoji_21);
        charToResId.put(0xe413, R.drawable.emoji_21);
        // The char literal widens to the int 0x263A, the same value as the map key on the next
        // line. Code points below 0x10000 like this one occupy a single char, so a span over it
        // covers one char.
        emojis.add(new EmojiInfo('\u263a', R.drawable.emoji_22));
        codePointToResId.put(0x263A, R.drawable.emoji_22);
        charToResId.put(0xe414, R.drawable.emoji_22);
        // No private-use key for emoji_23; it is found only through codePointToResId.
        emojis.add(new EmojiInfo(0x1F604, R.drawable.emoji_23));
        codePointToResId.put(0x1F604, R.drawable.emoji_23);
        emojis.add(new EmojiInfo(0x1F621, R.drawable.emoji_24));
        codePointToResId.put(0x1F621, R.drawable.emoji_24);
        charToResId.put(0xe416, R.drawable.emoji_24);
        emojis.add(new EmojiInfo(0x1F61A, R.drawable.emoji_25));
        codePointToResId.put(0x1F61A, R.drawable.emoji_25);
        charToResId.put(0xe417, R.drawable.emoji_25);
        emojis.add(new EmojiInfo(0x1F618, R.drawable.emoji_26));
        codePointToResId.put(0x1F618, R.drawable.emoji_26);
        charToResId.put(0xe418, R.drawable.emoji_26);
        // emoji_27 is also registered by code point only.
        emojis.add(new EmojiInfo(0x1F60C, R.drawable.emoji_27));
        codePointToResId.put(0x1F60C, R.drawable.emoji_27);
        emojis.add(new EmojiInfo(0x1F628, R.drawable.emoji_28));
        codePointToResId.put(0x1F628, R.drawable.emoji_28);
        charToResId.put(0xe40b, R.drawable.emoji_28);
        emojis.add(new EmojiInfo(0x1F637, R.drawable.emoji_29));
        codePointToResId.put(0x1F637, R.drawable.emoji_29);
        charToResId.put(0xe40c, R.drawable.emoji_29);
        emojis.add(new EmojiInfo(0x1F633, R.drawable.emoji_30));
        codePointToResId.put(0x1F633, R.drawable.emoji_30);
        charToResId.put(0xe40d, R.drawable.emoji_30);
        emojis.add(new EmojiInfo(0x1F612, R.drawable.emoji_31));
        codePointToResId.put(0x1F612, R.drawable.emoji_31);
        charToResId.put(0xe40e, R.drawable.emoji_31);
        emojis.add(new EmojiInfo(0x1F630, R.drawable.emoji_32));
        codePointToResId.put(0x1F630, R.drawable.emoji_32);
        charToResId.put(0xe40f, R.drawable.emoji_32);

        // The order continues across the blank line. Each add appends at the end, so emoji_33
        // becomes the 33rd element of emojis, at index 32.
        emojis.add(new EmojiInfo(0x1F47F, R.drawable.emoji_33));
        codePointToResId.put(0x1F47F, R.drawable.emoji_33);
        charToResId.put(0xe11a, R.drawable.emoji_33);
        emojis.add(new EmojiInfo(0x1F339, R.drawable.emoji_34));
        codePointToResId.put(0x1F339, R.drawable.emoji_34);
        charToResId.put(0xe032, R.drawable.emoji_34);
        emojis.add(new EmojiInfo(0x1F444, R.drawable.emoji_35));
        codePointToResId.put(0x1F444, R.drawable.emoji_35);
        charToResId.put(0xe41c, R.drawable.emoji_35);
        emojis.add(new EmojiInfo('\u2764', R.drawable.emoji_36));
        codePointToResId.put(0x2764, R.drawable.emoji_36);
        charToResId.put(0xe022, R.drawable.emoji_36);
        // Hex digit case does not matter: 0x1f494 and 0x1F494 are the same int.
        emojis.add(new EmojiInfo(0x1f494, R.drawable.emoji_37));
        codePointToResId.put(0x1f494, R.drawable.emoji_37);
        charToResId.put(0xe023, R.drawable.emoji_37);
        // emoji_38 and emoji_39 are registered only by code point, with no private-use key.
        emojis.add(new EmojiInfo(0x1F496, R.drawable.emoji_38));
        codePointToResId.put(0x1F496, R.drawable.emoji_38);
        emojis.add(new EmojiInfo(0x1F497, R.drawable.emoji_39));
        codePointToResId.put(0x1F497, R.drawable.emoji_39);
        emojis.add(new EmojiInfo(0x1F498, R.drawable.emoji_40));
        codePointToResId.put(0x1F498, R.drawable.emoji_40);
        charToResId.put(0xe329, R.drawable.emoji_40);
        emojis.add(new EmojiInfo('\u2648', R.drawable.emoji_41));
        codePointToResId.put(0x2648, R.drawable.emoji_41);
        charToResId.put(0xe23f, R.drawable.emoji_41);
        emojis.add(new EmojiInfo('\u2649', R.drawable.emoji_42));
        codePointToResId.put(0x2649, R.drawable.emoji_42);
        charToResId.put(0xe240, R.drawable.emoji_42);
        emojis.add(new EmojiInfo('\u2650', R.drawable.emoji_43));
        codePointToResId.put(0x2650, R.drawable.emoji_43);
        charToResId.put(0xe247, R.drawable.emoji_43);
        emojis.add(new EmojiInfo('\u2651', R.drawable.emoji_44));
        codePointToResId.put(0x2651, R.drawable.emoji_44);
        charToResId.put(0xe248, R.drawable.emoji_44);
        emojis.add(new EmojiInfo('\u2652', R.drawable.emoji_45));
        codePointToResId.put(0x2652, R.drawable.emoji_45);
        charToResId.put(0xe249, R.drawable.emoji_45);
        emojis.add(new EmojiInfo('\u2653', R.drawable.emoji_46));
        codePointToResId.put(0x2653, R.drawable.emoji_46);
        charToResId.put(0xe24a, R.drawable.emoji_46);
        emojis.add(new EmojiInfo('\u264a', R.drawable.emoji_47));
        codePointToResId.put(0x264a, R.drawable.emoji_47);
        charToResId.put(0xe241, R.drawable.emoji_47);
        emojis.add(new EmojiInfo('\u264b', R.drawable.emoji_48));
        codePointToResId.put(0x264b, R.drawable.emoji_48);
        charToResId.put(0xe242, R.drawable.emoji_48);
        emojis.add(new EmojiInfo('\u264c', R.drawable.emoji_49));
        codePointToResId.put(0x264c, R.drawable.emoji_49);
        charToResId.put(0xe243, R.drawable.emoji_49);
        emojis.add(new EmojiInfo('\u264d', R.drawable.emoji_50));
        codePointToResId.put(0x264D, R.drawable.emoji_50);
        charToResId.put(0xe244, R.drawable.emoji_50);
        emojis.add(new EmojiInfo('\u264e', R.drawable.emoji_51));
        codePointToResId.put(0x264E, R.drawable.emoji_51);
        charToResId.put(0xe245, R.drawable.emoji_51);
        emojis.add(new EmojiInfo('\u264f', R.drawable.emoji_52));
        codePointToResId.put(0x264F, R.drawable.emoji_52);
        charToResId.put(0xe246, R.drawable.emoji_52);
        // emoji_53 has no private-use key.
        emojis.add(new EmojiInfo(0x1F52F, R.drawable.emoji_53));
        codePointToResId.put(0x1F52F, R.drawable.emoji_53);
        emojis.add(new EmojiInfo(0x1F466, R.drawable.emoji_54));
        codePointToResId.put(0x1F466, R.drawable.emoji_54);
        charToResId.put(0xe001, R.drawable.emoji_54);
        emojis.add(new EmojiInfo(0x1F467, R.drawable.emoji_55));
        codePointToResId.put(0x1F467, R.drawable.emoji_55);
        charToResId.put(0xe002, R.drawable.emoji_55);
        emojis.add(new EmojiInfo(0x1F468, R.drawable.emoji_56));
        codePointToResId.put(0x1F468, R.drawable.emoji_56);
        charToResId.put(0xe004, R.drawable.emoji_56);
        emojis.add(new EmojiInfo(0x1F469, R.drawable.emoji_57));
        codePointToResId.put(0x1F469, R.drawable.emoji_57);
        charToResId.put(0xe005, R.drawable.emoji_57);
        emojis.add(new EmojiInfo(0x1F481, R.drawable.emoji_58));
        codePointToResId.put(0x1F481, R.drawable.emoji_58);
        charToResId.put(0xe253, R.drawable.emoji_58);
        emojis.add(new EmojiInfo(0x1F4A6, R.drawable.emoji_59));
        codePointToResId.put(0x1F4A6, R.drawable.emoji_59);
        charToResId.put(0xe331, R.drawable.emoji_59);
        emojis.add(new EmojiInfo(0x1F4A8, R.drawable.emoji_60));
        codePointToResId.put(0x1F4A8, R.drawable.emoji_60);
        charToResId.put(0xe330, R.drawable.emoji_60);
        emojis.add(new EmojiInfo(0x1F3C0, R.drawable.emoji_61));
        codePointToResId.put(0x1F3C0, R.drawable.emoji_61);
        charToResId.put(0xe42a, R.drawable.emoji_61);
        emojis.add(new EmojiInfo('\u26bd', R.drawable.emoji_62));
        codePointToResId.put(0x26BD, R.drawable.emoji_62);
        charToResId.put(0xe018, R.drawable.emoji_62);
        emojis.add(new EmojiInfo('\u26be', R.drawable.emoji_63));
        codePointToResId.put(0x26BE, R.drawable.emoji_63);
        charToResId.put(0xe016, R.drawable.emoji_63);
        emojis.add(new EmojiInfo(0x1F3BE, R.drawable.emoji_64));
        codePointToResId.put(0x1F3BE, R.drawable.emoji_64);
        charToResId.put(0xe015, R.drawable.emoji_64);
        emojis.add(new EmojiInfo(0x1F3BF, R.drawable.emoji_65));
        codePointToResId.put(0x1F3BF, R.drawable.emoji_65);
        charToResId.put(0xe013, R.drawable.emoji_65);
        emojis.add(new EmojiInfo(0x1F3C4, R.drawable.emoji_66));
        codePointToResId.put(0x1F3C4, R.drawable.emoji_66);
        charToResId.put(0xe017, R.drawable.emoji_66);
        emojis.add(new EmojiInfo(0x1F3B5, R.drawable.emoji_67));
        codePointToResId.put(0x1F3B5, R.drawable.emoji_67);
        charToResId.put(0xe03e, R.drawable.emoji_67);
        emojis.add(new EmojiInfo(0x1F34E, R.drawable.emoji_68));
        codePointToResId.put(0x1F34E, R.drawable.emoji_68);
        charToResId.put(0xe345, R.drawable.emoji_68);
        emojis.add(new EmojiInfo(0x1F34A, R.drawable.emoji_69));
        codePointToResId.put(0x1F34A, R.drawable.emoji_69);
        charToResId.put(0xe346, R.drawable.emoji_69);
        emojis.add(new EmojiInfo(0x1F353, R.drawable.emoji_70));
        codePointToResId.put(0x1F353, R.drawable.emoji_70);
        charToResId.put(0xe347, R.drawable.emoji_70);
        emojis.add(new EmojiInfo(0x1F349, R.drawable.emoji_71));
        codePointToResId.put(0x1F349, R.drawable.emoji_71);
        charToResId.put(0xe348, R.drawable.emoji_71);
        emojis.add(new EmojiInfo(0x1F345, R.drawable.emoji_72));
        codePointToResId.put(0x1F345, R.drawable.emoji_72);
        charToResId.put(0xe349, R.drawable.emoji_72);
        emojis.add(new EmojiInfo(0x1F35E, R.drawable.emoji_73));
        codePointToResId.put(0x1F35E, R.drawable.emoji_73);
        charToResId.put(0xe339, R.drawable.emoji_73);
        emojis.add(new EmojiInfo(0x1F375, R.drawable.emoji_74));
        codePointToResId.put(0x1F375, R.drawable.emoji_74);
        charToResId.put(0xe338, R.drawable.emoji_74);
        emojis.add(new EmojiInfo(0x1F363, R.drawable.emoji_75));
        codePointToResId.put(0x1F363, R.drawable.emoji_75);
        charToResId.put(0xe344, R.drawable.emoji_75);
        emojis.add(new EmojiInfo(0x1F35C, R.drawable.emoji_76));
        codePointToResId.put(0x1F35C, R.drawable.emoji_76);
        charToResId.put(0xe340, R.drawable.emoji_76);
        emojis.add(new EmojiInfo(0x1F35B, R.drawable.emoji_77));
        codePointToResId.put(0x1F35B, R.drawable.emoji_77);
        charToResId.put(0xe341, R.drawable.emoji_77);
        emojis.add(new EmojiInfo(0x1F359, R.drawable.emoji_78));
        codePointToResId.put(0x1F359, R.drawable.emoji_78);
        charToResId.put(0xe342, R.drawable.emoji_78);
        // emoji_79 has no private-use key.
        emojis.add(new EmojiInfo(0x1F41F, R.drawable.emoji_79));
        codePointToResId.put(0x1F41F, R.drawable.emoji_79);
        emojis.add(new EmojiInfo(0x1F362, R.drawable.emoji_80));
        codePointToResId.put(0x1F362, R.drawable.emoji_80);
        charToResId.put(0xe343, R.drawable.emoji_80);
        emojis.add(new EmojiInfo(0x1F3AC, R.drawable.emoji_81));
        codePointToResId.put(0x1F3AC, R.drawable.emoji_81);
        charToResId.put(0xe324, R.drawable.emoji_81);
        emojis.add(new EmojiInfo(0x1F4F7, R.drawable.emoji_82));
        codePointToResId.put(0x1F4F7, R.drawable.emoji_82);
        charToResId.put(0xe008, R.drawable.emoji_82);
        emojis.add(new EmojiInfo(0x1F45C, R.drawable.emoji_83));
        codePointToResId.put(0x1F45C, R.drawable.emoji_83);
        charToResId.put(0xe323, R.drawable.emoji_83);
        emojis.add(new EmojiInfo(0x1F488, R.drawable.emoji_84));
        codePointToResId.put(0x1F488, R.drawable.emoji_84);
        charToResId.put(0xe320, R.drawable.emoji_84);
        emojis.add(new EmojiInfo(0x1F455, R.drawable.emoji_85));
        codePointToResId.put(0x1F455, R.drawable.emoji_85);
        charToResId.put(0xe006, R.drawable.emoji_85);
        emojis.add(new EmojiInfo(0x1F454, R.drawable.emoji_86));
        codePointToResId.put(0x1F454, R.drawable.emoji_86);
        charToResId.put(0xe302, R.drawable.emoji_86);
        emojis.add(new EmojiInfo(0x1F45E, R.drawable.emoji_87));
        codePointToResId.put(0x1F45E, R.drawable.emoji_87);
        charToResId.put(0xe007, R.drawable.emoji_87);
        emojis.add(new EmojiInfo(0x1F452, R.drawable.emoji_88));
        codePointToResId.put(0x1F452, R.drawable.emoji_88);
        charToResId.put(0xe318, R.drawable.emoji_88);
        emojis.add(new EmojiInfo(0x1F380, R.drawable.emoji_89));
        codePointToResId.put(0x1F380, R.drawable.emoji_89);
        charToResId.put(0xe314, R.drawable.emoji_89);
        emojis.add(new EmojiInfo(0x1F457, R.drawable.emoji_90));
        codePointToResId.put(0x1F457, R.drawable.emoji_90);
        charToResId.put(0xe319, R.drawable.emoji_90);
        emojis.add(new EmojiInfo(0x1F459, R.drawable.emoji_91));
        codePointToResId.put(0x1F459, R.drawable.emoji_91);
        charToResId.put(0xe322, R.drawable.emoji_91);
        emojis.add(new EmojiInfo(0x1F458, R.drawable.emoji_92));
        codePointToResId.put(0x1F458, R.drawable.emoji_92);
        charToResId.put(0xe321, R.drawable.emoji_92);
        emojis.add(new EmojiInfo(0x1F334, R.drawable.emoji_93));
        codePointToResId.put(0x1F334, R.drawable.emoji_93);
        charToResId.put(0xe307, R.drawable.emoji_93);
        emojis.add(new EmojiInfo(0x1F335, R.drawable.emoji_94));
        codePointToResId.put(0x1F335, R.drawable.emoji_94);
        charToResId.put(0xe308, R.drawable.emoji_94);
        emojis.add(new EmojiInfo(0x1F33B, R.drawable.emoji_95));
        codePointToResId.put(0x1F33B, R.drawable.emoji_95);
        charToResId.put(0xe305, R.drawable.emoji_95);
        emojis.add(new EmojiInfo(0x1F490, R.drawable.emoji_96));
        codePointToResId.put(0x1F490, R.drawable.emoji_96);
        charToResId.put(0xe306, R.drawable.emoji_96);
        emojis.add(new EmojiInfo(0x1F338, R.drawable.emoji_97));
        codePointToResId.put(0x1F338, R.drawable.emoji_97);
        charToResId.put(0xe030, R.drawable.emoji_97);
        emojis.add(new EmojiInfo(0x1F33A, R.drawable.emoji_98));
        codePointToResId.put(0x1F33A, R.drawable.emoji_98);
        charToResId.put(0xe303, R.drawable.emoji_98);
        emojis.add(new EmojiInfo(0x1F337, R.drawable.emoji_99));
        codePointToResId.put(0x1F337, R.drawable.emoji_99);
        charToResId.put(0xe304, R.drawable.emoji_99);
        emojis.add(new EmojiInfo(0x1F388, R.drawable.emoji_100));
        codePointToResId.put(0x1F388, R.drawable.emoji_100);
        charToResId.put(0xe310, R.drawable.emoji_100);
        emojis.add(new EmojiInfo('\u270a', R.drawable.emoji_101));
        codePointToResId.put(0x270A, R.drawable.emoji_101);
        charToResId.put(0xe010, R.drawable.emoji_101);
        // emoji_102 is registered by code point only, unlike its neighbours.
        emojis.add(new EmojiInfo('\u270b', R.drawable.emoji_102));
        codePointToResId.put(0x270B, R.drawable.emoji_102);
        emojis.add(new EmojiInfo('\u270c', R.drawable.emoji_103));
        codePointToResId.put(0x270C, R.drawable.emoji_103);
        charToResId.put(0xe011, R.drawable.emoji_103);
        emojis.add(new EmojiInfo(0x1F44C, R.drawable.emoji_104));
        codePointToResId.put(0x1F44C, R.drawable.emoji_104);
        charToResId.put(0xe420, R.drawable.emoji_104);
        emojis.add(new EmojiInfo(0x1F4AA, R.drawable.emoji_105));
        codePointToResId.put(0x1F4AA, R.drawable.emoji_105);
        charToResId.put(0xe14c, R.drawable.emoji_105);
        emojis.add(new EmojiInfo(0x1F64F, R.drawable.emoji_106));
        codePointToResId.put(0x1F64F, R.drawable.emoji_106);
        charToResId.put(0xe41d, R.drawable.emoji_106);
        emojis.add(new EmojiInfo(0x1F4A9, R.drawable.emoji_107));
        codePointToResId.put(0x1F4A9, R.drawable.emoji_107);
        charToResId.put(0xe05a, R.drawable.emoji_107);
        emojis.add(new EmojiInfo(0x1F4A3, R.drawable.emoji_108));
        codePointToResId.put(0x1F4A3, R.drawable.emoji_108);
        charToResId.put(0xe311, R.drawable.emoji_108);
        emojis.add(new EmojiInfo(0x1F440, R.drawable.emoji_109));
        codePointToResId.put(0x1F440, R.drawable.emoji_109);
        charToResId.put(0xe419, R.drawable.emoji_109);
        emojis.add(new EmojiInfo(0x1F389, R.drawable.emoji_110));
        codePointToResId.put(0x1F389, R.drawable.emoji_110);
        charToResId.put(0xe312, R.drawable.emoji_110);
        emojis.add(new EmojiInfo(0x1F4E3, R.drawable.emoji_111));
        codePointToResId.put(0x1F4E3, R.drawable.emoji_111);
        charToResId.put(0xe317, R.drawable.emoji_111);
        // emoji_112 here and emoji_113 below are both registered by code point only.
        emojis.add(new EmojiInfo(0x1F4DD, R.drawable.emoji_112));
        codePointToResId.put(0x1F4DD, R.drawable.emoji_112);
        emojis.add(new EmojiInfo('\u260e', R.drawable.emoji_113));
        codePointToResId.put(0x260E, R.drawable.emoji_113);
        emojis.add(new EmojiInfo(0x1F514, R.drawable.emoji_114));
        codePointToResId.put(0x1F514, R.drawable.emoji_114);
        charToResId.put(0xe325, R.drawable.emoji_114);
        emojis.add(new EmojiInfo('\u2702', R.drawable.emoji_115));
        codePointToResId.put(0x2702, R.drawable.emoji_115);
        charToResId.put(0xe313, R.drawable.emoji_115);
        emojis.add(new EmojiInfo('\u2b55', R.drawable.emoji_116));
        codePointToResId.put(0x2B55, R.drawable.emoji_116);
        charToResId.put(0xe332, R.drawable.emoji_116);
        // emoji_117 is registered by code point only.
        emojis.add(new EmojiInfo('\u274c', R.drawable.emoji_117));
        codePointToResId.put(0x274C, R.drawable.emoji_117);
        emojis.add(new EmojiInfo('\u2757', R.drawable.emoji_118));
        codePointToResId.put(0x2757, R.drawable.emoji_118);
        charToResId.put(0xe021, R.drawable.emoji_118);
        emojis.add(new EmojiInfo('\u2753', R.drawable.emoji_119));
        codePointToResId.put(0x2753, R.drawable.emoji_119);
        charToResId.put(0xe020, R.drawable.emoji_119);
        // This is the last entry. emojis ends with 120 elements, emoji_1 through emoji_120 in
        // order, while each map holds only the keys put above.
        emojis.add(new EmojiInfo('\u3299', R.drawable.emoji_120));
        codePointToResId.put(0x3299, R.drawable.emoji_120);
        charToResId.put(0xe315, R.drawable.emoji_120);
    }

    /**
     * Tests the top four bits of the 16-bit char, so the result is true exactly for 0xE000 through
     * 0xEFFF. For 0xE056, 0xE056 >> 12 = 0xE gives true. For 0xF000 the shift gives 0xF, and for
     * 0x263A it gives 0x2, so both are false.
     */
    private static boolean isPrivateUseChar(char ch) {
        return (ch >> 12) == 0xe;
    }

    /**
     * 设置表情
     * @param ctx   上下文变量.
     * @param spannable 要设置表情的文本.
     * @param emojiTextSize 表情的size.
     * @param surfaceDensity 屏幕密度.
     */
    public static void applyEmojiSpans(Context ctx, Spannable spannable, int emojiTextSize, float surfaceDensity) {
        // The length is read once. Setting spans does not change the characters, so this value
        // holds for the whole loop.
        int length = spannable.length();
        // Existing EmojiSpans over the whole text are removed first. Calling this again on the
        // same text then replaces spans instead of stacking a second span on each emoji; spans of
        // other types are left in place.
        EmojiSpan[] oldSpans = spannable.getSpans(0, length, EmojiSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            spannable.removeSpan(oldSpans[i]);
        }
        int index = 0;
        // Each pass consumes one unit, either a single private-use char or one whole code point.
        // emojiLen is at least 1 after the two checks below, so the loop always advances and ends.
        while (index < length) {
            int emoji = 0;
            int emojiLen = 0;
            char ch = spannable.charAt(index);
            // The private-use map is tried first and on the single char, since its keys are one
            // char each and need no surrogate handling.
            if (isPrivateUseChar(ch)) {
                // SparseIntArray.get returns 0 for a missing key, so 0 means "not an emoji"
                // throughout. This relies on Android resource ids being nonzero.
                emoji = charToResId.get(ch);
                emojiLen = emoji == 0 ? 0 : 1;
            }
            // Runs for ordinary chars and also for private-use chars missing from charToResId.
            // Such a char is a one-char code point above 0xFF, so it gets a second try in
            // codePointToResId.
            if (emoji == 0) {
                // Character.codePointAt joins a high surrogate with a following low surrogate. For
                // U+1F60A stored as two chars, codePoint is 0x1F60A and charCount is 2, so the
                // span below covers both chars. A lone surrogate comes back as itself with a
                // length of 1.
                int codePoint = Character.codePointAt(spannable, index);
                emojiLen = Character.charCount(codePoint);
                // Code points up to 0xFF are not looked up. Every key put into codePointToResId
                // above is higher than that, so skipping them changes no result and leaves emoji
                // at 0.
                if (codePoint > 0xff) {
                    emoji = codePointToResId.get(codePoint);
                }
            }
            // A positive id means the unit matched in one of the two maps.
            if (emoji > 0) {
                EmojiSpan span = new EmojiSpan(ctx, emoji, emojiTextSize, surfaceDensity);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span, so
                // the span stays exactly over the emoji's one or two chars.
                spannable.setSpan(span, index, index + emojiLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Steps past the whole unit, including both halves of a surrogate pair, so a low
            // surrogate is never scanned on its own.
            index += emojiLen;
        }
    }

    /**
     * 查找应该换行的位置
     * @param lineEnd   此画面可放置的宽度。
     * @return 结果是你这行能放置的字符串的长度.
     */
    public static int findEmojiBreak(Spannable text, int fontWidth, int emojiWidth, int lineEnd) {
        // Lays units out left to right from index 0 of text, each at a fixed width: emojiWidth for
        // a unit that maps to a drawable, fontWidth for anything else. It returns the char offset
        // just past the last unit that still fits within lineEnd. Only the characters and the two
        // maps are read; spans already on text play no part.
        int length = text.length();
        int width = 0;
        int end = 0;
        int index = 0;
        while (index < length) {
            int emoji = 0;
            int emojiLen = 0;
            char ch = text.charAt(index);
            if (isPrivateUseChar(ch)) {
                // Uses the same two-step lookup as applyEmojiSpans, so a unit measured here as an
                // emoji is exactly one that gets an EmojiSpan there.
                emoji = charToResId.get(ch);
                emojiLen = emoji == 0 ? 0 : 1;
            }
            if (emoji == 0) {
                int codePoint = Character.codePointAt(text, index);
                emojiLen = Character.charCount(codePoint);
                if (codePoint > 0xff) {
                    emoji = codePointToResId.get(codePoint);
                }
            }
            // Width is charged per unit, not per char. A surrogate-pair emoji costs one
            // emojiWidth, and a surrogate pair that maps to nothing costs one fontWidth.
            width += (emoji > 0 ? emojiWidth : fontWidth);
            // The test is strictly greater, so a line whose total equals lineEnd still fits.
            // Example with fontWidth 10, emojiWidth 20, lineEnd 35 and text "ab" followed by a
            // two-char emoji: a gives 10 and end 1, b gives 20 and end 2, and the emoji gives 40 >
            // 35, so end stays 2 and the loop stops.
            if (width > lineEnd) {
                // end becomes the start of the unit that overflows, so a surrogate-pair emoji is
                // never split across two lines.
                end = index;
                break;
            } else {
                // end moves forward only after the unit is known to fit.
                end = index + emojiLen;
            }
            index += emojiLen;
        }
        // Returns 0 for empty text or when the first unit alone is wider than lineEnd. Returns
        // text.length() when everything fits, and otherwise the start of the first unit that does
        // not fit.
        return end;
	}
	
}
