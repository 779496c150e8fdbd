/*
 * Daily sign-in screen with three gift choices. onCreate reads the caption, sign action URL,
 * special title and rule text from the intent. It then builds three equal columns, each with a
 * gift button (ids 1 to 3) and a gift image above it, and stores the images in giftImageViews
 * under keys 1 to 3. Button clicks go to SignChoiceClickListener. After a result arrives,
 * showSignResult covers rootView with a translucent mask and a matching row of three columns,
 * plays a one-shot animation in the column equal to todayIndex, and hands each column to
 * GiftRevealRunnable. showSignDialog shows the result in a SignResultDialog instead.
 * StrokeTextView draws its text twice to get an outlined look.
 */
package com.qd.smreader.zone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.Button;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.SignResultDialog;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.StyleHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignChoiceActivity extends BaseStyleActivity {
    /**
     * Root frame; showSignResult adds its mask overlay here.
     */
    FrameLayout rootView;
    /**
     * Set to this at the end of onCreate.
     */
    Activity hostActivity;
    private String caption;
    /**
     * Taken from the "signactionurl" extra.
     */
    String signActionUrl;
    private String specialTitle;
    private String ruleText;
    /**
     * Column number (1 to 3) of today's gift; showSignResult compares it with its loop index.
     */
    int todayIndex;
    boolean hasSigned;

    /**
     * Keys 1 to 3 are filled by onCreate and read by showSignResult, so onCreate must run first.
     */
    Map<Integer, ImageView> giftImageViews = new HashMap<Integer, ImageView>();

    /**
     * All three gift buttons share this listener.
     */
    private View.OnClickListener giftClickListener = new SignChoiceClickListener(this);
    private View.OnClickListener backClickListener = new SignChoiceCloseListener(this);

    /**
     * 弹出签到结果对话框
     */
    static void showSignDialog(BaseActivity activity, NdActionData.SignInfo info) {
        // The dialog cannot be dismissed by touching outside it.
        SignResultDialog dialog = new SignResultDialog(activity);
        dialog.setSignInfo(info);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 在半透明遮罩上展示三个礼包，选中的礼包播放点击动画
     */
    static void showSignResult(SignChoiceActivity activity, NdActionData.SignInfo info) {
        FrameLayout maskLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent_common_black_new));
        activity.rootView.addView(maskLayout, maskParams);
        LinearLayout giftRow = new LinearLayout(activity);
        FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The row starts below the title bar by using its measured height, which is 0 if the bar
        // has not been measured yet.
        rowParams.topMargin = activity.findViewById(R.id.setting_view_titlebar).getMeasuredHeight();
        rowParams.leftMargin = AppUtils.dpToPxRound(19.0F);
        rowParams.rightMargin = AppUtils.dpToPxRound(19.0F);
        maskLayout.addView(giftRow, rowParams);
        // Without package info only the empty mask is shown and the sign state is left unchanged.
        if (info.packageInfo != null) {
            NdDataHelper.setUserSignState(true);
            ArrayList<NdActionData.SignInfo.PackageInfo> packageInfo = info.packageInfo;
            // Columns are numbered 1 to 3 and package i-1 belongs to column i, so packageInfo
            // needs at least three entries.
            for (int i = 1; i < 4; i++) {
                RelativeLayout itemLayout = new RelativeLayout(activity);
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                giftRow.addView(itemLayout, itemParams);
                RelativeLayout.LayoutParams animParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView animView = new ImageView(activity);
                animView.setBackgroundResource(R.drawable.sign_item_click_animation);
                animParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                animParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // The animation is made one-shot on the next line, so it plays once and stops on
                // its last frame; it stays hidden unless this is today's column.
                itemLayout.addView(animView, animParams);
                ((AnimationDrawable) animView.getBackground()).setOneShot(true);
                animView.setVisibility(View.GONE);
                NdActionData.SignInfo.PackageInfo packageItem = packageInfo.get(i - 1);
                ImageView giftView = activity.giftImageViews.get(i);
                boolean selected;
                // Example: with todayIndex 2, column 2 hides its gift image and plays the
                // animation with selected true, while columns 1 and 3 keep their images with
                // selected false.
                if (i == activity.todayIndex) {
                    giftView.setVisibility(View.INVISIBLE);
                    animView.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) animView.getBackground()).start();
                    selected = true;
                } else {
                    selected = false;
                }
                // Each column's reveal is posted together with the value 500.
                activity.runOnUiThread(new GiftRevealRunnable(activity, itemLayout, selected, giftView, packageItem), 500);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign_new);
        rootView = (FrameLayout) findViewById(R.id.root_view_id);
        caption = getIntent().getStringExtra("caption");
        signActionUrl = getIntent().getStringExtra("signactionurl");
        specialTitle = getIntent().getStringExtra("specialtitle");
        ruleText = getIntent().getStringExtra("ruletext");
        ((TextView) findViewById(R.id.name_label)).setText(caption);
        // The back button uses its own close listener, separate from the gift buttons.
        findViewById(R.id.common_back).setOnClickListener(backClickListener);
        LinearLayout giftLayout = (LinearLayout) rootView.findViewById(R.id.giftlayout);

        RelativeLayout.LayoutParams layoutParams ;
        for(int i = 1; i < 4; i++){
            RelativeLayout itemLayout = new RelativeLayout(this);
            // Weight 1 with matching params gives the three columns equal widths.
            LinearLayout.LayoutParams itemParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            Button button = new Button(this);
            button.setBackgroundResource(R.drawable.bg_sign_gift);
            button.setOnClickListener(giftClickListener);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The button sits 27 dp below the top; the image, added after it, is drawn above it at
            // the top of the column.
            layoutParams.topMargin = AppUtils.dpToPxRound(27);
            itemLayout.addView(button, layoutParams);
            // Button ids 1 to 3 use the same numbering as the giftImageViews keys and todayIndex.
            button.setId(i);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.gift_1);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            itemLayout.addView(imageView, layoutParams);
            giftLayout.addView(itemLayout, itemParams);
            giftImageViews.put(i, imageView);
        }


        // The tip and intro views become visible only when their text is non-empty.
        setOptionalText(rootView, R.id.tip, specialTitle);
        setOptionalText(rootView, R.id.introlview, ruleText);
        hostActivity = this;
    }

    /**
     * 设置可选html文本，文本为空时不显示
     */
    private static void setOptionalText(View parentView, int subViewId, String text) {
        // A null parent or an id of 0 does nothing; empty text leaves the view's visibility as the
        // layout set it.
        if (parentView != null) {
            if (subViewId != 0) {
                com.qd.smreader.common.view.TextView titleView = (TextView) parentView.findViewById(subViewId);
                if (!TextUtils.isEmpty(text) && titleView != null) {
                    AppUtils.getDefaultTextDimen();
                    // The text is parsed as HTML into spanned text.
                    titleView.setSpannedText(StyleHelper.toHtmlCharSequences(text));
                    titleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 为字符添加阴影和描边
     */
    public class StrokeTextView extends com.qd.smreader.common.view.TextView {
        /**
         * Zero means unset, and onDraw then falls back to red.
         */
        private int strokeColor;
        private boolean strokeEnabled = true;

        public StrokeTextView(Context context) {
            super(context);
        }

        /**
         * Sets the colour of the second drawing pass.
         */
        protected final void setStrokeColor(int color) {
            this.strokeColor = color;
        }

        /**
         * Draws twice: first in white with a one-pixel stroke and fake bold, so the glyphs come
         * out slightly wider, then in the stroke colour with no stroke, no bold and no shadow on
         * top, leaving a white rim around coloured text. The second pass's paint settings stay in
         * place until the next draw resets them.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            //设置可以描边
            if (strokeEnabled) {
                //文字为白色
                forceTextColor(Color.WHITE);
                //描线的宽度
                getPaint().setStrokeWidth(1.0F);
                //FILL_AND_STROKE，描边并填充
                getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                //粗体字
                getPaint().setFakeBoldText(true);
                //设置阴影
                getPaint().setShadowLayer(5.0f, 0f, 0f, 0);
                //父类绘制
                super.onDraw(canvas);


                //文字为描边色，未设置时为红色
                forceTextColor(strokeColor != 0 ? strokeColor : 0xffff0000); //0xffff0000 表示为红色
                //描边宽度为0
                getPaint().setStrokeWidth(0.0f);
                //描边并填充
                getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                //非粗体
                getPaint().setFakeBoldText(false);
                //无阴影
                getPaint().setShadowLayer(0f, 0f, 0f, 0);
            }
            //父类绘制TextView的内容
            super.onDraw(canvas);
        }

        /**
         * Sets the colour without setTextColor: it writes the value into mCurTextColor by
         * reflection and then onto the paint; if reflection fails, the error is printed and only
         * the paint colour changes.
         */
        private void forceTextColor(int color) {
            try {
                Field textColorField = com.qd.smreader.common.view.TextView.class.getDeclaredField("mCurTextColor");
                textColorField.setAccessible(true);
                textColorField.set(this, color);
                textColorField.setAccessible(false);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            getPaint().setColor(color);
        }
    }
}
