/*
 * Full-screen overlay that centres a 255 dp rounded panel holding labelled icon buttons, one at
 * each edge. The menu type picks the top button: advertisement for 3, book detail for 0, none
 * otherwise. The left, right and bottom buttons are always added. Each button's view id is its
 * menu id, and a click passes that id to the registered listener. A touch going down on the
 * overlay outside the panel hides the overlay and reports a dismissal, while touches on the panel
 * itself are consumed there.
 */
package com.qd.smreader.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;

public class ChatMenuView extends FrameLayout implements View.OnClickListener {
    public static interface ActionListener {
        void onItemClick(int itemId);
        void onDismiss();
    }

    private Context           context;
    private FrameLayout       menuContainer;
    private ChatMenuView.ActionListener actionListener;
    private int menuType;

    public ChatMenuView(Context context,int menuType) {
        this(context, null,menuType);
    }

    public ChatMenuView(Context context, AttributeSet attrs,int menuType) {
        super(context, attrs);
        this.context = context;
        this.menuType = menuType;

        menuContainer = new FrameLayout(this.context);
        // The menu ids are 1 for advertisement, 5 for book detail, 2 for customer service, 4 for
        // red envelope and 3 for recommended book. These are the values onItemClick receives.
        if(this.menuType == 3){
            addMenuItem(R.string.label_advertisement, R.drawable.icon_chat_advertise, 1, 0, AppUtils.dpToPxRound(12.5f), 0, 0, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
        }else if(this.menuType == 0){
            addMenuItem(R.string.label_book_detail, R.drawable.icon_chat_book_detail, 5, 0, AppUtils.dpToPxRound(12.5f), 0, 0, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL);
        }
        addMenuItem(R.string.label_customer_service, R.drawable.icon_chat_customer_service, 2, AppUtils.dpToPxRound(25.5f), 0, 0, 0, android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
        addMenuItem(R.string.label_red_envelope, R.drawable.icon_chat_red_envelope, 4, 0, 0, AppUtils.dpToPxRound(25.5f), 0, android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL);
        addMenuItem(R.string.label_recommend_book, R.drawable.icon_chat_recommendation, 3, 0, 0, 0, AppUtils.dpToPxRound(12.5f), android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        menuContainer.setBackgroundDrawable(SkinHelper.createRoundedDrawable(
                AppUtils.dpToPxRound(11), getResources().getColor(R.color.color_chat_menu_bg)));
        LayoutParams params = new LayoutParams(AppUtils
                .dpToPxRound(255), AppUtils.dpToPxRound(255));
        params.gravity = Gravity.CENTER;
        addView(menuContainer, params);

        // Consuming every touch on the panel keeps it from reaching the overlay's onTouchEvent, so
        // tapping between buttons does not dismiss the menu.
        menuContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截触摸事件
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event dismisses. Returning true for every action keeps the whole gesture
        // in this view instead of letting it pass to views behind the overlay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setVisibility(View.GONE);
            if(actionListener != null){
                actionListener.onDismiss();
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The id is the menu id set in addMenuItem, for example 4 for the red envelope button.
        int id = v.getId();
        if(actionListener != null){
            actionListener.onItemClick(id);
        }
    }

    /** 通过参数添加一个菜单按钮 */
    private com.qd.smreader.common.view.TextView addMenuItem(int textId, int imageId, int menuId, int left, int top, int right, int bottom, int gravity) {
        // Margins are offsets from the edge named by gravity. For example, the left button uses
        // LEFT|CENTER_VERTICAL with a 25.5 dp left margin, so it sits 25.5 dp in from the panel's
        // left edge, vertically centred.
        com.qd.smreader.common.view.TextView item = new com.qd.smreader.common.view.TextView(context);
        item.setId(menuId);
        item.setText(textId);
        item.setTextSize(12.5f);
        item.setTextColor(getResources().getColor(R.color.chat_menu_text));
        item.setGravity(android.view.Gravity.CENTER);
        // The icon is drawn above the text at its own intrinsic size, with 5 dp between icon and
        // label.
        item.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(imageId), null, null);
        item.setCompoundDrawablePadding(AppUtils.dpToPxRound(5));

        LayoutParams lpace = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpace.leftMargin = left;
        lpace.topMargin = top;
        lpace.rightMargin = right;
        lpace.bottomMargin = bottom;
        lpace.gravity = gravity;
        menuContainer.addView(item, lpace);
        item.setOnClickListener(this);
        return item;
    }


    public void setOnActionClickListener(ChatMenuView.ActionListener actionListener){
        this.actionListener = actionListener;
    }

}
