/*
 * Lets a user choose a ticket count, add a comment, and post both to a URL passed in the launching
 * Intent. onCreate reads ndAction_url, bookId and resType from the Intent, shows a waiting
 * indicator, and starts TicketInfoLoadThread. initMainView then fills the panel from ticketInfo
 * and builds one selectable option for each entry in ticketDesc. selectedIndex indexes
 * ticketTypes, ticketHints and typeViews in parallel: updateTypeSelection marks the view at that
 * index, and sendTicket posts the count at that index. The three handlers are created together
 * with the activity.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.RequestMonthTicketInfoNdData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.DrawableInfo;
import com.qd.smreader.common.DrawableUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.util.AppUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class TicketActivity extends BaseActivity {
    String ticketUrl;
    String bookId;
    String resType;

    int[] titleLocation;

    /**
     * Must be set before initMainView, which reads its fields without null checks.
     */
    RequestMonthTicketInfoNdData ticketInfo;
	View mainView;
    /**
     * ticketTypes and ticketHints are parallel arrays filled from ticketDesc and stay null when
     * ticketDesc is null. In that case the array access in sendTicket throws inside its try, and
     * no request is sent.
     */
    String[] ticketTypes;
    String[] ticketHints;
    /**
     * Starts at 0, which matches the option initMainView selects first.
     */
    int selectedIndex = 0;

    /**
     * Views are appended in creation order, so position i corresponds to ticketTypes[i].
     */
    ArrayList<View> typeViews = new ArrayList<View>();
    long lastSubmitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ticket);

        titleLocation = new int[2];
        View titlebar = findViewById(R.id.titlebar);
        if (titlebar != null) {
            // The capture listener is registered only when the layout contains a titlebar.
            titlebar.getViewTreeObserver().addOnGlobalLayoutListener(new LocationCaptureListener(this, titlebar));
        }

        Intent intent = getIntent();
        ticketUrl = intent.getStringExtra("ndAction_url");
        bookId = intent.getStringExtra("bookId");
		resType = intent.getStringExtra("resType");

        findViewById(R.id.tv_back).setOnClickListener(new FinishDelayedClickListener(this));

        // The waiting indicator stays up until TicketInfoLoadThread reports back through one of the
        // handlers.
        if (!isWaiting()) {
            showWaiting(false, 1);
        }
        new TicketInfoLoadThread(this).start();
    }

    // True when the titlebar lies below the given screen location.
    static boolean isAboveTitlebar(TicketActivity activity, int[] location) {
        boolean above = false;
        // A null location, or one with fewer than two values, gives false.
        if (location != null && location.length >= 2) {
            View titlebar = activity.findViewById(R.id.titlebar);
            if (titlebar != null) {
                int[] titlebarLocation = new int[2];
                titlebar.getLocationOnScreen(titlebarLocation);
                // Only the vertical coordinates are compared. For example, a titlebar top at y 75
                // and a location at y 40 gives true.
                above = titlebarLocation[1] > location[1];
            }
        }
        return above;
    }

    /**
     * Posts the selected ticket count and comment to ticketUrl. The result comes back
     * asynchronously to TicketDataCallback. A waiting indicator is shown before posting and is not hidden
     * here.
     */
    static void sendTicket(TicketActivity activity) {
        EditText contentEdit = (EditText) activity.mainView.findViewById(R.id.ticket_content);
        String content = contentEdit.getText().toString();
        // a blank comment falls back to the hint text
        if ((TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim()))
                && !TextUtils.isEmpty(contentEdit.getHint())) {
            // For example, a comment of three spaces with the hint "Great book" posts "Great
            // book".
            content = contentEdit.getHint().toString();
        }
        byte[] postData;
        try {
            // If building the body throws, no request is sent.
            postData = MultipartBody.buildBody(new MultipartBody.MultipartPart("content", URLEncoder.encode(content)),
                    new MultipartBody.MultipartPart("ticketCount", activity.ticketTypes[activity.selectedIndex]));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!activity.isWaiting()) {
            // The three-argument form is used only when no waiting indicator is already up.
            activity.showWaiting(false, 1, true);
        }
        String url = UrlUtils.appendDefaultParams(activity.ticketUrl);
        // Posts as protocol ACT with request code 7001 and parses the reply as NdActionData.
        new DataPullover().submitPost(DataPullover.Protocol.ACT, 7001, url, NdActionData.class, null, null,
                new TicketDataCallback(activity), postData);
    }

    /**
     * Marks exactly the view at selectedIndex as selected and clears all the others, skipping null
     * entries. An index outside the list leaves every view unselected.
     */
    static void updateTypeSelection(TicketActivity activity) {
        if (activity.typeViews != null && activity.typeViews.size() > 0) {
            int size = activity.typeViews.size();
            for (int i = 0; i < size; i++) {
                View typeView = activity.typeViews.get(i);
                if (typeView != null) {
                    typeView.setSelected(i == activity.selectedIndex);
                }
            }
        }
    }

    static void initMainView(TicketActivity activity) {
        activity.mainView = activity.findViewById(R.id.ticket_main);
        activity.mainView.findViewById(R.id.tv_send).setOnClickListener(new ThrottledTicketClickListener(activity));
        activity.mainView.findViewById(R.id.btn_recharge).setOnClickListener(new TicketRechargeClickListener(activity));
        ImageView avatarView = (ImageView) activity.mainView.findViewById(R.id.img_user);
        DrawableInfo avatarInfo = DrawableUtils.getDrawableInfo(R.drawable.default_avatar);
        // The avatar is loaded at the size of the default avatar drawable.
        AppUtils.loadImageInto(activity.ticketInfo.userImgSrc, avatarView, avatarInfo.width, avatarInfo.height);
        ((TextView) activity.mainView.findViewById(R.id.tv_userName)).setText(activity.ticketInfo.username);
        ((TextView) activity.mainView.findViewById(R.id.tv_balance))
                .setText(activity.getString(R.string.over_hasten_ticket, activity.ticketInfo.ticketCount));
        ((TextView) activity.mainView.findViewById(R.id.ticket_title))
                .setText(activity.getString(R.string.ticket_title, activity.ticketInfo.resname));
        // resType "6" uses the publisher label instead of the author label. The comparison is
        // null-safe.
        if (activity.resType != null && activity.resType.equals("6")) {
            ((TextView) activity.mainView.findViewById(R.id.ticket_author))
                    .setText(activity.getString(R.string.ticket_publisher, activity.ticketInfo.author));
        } else {
            ((TextView) activity.mainView.findViewById(R.id.ticket_author))
                    .setText(activity.getString(R.string.ticket_author, activity.ticketInfo.author));
        }
        ((TextView) activity.mainView.findViewById(R.id.ticket_currentCount))
                .setText(activity.getString(R.string.over_hasten_ticket, activity.ticketInfo.currentCount));
        ((TextView) activity.mainView.findViewById(R.id.ticket_monthRank)).setText(activity.ticketInfo.monthRank);
        ((TextView) activity.mainView.findViewById(R.id.ticket_monthLeave)).setText(activity.ticketInfo.monthLeave);
        EditText contentEdit = (EditText) activity.mainView.findViewById(R.id.ticket_content);
        contentEdit.setOnFocusChangeListener(new TicketContentFocusListener(activity));
        contentEdit.setOnTouchListener(new TicketTouchListener(activity));
        activity.mainView.findViewById(R.id.panel_content)
                .setOnClickListener(new TicketInputClickListener(activity, contentEdit, avatarView));
        // When ticketDesc is null the option section is skipped entirely, and the panel shows no
        // options.
        if (activity.ticketInfo.ticketDesc != null) {
            // entries are "count#hint" separated by '|'
            String[] entries = activity.ticketInfo.ticketDesc.split("\\|");
            int length = entries.length;
            activity.ticketTypes = new String[length];
            activity.ticketHints = new String[length];
            for (int i = 0; i < length; i++) {
                // Each entry needs text after '#'. For example, "10#Nice|20#Great" gives types
                // {"10","20"} and hints {"Nice","Great"}. An entry such as "5" or "5#" yields one
                // part, so parts[1] throws ArrayIndexOutOfBoundsException.
                String[] parts = entries[i].split("#");
                activity.ticketTypes[i] = parts[0];
                activity.ticketHints[i] = parts[1];
            }
            // Above 240 dpi, option labels lose their right padding, and ShrinkTextListener is
            // told to apply the negative margin.
            boolean highDensity = activity.getResources().getDisplayMetrics().densityDpi > 240;
            // Negative 5dp, rounded to pixels.
            int shrinkMargin = AppUtils.dpToPxRound(-5.0F);
            LinearLayout itemLayout = (LinearLayout) activity.mainView.findViewById(R.id.layout_coin_item);
            LinearLayout rowLayout = null;
            for (int i = 0; i < length; i++) {
                // two ticket options per row
                if (i % 2 == 0) {
                    // For example, five entries start rows at i = 0, 2 and 4, and the last row
                    // holds a single option.
                    rowLayout = new LinearLayout(activity);
                    itemLayout.addView(rowLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                TextView typeView = (TextView) View.inflate(activity, R.layout.meta_hasten_item_1, null);
                if (highDensity) {
                    typeView.setPadding(typeView.getPaddingLeft(), typeView.getPaddingTop(), 0,
                            typeView.getPaddingBottom());
                }
                activity.typeViews.add(typeView);
                // The first option is preselected and its hint shown, matching selectedIndex 0.
                if (i == 0) {
                    typeView.setSelected(true);
                    contentEdit.setHint(activity.ticketHints[0]);
                }
                // Each listener receives its own index i and the comment field.
                typeView.setOnClickListener(new TicketTypeClickListener(activity, i, contentEdit));
                typeView.setText(activity.getString(R.string.ticket_urge_type, activity.ticketTypes[i]));
                typeView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ShrinkTextListener(activity, typeView, highDensity, shrinkMargin));
                // Each option is 163dp by 48dp with a 5dp margin on every side. Weight 1 gives
                // each option in a row an equal share of leftover width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPxRound(163.0F),
                        AppUtils.dpToPxRound(48.0F));
                int margin = AppUtils.dpToPxRound(5.0F);
                params.setMargins(margin, margin, margin, margin);
                params.weight = 1.0F;
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.addView(typeView, params);
            }
        }
        // The panel becomes visible only after every field and option is in place.
        activity.mainView.setVisibility(View.VISIBLE);
    }

    /**
     * All three handlers are created with the activity and each holds this instance.
     */
    Handler loadHandler = new TicketResultHandler(this);
    Handler submitHandler = new TicketStatusHandler(this);
    Handler errorHandler = new FinishHandler(this);
}
