/*
 * Refreshes ShuCheng's tab panel on the UI thread when "bottomTabIconType" in "setting" changes.
 * It refreshes always when value is false, and when value is true only if the old and new values
 * differ.
 */
package com.qd.smreader.home;

import com.qd.smreader.util.SharedPrefsUtil;

final class ShuChengPrefListener implements SharedPrefsUtil.OnPrefChangeListener
{
    final ShuCheng shuCheng;

    ShuChengPrefListener(ShuCheng shuCheng)
    {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onSharePrefValueChanged(String prefName, String key, Object oldVal, Object newVal, boolean value)
    {
        if(prefName.equals("setting") &&
                key.equals("bottomTabIconType") &&
                (!value || value && !oldVal.equals(newVal)))
        {
            shuCheng.runOnUiThread(new ShuChengPanelRefresher(this));
        }
    }
}
