/*
 * Overlay dialog showing the state of one red envelope: the sender's avatar and nickname, a
 * message, and buttons that appear depending on the status code. bind fills the views and plays an
 * entrance animation in which the card grows from 90% to full size while the surrounding
 * background darkens. Some status codes only produce a toast. The close, grab and details buttons
 * share one click handler built with this view, and redId and the envelope listener are
 * package-visible.
 */
package com.qd.smreader.chat.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.chat.data.RedEnvelopeStatusData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.TextView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedEnvelopeStatusView extends FrameLayout {
    private View.OnClickListener clickHandler;
    private View                 contentView;
    private View                 closeButton;
    private SimpleDraweeView     avatarView;
    private TextView      nicknameView;
    private TextView      tipsView;
    private View detailsView, grabButton;
    long                     redId;
    ChatRoomActivity.RedEnvelopeClickListener redEnvelopeClickListener;

    public RedEnvelopeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);

        clickHandler = new ClickListener(this);
        contentView = View.inflate(getContext(), R.layout.layout_red_envelope_status, null);
        closeButton = contentView.findViewById(R.id.red_enevelope_status_close);
        closeButton.setOnClickListener(clickHandler);
        avatarView = (SimpleDraweeView)contentView.findViewById(R.id.red_envelope_status_user_avatar);
        nicknameView = (TextView)contentView.findViewById(R.id.red_envelope_status_user_nickname);
        tipsView = (TextView)contentView.findViewById(R.id.red_envelope_status_tips);
        grabButton = contentView.findViewById(R.id.red_envelope_status_grab);
        grabButton.setOnClickListener(clickHandler);
        detailsView = contentView.findViewById(R.id.red_envelope_status_details);
        detailsView.setOnClickListener(clickHandler);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(contentView, params);
    }

    public final void bind(RedEnvelopeStatusData data) {
        // Codes -10, -3 and -2 only show the message as a toast and return early, so the overlay's
        // visibility and its previous content stay unchanged.
        if (data.status == -10 || data.status == -3 || data.status == -2) {
            ToastUtils.showShort(data.message);
            return;
        }

        avatarView.setImageURI(data.sendUserPictureUrl);
        nicknameView.setText(data.sendNickName);
        tipsView.setText(data.message);
        redId = data.redId;

        // 判断显示明细按钮 -1
        if (data.status == -1) {
            detailsView.setVisibility(View.VISIBLE);
        } else {
            detailsView.setVisibility(View.GONE);
        }

        // 判断显示拆开按钮 0
        if (data.status == 0) {
            grabButton.setVisibility(View.VISIBLE);
        } else {
            grabButton.setVisibility(View.GONE);
        }

        // Both scale animations run from 0.9 to 1 over 1000 ms through the same evaluator.
        // Meanwhile the overlay's own background colour is interpolated channel by channel from
        // transparent to a translucent grey over 500 ms through setBackgroundColor.
        AnimatorSet animatorSet = new AnimatorSet();
        ScaleEvaluator scaleEvaluator = new ScaleEvaluator(this);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofObject(contentView, "scaleX", scaleEvaluator, 0.9f, 1f);
        scaleXAnimator.setDuration(1000);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofObject(contentView, "scaleY", scaleEvaluator, 0.9f, 1f);
        scaleYAnimator.setDuration(1000);
        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAnimator = ObjectAnimator.ofObject(this, "backgroundColor", new ArgbEvaluator(), getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent_aa323232));
        alphaAnimator.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.start();

        setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setOnRedEnvelopeClickListener(ChatRoomActivity.RedEnvelopeClickListener listener) {
        this.redEnvelopeClickListener = listener;
    }
}
