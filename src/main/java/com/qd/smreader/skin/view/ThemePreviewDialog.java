/*
 * A dialog that previews a skin loaded into SkinResources. onCreate looks up the skin's name,
 * description and preview image names by resource name, shows the images in a CoverFlowViewPager
 * and uses the first one, blurred, as the background. The use button restores the default when the
 * skin's path equals the saved custom skin path, and applies the skin otherwise; the listener
 * classes swap the button between these two modes. A static isShowing flag is set when the dialog
 * is built and cleared on dismiss.
 */
package com.qd.smreader.skin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.RoundedImageView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.SkinSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.skin.loader.SkinResources;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ImageBlur;

import java.util.ArrayList;
import java.util.List;

public final class ThemePreviewDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Static and shared by all instances: it turns true when a dialog is constructed, before show,
     * and false in dismiss.
     */
    public static boolean isShowing = false;
    /**
     * Package-visible so the preview listeners can swap the use button between this listener and
     * restoreClickListener.
     */
    View.OnClickListener applyClickListener;
    private Context context;
    private ImageView closeButton;
    private CoverFlowViewPager previewPager;
    private FrameLayout rootLayout;
    /**
     * Package-visible so PreviewApplyClickListener can read the skin path.
     */
    SkinResources skinResources;
    private TextView descView;
    TextView useButton;
    private TextView titleView;
    View.OnClickListener restoreClickListener;
    
    public ThemePreviewDialog(Context context, SkinResources skinresources) {
        super(context, R.style.completeCustomizedDialog);
        applyClickListener = new PreviewApplyClickListener(this);
        restoreClickListener = new PreviewRestoreClickListener(this);
        this.context = context;
        skinResources = skinresources;
        isShowing = true;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_theme_previewer);
        getWindow().setWindowAnimations(R.style.PopCenterWindowAnimation);
        rootLayout = (FrameLayout)findViewById(R.id.dialog_theme_previewer_root);
        closeButton = (ImageView)findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.theme_previewer_title);
        descView = (TextView)findViewById(R.id.theme_previewer_desc);
        useButton = (TextView)findViewById(R.id.theme_previewer_use);
        previewPager = (CoverFlowViewPager)findViewById(R.id.theme_preview_pager);
        SkinManager.getInstance();
        // Strings are found by name inside the skin's own resources, with the skin name as the
        // third argument.
        titleView.setText(SkinManager.getStringByName(skinResources, "theme_name_chs", skinResources.getSkinName()));
        SkinManager.getInstance();
        descView.setText(SkinManager.getStringByName(skinResources, "theme_description", skinResources.getSkinName()));
        // getCustomSkinPath is dereferenced directly, so it must return a non-null path.
        if (SkinSettings.getCustomSkinPath().equals(skinResources.getSkinPath()))
        {
            useButton.setText(R.string.label_recover_to_default_skin);
            useButton.setOnClickListener(restoreClickListener);
        } else
        {
            useButton.setText(R.string.label_apply_skin);
            useButton.setOnClickListener(applyClickListener);
        }
        List<View> previews = new ArrayList<>();
        SkinManager.getInstance();
        String[] previewNames = SkinManager.getStringArrayByName(skinResources, "theme_preview_res_names", skinResources.getSkinName());
        // An empty name array leaves the pager empty and the layout's own background in place.
        for (int i = 0; i < previewNames.length; i++)
        {
            RoundedImageView roundedimageview = new RoundedImageView(context);
            SkinManager.getInstance();
            // Each named preview must be a BitmapDrawable, or this cast throws ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)SkinManager.getDrawableByName(skinResources, previewNames[i], skinResources.getSkinName())).getBitmap();
            roundedimageview.setImage(bitmap, AppUtils.dpToPxRound(8F), 15);
            if (i == 0)
            {
                // the first preview, blurred, becomes the dialog background
                ImageBlur.getInstance();
                Bitmap blurred = ImageBlur.blur(bitmap, 50);
                rootLayout.setBackgroundDrawable(new BitmapDrawable(blurred));
            }
            previews.add(roundedimageview);
        }

        previewPager.setViewList(previews);
    }

    @Override
    public final void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Sets the dialog to full screen width while keeping its current height, and does so after
        // super.show so the window that is shown gets these values.
        window.setLayout(ScreenSize.current().width, attributes.height);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View view) {
        // Only the close button uses this listener; any other id does nothing.
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void dismiss() {
        // Clearing the flag here covers the close button, the dismiss calls in the listeners and
        // outside-touch cancels.
        super.dismiss();
        isShowing = false;
    }
}
