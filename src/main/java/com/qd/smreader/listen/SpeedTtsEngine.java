/*
 * Engine base whose setLevel changes speech speed rather than the playback state value. The speed
 * starts from the saved setting, and each change is saved and kept in memory for getSpeed.
 */
package com.qd.smreader.listen;

import com.qd.smreader.BaseActivity;

/**
 * 支持速度设置的引擎基类
 */
public abstract class SpeedTtsEngine extends TtsEngine {

    private int speed;

    public SpeedTtsEngine(BaseActivity activity) {
        super(activity);
        speed = SpeechSettings.getPlaySpeed();
    }

    /**
     * 保存并记录朗读语速
     */
    @Override
    public final void setLevel(final int newSpeed) {
        SpeechSettings.setPlaySpeed(newSpeed);
        speed = newSpeed;
    }

    public final int getSpeed() {
        return speed;
    }
}
