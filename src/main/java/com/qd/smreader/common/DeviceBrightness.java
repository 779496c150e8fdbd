/*
 * Matches the device model against a fixed set of profiles once, when the singleton is first
 * requested, and records which brightness adjustments apply. BrightnessUtils reads the curve flag
 * and value as a minimum window brightness, and calls applyCurve to remap boosted values. A
 * separate level offset is recorded for one profile. The profiles are tried in order, and matching
 * stops at the first hit.
 */
package com.qd.smreader.common;

import android.os.Build;

/**
 * 对同一个亮度值，不同的设备有不同的表现，需要根据机型做特殊处理。
 * 
 */
public final class DeviceBrightness {
    private static final class DeviceProfiles {
        // 需要特殊处理的机型
        public static final DeviceProfile zteU880 = new DeviceProfile("ZTE-U V880", 0.05882353F);
        public static final DeviceProfile mi1s = new DeviceProfile("MI 1S", 0.01F);
        public static final DeviceProfile meizuM9 = new DeviceProfile("meizu_m9", 0.04F);
        public static final DeviceProfile m032 = new DeviceProfile("M032");
        public static final DeviceProfile huaweiU9510e = new DeviceProfile("HUAWEI U9510E", 0.1F);
    }

    /**
     * A model name plus its brightness adjustments, with equality loosened for matching.
     */
    private static final class DeviceProfile {
        public String model;
        public float curveValue;
        public int levelOffset;

        public DeviceProfile() {

        }

        public DeviceProfile(String deviceModel, float curve) {
            model = deviceModel;
            curveValue = curve;
        }

        /**
         * Profiles built this way carry no curve and a level offset of 155.
         */
        public DeviceProfile(String deviceModel) {
            model = deviceModel;
            curveValue = 0F;
            levelOffset = 155;
        }

        @Override
        public final boolean equals(Object another) {
            boolean isEqual = super.equals(another);
            // 机型名相同或以对方机型名开头即视为相等
            if (!isEqual) {
                if (another != null && another instanceof DeviceProfile) {
                    DeviceProfile target = (DeviceProfile) another;
                    // Equal when identical, when the models match, or when this model starts with
                    // the other's. So a device model "ABC-2" matches a listed "ABC", but a device
                    // "ABC" does not match a listed "ABC-2".
                    isEqual = model.equals(target.model) || model.startsWith(target.model);
                }
            }
            return isEqual;
        }
    }

    public static DeviceBrightness getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceProfile profile;
    private boolean brightnessCurve;
    private boolean hasCurveOffset;
    private boolean hasLevelOffset;

    /**
     * Starts from the device's own model with no adjustments. Only the first matching profile's
     * settings are copied in.
     */
    private DeviceBrightness() {
        profile = new DeviceProfile();
        profile.model = Build.MODEL;
        profile.curveValue = 0;
        brightnessCurve = false;
        hasCurveOffset = false;
        hasLevelOffset = false;
        if (profile.equals(DeviceProfiles.zteU880)) {
            brightnessCurve = true;
            hasCurveOffset = true;
            profile.curveValue = DeviceProfiles.zteU880.curveValue;
        } else if (profile.equals(DeviceProfiles.mi1s)) {
            brightnessCurve = true;
            profile.curveValue = DeviceProfiles.mi1s.curveValue;
        } else if (profile.equals(DeviceProfiles.meizuM9)) {
            brightnessCurve = true;
            profile.curveValue = DeviceProfiles.meizuM9.curveValue;
        } else if (profile.equals(DeviceProfiles.m032)) {
            hasLevelOffset = true;
            profile.levelOffset = DeviceProfiles.m032.levelOffset;
        } else if (profile.equals(DeviceProfiles.huaweiU9510e)) {
            brightnessCurve = true;
            hasCurveOffset = true;
            profile.curveValue = DeviceProfiles.huaweiU9510e.curveValue;
        }
    }

    public final boolean isBrightnessCurve() {
        return brightnessCurve;
    }

    /**
     * Returns hasCurveOffset, which is set only for the first and fifth profiles.
     */
    public final boolean isFullCurve() {
        return hasCurveOffset;
    }

    public final boolean hasLevelOffsetSet() {
        return hasLevelOffset;
    }

    /**
     * This getter and getLevelOffset return 0 when their flag is unset, so unlisted devices get a
     * neutral value.
     */
    public final float getBrightnessCurveValue() {
        return brightnessCurve ? profile.curveValue : 0;
    }

    public final int getLevelOffset() {
        return hasLevelOffset ? profile.levelOffset : 0;
    }

    /**
     * Only a device matching the third profile is remapped: 0 maps to 0.47, 0.5 to 0.735 and 1 to
     * 1.0. All other devices get the input back.
     */
    public final float applyCurve(float sourceValue) {
        return profile.equals(DeviceProfiles.meizuM9) ? 0.47F + 0.53F * sourceValue : sourceValue;
    }

    /**
     * The holder class defers construction until getInstance is first called, and the JVM's class
     * initialization makes that happen only once.
     */
    static final class InstanceHolder {
        public static final DeviceBrightness INSTANCE = new DeviceBrightness();
    }
}
