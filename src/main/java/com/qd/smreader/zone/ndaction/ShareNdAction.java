package com.qd.smreader.zone.ndaction;

import com.qd.smreader.tips.Tip;
import com.qd.smreader.tips.TipsBuilder;
import com.qd.smreader.tips.TipsType;
import com.qd.smreader.zone.account.LoginChecker;
import com.tencent.smtt.sdk.WebView;

public class ShareNdAction extends NdAction
{
    // 需要时先显示定位提示，再继续分享
    static void showLocationTips(ShareNdAction action, Entity entity)
    {
        TipsBuilder builder = new TipsBuilder(action.getActivity());
        builder.setType(TipsType.LOCATION);
        Tip tips = builder.build();
        if (tips.canShow())
        {
            tips.show(new ShareTipsCallback(action, entity));
        }
    }


	@Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, false);
    }


	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI)
	{
	   LoginChecker.getInstance().requireLogin(getActivity(), new ShareLoginCallback(this, entity));
	   return 0;
	}



    @Override
    public final String getActionName()
    {
        return "share";
    }
}
