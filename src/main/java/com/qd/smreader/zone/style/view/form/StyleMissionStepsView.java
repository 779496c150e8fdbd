package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.activity.AlbumActivity;
import com.qd.smreader.mission.ImageUploader;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.BitmapLoader;
import com.qd.smreader.zone.style.view.FormView;

import java.util.ArrayList;
import java.util.List;

/**
 * A mission's steps (MISSION_STEPS), done in order: doing the mission opens its link, the image
 * step picks images (shown with a remove button each), the complete step uploads them, the verify
 * and award steps open their links. Steps before the current one show as done.
 */
public class StyleMissionStepsView extends FormView {

    private List<FormEntity.StyleForm31.MissionStep> steps = new ArrayList<FormEntity.StyleForm31.MissionStep>();

    private LinearLayout stepContainer;

    /** The picked images, each in a cell with its remove button. */
    LinearLayout imageContainer;

    /** Index in steps of the step to do next. */
    int currentStep;

    private final ImageUploader uploader = new ImageUploader(new MissionStepsLoginCallback(this));

    public StyleMissionStepsView(Context context) {
        this(context, null);
    }

    public StyleMissionStepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.MISSION_STEPS;
    }

    static void setCurrentStep(StyleMissionStepsView view, int step) {
        view.currentStep = Math.max(0, Math.min(step, view.steps.size() - 1));
        view.showSteps();
    }

    static void onStepViewClicked(StyleMissionStepsView view, View stepView) {
        Object tag = stepView.getTag();
        Activity activity = view.getActivity();
        if (!(tag instanceof FormEntity.StyleForm31.MissionStep) || activity == null) {
            return;
        }
        FormEntity.StyleForm31.MissionStep step = (FormEntity.StyleForm31.MissionStep) tag;
        int index = view.steps.indexOf(step);
        switch (step.actionType) {
            case FormEntity.StyleForm31.MissionStep.ACTION_TYPE_UPLOAD_IMG:
                activity.startActivity(new Intent(activity, AlbumActivity.class));
                setCurrentStep(view, index + 1);
                break;
            case FormEntity.StyleForm31.MissionStep.ACTION_TYPE_COMPLETE:
                if (activity instanceof BaseActivity) {
                    view.post(new MissionStepsShowWaitingRunnable(view, (BaseActivity) activity));
                }
                if (!view.uploader.startUpload(step.actionUrl)) {
                    view.onUploadFinished();
                }
                break;
            case FormEntity.StyleForm31.MissionStep.ACTION_TYPE_DO_MISSION:
                AppUtils.handleUrlClick(activity, step.actionUrl);
                setCurrentStep(view, index + 1);
                break;
            default:
                AppUtils.handleUrlClick(activity, step.actionUrl);
                break;
        }
    }

    /** The upload ended: the waiting shown for it goes. */
    final void onUploadFinished() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            post(new MissionStepsHideWaitingRunnable(this, (BaseActivity) activity));
        }
    }

    /** Shows the images picked so far again, e.g. back from the album. */
    final void refresh() {
        updateImageViews();
    }

    /** One cell per picked image, its remove button tagged with the image's index. */
    final void updateImageViews() {
        if (imageContainer == null) {
            return;
        }
        imageContainer.removeAllViews();
        int size = AppUtils.dpToPxRound(60.0f);
        for (int i = 0; i < BitmapLoader.imgItems.size(); i++) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(BitmapLoader.imgItems.get(i).getBitmap());
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView remove = new TextView(getContext());
            remove.setText("x");
            remove.setTag(i);
            remove.setOnClickListener(new MissionStepsRemoveClickListener(this));
            cell.addView(remove, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.RIGHT));
            imageContainer.addView(cell);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        updateImageViews();
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        steps = new ArrayList<FormEntity.StyleForm31.MissionStep>();
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (item instanceof FormEntity.StyleForm31 && ((FormEntity.StyleForm31) item).steps != null) {
                steps.addAll(((FormEntity.StyleForm31) item).steps);
            }
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        stepContainer = new LinearLayout(getContext());
        stepContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(stepContainer);
        imageContainer = new LinearLayout(getContext());
        content.addView(imageContainer);
        TextView refresh = new TextView(getContext());
        refresh.setText(R.string.refresh);
        refresh.setOnClickListener(new MissionStepsRefreshClickListener(this));
        content.addView(refresh);
        setCurrentStep(this, currentStep);
        updateImageViews();
        setContentView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showSteps() {
        if (stepContainer == null) {
            return;
        }
        stepContainer.removeAllViews();
        int padding = AppUtils.dpToPxRound(10.0f);
        for (int i = 0; i < steps.size(); i++) {
            FormEntity.StyleForm31.MissionStep step = steps.get(i);
            TextView view = new TextView(getContext());
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setText((i < currentStep ? "\u2713 " : "") + step.title
                    + (step.actionName == null ? "" : "  [" + step.actionName + "]"));
            view.setEnabled(i <= currentStep);
            view.setTag(step);
            view.setOnClickListener(step.actionType == FormEntity.StyleForm31.MissionStep.ACTION_TYPE_NONE
                    ? new MissionStepsNoOpClickListener(this) : new MissionStepsItemClickListener(this));
            stepContainer.addView(view);
        }
    }
}
