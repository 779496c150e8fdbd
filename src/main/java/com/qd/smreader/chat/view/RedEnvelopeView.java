/*
 * Builds a red-envelope chat bubble entirely in code. It has a fixed 232 × 71 dp header row with a
 * large envelope picture, a white title and a "click to get" line, followed by a small grey
 * caption. setBackGroundMine swaps the default bubble background for the other style, and setTitle
 * replaces the default title text.
 */
package com.qd.smreader.chat.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

public class RedEnvelopeView extends LinearLayout {
    private TextView titleView;


    public RedEnvelopeView(Context context) {
        this(context, null);
    }

    public RedEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        {
            LinearLayout headView = new LinearLayout(getContext());
            headView.setOrientation(LinearLayout.HORIZONTAL);
            headView.setGravity(Gravity.CENTER_VERTICAL);
            {
                SimpleDraweeView red = new SimpleDraweeView(getContext());
                LayoutParams redP = new LayoutParams(AppUtils.dpToPxRound(41.5f), AppUtils.dpToPxRound(52.5f));
                redP.leftMargin = AppUtils.dpToPxRound(19f);
                redP.rightMargin = AppUtils.dpToPxRound(13f);
                headView.addView(red, redP);
                // The picture is an app drawable loaded through Fresco with a res URI. The URI
                // path is the drawable's resource id written as a decimal number, which Fresco
                // resolves back to the resource.
                Uri uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(R.drawable.icon_chat_red_envelope_big + "")
                        .build();
                red.setImageURI(uri);


                LinearLayout llText = new LinearLayout(getContext());
                llText.setOrientation(LinearLayout.VERTICAL);
                // The 10 dp right padding keeps the text column clear of the header's right edge.
                llText.setPadding(0, 0, AppUtils.dpToPxRound(10f), 0);

                titleView = new TextView(getContext());
                titleView.setTextSize(14.5f);
                titleView.setTextColor(getResources().getColor(R.color.common_white));
                titleView.setText(R.string.shenma_send_red_package);
                titleView.setGravity(Gravity.LEFT);
                LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvParams.bottomMargin = AppUtils.dpToPxRound(10f);
                llText.addView(titleView, tvParams);

                TextView clickToGet = new TextView(getContext());
                clickToGet.setText(R.string.click_to_get);
                clickToGet.setTextColor(getResources().getColor(R.color.common_white));
                clickToGet.setTextSize(12.5f);
                clickToGet.setGravity(Gravity.CENTER);
                llText.addView(clickToGet, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                headView.addView(llText, new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The header has a fixed size whatever the title length. The picture and its margins
            // take 19 + 41.5 + 13 = 73.5 dp, so the text column gets what is left of the 232 dp
            // width.
            addView(headView, new LayoutParams(AppUtils.dpToPxRound(232), AppUtils.dpToPxRound(71)));

            TextView textView = new TextView(getContext());
            textView.setText(R.string.shenma_red_package);
            textView.setTextColor(getResources().getColor(R.color.search_font_gray));
            textView.setTextSize(11.5f);
            textView.setGravity(Gravity.CENTER);

            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = AppUtils.dpToPxRound(19f);
            textParams.topMargin = AppUtils.dpToPxRound(8f);
            textParams.bottomMargin = AppUtils.dpToPxRound(8f);
            addView(textView, textParams);
        }
        // This is the default background. setBackGroundMine replaces it with the other bubble
        // drawable.
        setBackgroundResource(R.drawable.bg_red_envelope_msg);
    }

    public void setTitle(String text) {
        // A null or empty title is ignored, so the previous text stays. Before any call, that is
        // the default string resource.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
    }

    public void setBackGroundMine(){
        setBackgroundResource(R.drawable.bg_red_mine_envelope_msg);
    }
}
