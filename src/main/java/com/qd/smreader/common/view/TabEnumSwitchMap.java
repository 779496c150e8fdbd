/*
 * Lookup tables from TabGroup.TextStyle and TabGroup.Compound ordinals to fixed case numbers, so a
 * switch works on stable numbers whatever the enum declaration order. Constants not listed keep 0,
 * and each assignment catches NoSuchFieldError so that a constant missing at runtime leaves its
 * slot at 0 instead of failing class initialization.
 */
package com.qd.smreader.common.view;

/**
 * TabGroup中枚举switch所用的序号映射
 */
final class TabEnumSwitchMap {

    static final int[] textStyleMap = new int[TabGroup.TextStyle.values().length];

    static final int[] compoundMap;

    static {
        try {
            textStyleMap[TabGroup.TextStyle.BOLD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textStyleMap[TabGroup.TextStyle.ITALIC.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            textStyleMap[TabGroup.TextStyle.BOLD_ITALIC.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // TOP to RIGHT map to 1 to 4; LEFT, for example, always yields 2 whatever its ordinal.
        compoundMap = new int[TabGroup.Compound.values().length];
        try {
            compoundMap[TabGroup.Compound.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            compoundMap[TabGroup.Compound.LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            compoundMap[TabGroup.Compound.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            compoundMap[TabGroup.Compound.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
