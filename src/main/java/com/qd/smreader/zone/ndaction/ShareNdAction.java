/*
 * Handles the "share" action. handleEntity always goes through login first, with a
 * ShareLoginCallback that keeps this action and the entity. share builds ShareData from the
 * activity title and the entity URL. On a StyleActivity whose first DETAIL_WEB form is a book
 * form, it switches to the book's title, introduction, cover and page address, then opens
 * ShareDialogActivity. showLocationTips shows the location tip with a ShareTipsCallback that keeps
 * the same pair.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.smreader.share.ShareDialogActivity;
import com.qd.smreader.share.helper.ShareData;
import com.qd.smreader.tips.Tip;
import com.qd.smreader.tips.TipsBuilder;
import com.qd.smreader.tips.TipsType;
import com.qd.smreader.zone.StyleActivity;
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
        // When the tip cannot be shown, nothing further happens here and the callback is never
        // handed over.
        if (tips.canShow())
        {
            tips.show(new ShareTipsCallback(action, entity));
        }
    }


    // 打开分享面板：分享当前页面（书的页面分享这本书），目标为数字时直接分享到该渠道
    static void share(ShareNdAction action, Entity entity)
    {
        Activity activity = action.getActivity();
        if (activity == null)
        {
            return;
        }
        ShareData data = new ShareData();
        // A null title becomes the text "null" through String.valueOf.
        data.setTitle(String.valueOf(activity.getTitle()));
        data.setTargetUrl(entity.getUrl());
        // on a book's page the book is shared: its name, introduction, cover and the page's address
        FormEntity.StyleForm form = activity instanceof StyleActivity
                ? StyleActivity.firstItem(((StyleActivity) activity).getStyleLayout().getFormData(), FormStyle.DETAIL_WEB) : null;
        // A non-StyleActivity gives a null form, which fails instanceof, so the title and entity
        // URL stay in place.
        if (form instanceof FormEntity.StyleForm8)
        {
            FormEntity.StyleForm8 book = (FormEntity.StyleForm8) form;
            data.setTitle(book.title);
            data.setSummary(book.introduce);
            // an empty cover stays unset (a chat room's share link would drop its empty last part)
            data.setImageUrl(TextUtils.isEmpty(book.img) ? null : book.img);
            // the page's address, without the readbyte link around it
            String address = activity.getIntent().getStringExtra("code_visit_url");
            // When code_visit_url does not parse as an action entity, the raw extra is used as the
            // target.
            Entity page = Entity.parse(address);
            data.setTargetUrl(page == null ? address : page.getUrl());
        }
        Intent intent = new Intent(activity, ShareDialogActivity.class);
        intent.putExtra("share_data", data);
        String target = entity.getTarget();
        // A target of " 3 " trims to "3" and preselects channel 3; a non-numeric target opens the
        // panel with no channel chosen.
        if (!TextUtils.isEmpty(target) && TextUtils.isDigitsOnly(target.trim()))
        {
            intent.putExtra("share_target", Integer.parseInt(target.trim()));
        }
        activity.startActivity(intent);
    }


	@Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, false);
    }


	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI)
	{
	   // handler and hasUI are ignored, and the method returns 0 before login completes.
	   LoginChecker.getInstance().requireLogin(getActivity(), new ShareLoginCallback(this, entity));
	   return 0;
	}



    @Override
    public final String getActionName()
    {
        return "share";
    }
}
