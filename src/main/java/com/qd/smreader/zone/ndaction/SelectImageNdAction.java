/*
 * Handles "selectimg" by opening AlbumActivity for result with request code 3900 and a slide
 * animation. ResourceUtil is initialised with the application context first. getActivity() must
 * return an activity here, because the result is used without a null check.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.activity.AlbumActivity;
import com.qd.smreader.util.ResourceUtil;

public class SelectImageNdAction extends NdAction
{
    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
        super.handleEntity(actionEntity, handler, hasUI);
        ResourceUtil.init(ApplicationInit.appContext);
        Activity context = getActivity();
        Intent intent = new Intent(context, AlbumActivity.class);
        context.startActivityForResult(intent, 3900);
        // overridePendingTransition must come right after startActivityForResult to apply to this
        // transition.
        context.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
        return 0;
    }

    @Override
    public final String getActionName()
    {
        return "selectimg";
    }
}
