package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;
import com.qd.smreader.zone.style.view.StyleLayout;
import com.qd.smreader.zone.style.view.StyleView;

/**
 * Community entries (COMMUNITY): avatar, title and subtitle of each room or user. By show type:
 * 1, a user list (the avatar opens the user's chat, the title the user's page, the row the room);
 * 2, avatar rows (the avatar opens the user's page after sign-in); else room rows with their action.
 * The "change" entry (resource type 2, id 59) loads the page again from its first part.
 */
public class StyleCommunityFormView extends FormView {

    private static final int SHOW_USERS = 1;

    private static final int SHOW_AVATARS = 2;

    final PageController pageController = new PageController();

    public StyleCommunityFormView(Context context) {
        this(context, null);
    }

    public StyleCommunityFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.COMMUNITY;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPxRound(10.0f);
        int avatarSize = AppUtils.dpToPxRound(40.0f);
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (!(item instanceof FormEntity.StyleForm21)) {
                continue;
            }
            FormEntity.StyleForm21 form = (FormEntity.StyleForm21) item;
            LinearLayout row = new LinearLayout(getContext());
            row.setPadding(padding, padding, padding, padding);
            ImageView avatar = new ImageView(getContext());
            if (!TextUtils.isEmpty(form.img)) {
                AppUtils.fetchBitmap(form.img, new BackgroundImageCallback(this, avatar));
            }
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            TextView title = new TextView(getContext());
            title.setPadding(padding, 0, padding, 0);
            title.setText(TextUtils.isEmpty(form.subTitle) ? form.title : form.title + "\n" + form.subTitle);
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (form.showType == SHOW_USERS) {
                avatar.setOnClickListener(new CommunityAvatarClickListener(this, form));
                title.setOnClickListener(new CommunityUserClickListener(this, form));
                row.setOnClickListener(new CommunityItemClickListener(this, form));
            } else if (form.showType == SHOW_AVATARS) {
                avatar.setOnClickListener(new CommunityAvatarLoginListener(this, form));
                row.setOnClickListener(new CommunityFormItemClickListener(this, form));
            } else {
                row.setOnClickListener(new CommunityFormClickListener(this, form));
                if (!TextUtils.isEmpty(form.icon)) {
                    ImageView action = new ImageView(getContext());
                    AppUtils.fetchBitmap(form.icon, new BackgroundImageCallback(this, action));
                    action.setOnClickListener(new CommunityActionClickListener(this, form));
                    row.addView(action, new LinearLayout.LayoutParams(avatarSize / 2, avatarSize / 2));
                }
            }
            list.addView(row);
        }
        setContentView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Pages of the community list: back to the first part, then load again. */
    final class PageController {

        final void resetPage() {
            StyleView styleView = getStyleView();
            if (styleView != null) {
                styleView.putInt("item_page", 0);
            }
        }

        final void reloadPage() {
            StyleLayout layout = getStyleLayout();
            if (layout != null) {
                layout.reload(true, true);
            }
        }
    }
}
