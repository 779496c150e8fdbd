/*
 * Base view for a floating bookstore entry. It wraps one icon ImageView, anchored bottom-right,
 * and turns a click on that icon into a statistics event plus an action chosen by the entry's
 * viewType. Subclasses supply the float animation through startFloatAnimation and
 * clearFloatAnimation, which FloatEntryManager calls after adding the view and before hiding it.
 */
package com.qd.smreader.bookstore;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qd.netprotocol.JsonConfigManager;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.mission.MissionHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.account.SignCalendarHelper;
import com.qd.smreader.zone.style.ZoneManager;

public abstract class AbstractFloatEntryView extends FrameLayout implements View.OnClickListener {
    protected Context mContext;

    protected ImageView innerImageView;
    protected FloatEntryManager.FloatEntry mEntity;

    public AbstractFloatEntryView(Context context, FloatEntryManager.FloatEntry entity) {
        super(context);
        this.mEntity = entity;
        this.mContext = context;
        this.innerImageView = new ImageView(context);

        // FloatEntry's constructor always sets isRemote to true, so the icon goes through
        // SkinHelper unless a caller changes that public field afterwards.
        if (entity.isRemote) {
            SkinHelper.addSkinView(context, innerImageView, "", entity.iconRes);
        } else {
            innerImageView.setImageResource(entity.iconRes);
        }


        addInnerImageView();
        // The listener sits on the inner icon, not on this frame, so only taps on the icon itself
        // reach onClick.
        innerImageView.setOnClickListener(this);
    }

    public abstract void startFloatAnimation();

    public abstract void clearFloatAnimation();

    protected void addInnerImageView() {
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(innerImageView, imageParams);
    }

    @Override
    public void onClick(View v) {
        if (mEntity.target != null) {
            StatisticsHelper.recordEvent(mContext, mEntity.target.code, mEntity.target.message);
        }

        // Context is cast to Activity in every branch, so the view must be built with an Activity
        // context. A viewType matching none of the three constants only records the statistic.
        if( mEntity.viewType == FloatEntryManager.BOOKSTORE_COMMON_SIGN_ENTRY ){
            SignCalendarHelper.openSignCalendar((Activity) mContext);
        }else if( mEntity.viewType == FloatEntryManager.BOOKSTORE_SHOPPING_MONEY_ENTRY ){
            MissionHelper.recordOpenTime();
            AppUtils.handleUrlClick((Activity)mContext, ZoneManager.getZoneConfig().MoneyBarUrl);
        }else if( mEntity.viewType == FloatEntryManager.BOOKSTORE_TO_VIP_MONTH_RED_ENVELOPE_ENTRY){
            Object urlObject = JsonConfigManager.getInstance().get("vipmonthurl");
            String url = (String)urlObject;
            AppUtils.handleUrlClick((Activity)mContext, url);
        }

    }

    public int getViewType() {
        return mEntity.viewType;
    }
}
