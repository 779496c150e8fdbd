/*
 * Popup for picking the reader's text and background colors. The constructor loads colors, anchor
 * points and weights from the active scheme, or from day or night defaults, and hands them to the
 * color picker view. setPickedColor records edits and marks which color is dirty. saveColors
 * writes the dirty colors to ReaderSettings and tells the renderer about the scheme change. On
 * dismissal the scheme name is saved and a page reload is flagged before the base class refreshes
 * the renderer.
 */
package com.qd.smreader.setting.popup.colorpicker;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.textpanel.RenderControlInterface;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.common.view.ColorPickerView;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.ColorSchemeFactory;
import com.qd.smreader.setting.SettingBean;
import com.qd.smreader.setting.popup.SettingPopupMenu;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;

public final class ColorPopupMenu extends SettingPopupMenu {
    private View bottomBar;
    private ColorPickerView colorPicker;
    private SettingBean colorScheme;
    private ColorPickerView.OnColorChangedListener colorChangeListener;
    /**
     * Anchor points and weights passed to the picker and written back on save.
     */
    PointF[] anchorPoints;
    float[] anchorWeights;
    /**
     * Index 0 is the text color and index 1 is the background color.
     */
    int[] alphaValues;
    private Context appContext;
    /**
     * Set on any pick and reset only by clearChanged.
     */
    boolean changed;
    /**
     * Dirty flags tell saveColors which of the two colors to write.
     */
    boolean groundColorDirty;
    /**
     * Set to 1 in the constructor, which selects the general picker title and, on dismissal,
     * background mode 2.
     */
    private int pickerMode;
    private View.OnClickListener topBarClickListener;
    private View topBar;
    boolean textColorDirty;

    // Stores a picked color at the given index and marks it as changed.
    static void setPickedColor(ColorPopupMenu menu, int index, int color) {
        menu.alphaValues[index] = color;
        if (index == 1) {
            menu.groundColorDirty = true;
            menu.changed = true;
        } else {
            menu.textColorDirty = true;
            menu.changed = true;
        }
    }

    // Writes changed colors to the settings and notifies the renderer of the scheme change.
    static void saveColors(ColorPopupMenu menu) {
        // Points, weights and colors are written only if a color was picked, but the renderer is
        // always notified of the scheme change.
        if (menu.textColorDirty || menu.groundColorDirty) {
            ReaderSettings settings = ReaderSettings.getInstance();
            settings.setColorPoints(menu.anchorPoints);
            settings.setColorWeights(menu.anchorWeights);
            if (menu.groundColorDirty) {
                settings.setGroundColor(menu.alphaValues[1]);
            }
            if (menu.textColorDirty) {
                settings.setTextColor(menu.alphaValues[0]);
            }
            ReaderSettings.getInstance().setChanged(true);
        }
        menu.renderControl.onEditModeChanged(RenderControlInterface.editMode.schemeChange);
    }

    public ColorPopupMenu(Context context, RenderControlInterface renderControl) {
        super(context, renderControl);
        // These starting arrays are filled or replaced in every branch of the scheme lookup below.
        this.alphaValues = new int[]{0, 0};
        this.anchorPoints = new PointF[]{new PointF(-99999.0f, -99999.0f), new PointF(-99999.0f, -99999.0f)};
        this.anchorWeights = new float[]{0.0f, 0.0f};
        this.colorChangeListener = new ColorChangeHandler(this);
        this.topBarClickListener = new TopBarClickHandler(this);
        setContentView(R.layout.layout_color_popmenu);
        this.appContext = context;
        this.textColorDirty = false;
        this.groundColorDirty = false;
        this.changed = false;
        this.pickerMode = 1;
        String color = ReaderSettings.getInstance().getColorSchemeName();
        // A custom color label is swapped for the theme label before the scheme lookup.
        if (AppUtils.isCustomColorLabel(color)) {
            color = AppUtils.getThemeLabel();
        }
        this.colorScheme = ColorSchemeFactory.getScheme(color);
        if (this.colorScheme != null) {
            this.alphaValues[0] = this.colorScheme.getTextColor();
            this.alphaValues[1] = this.colorScheme.getGroundColor();
            this.anchorPoints = this.colorScheme.getColorPoints();
            this.anchorWeights = this.colorScheme.getColorWeights();
        } else if (!ReaderSettings.getInstance().isNightMode()) {
            this.alphaValues = ReaderSettings.getDayColors();
            this.anchorPoints = ReaderSettings.getDayColorPoints();
            this.anchorWeights = ReaderSettings.getDayColorWeights();
        } else {
            this.alphaValues = ReaderSettings.getNightColors();
            this.anchorPoints = ReaderSettings.getNightColorPoints();
            this.anchorWeights = ReaderSettings.getNightColorWeights();
        }
        String devModel = Build.MODEL;
        this.bottomBar = findViewById(R.id.bottom_bar);
        // This device model gets a fixed bottom bar height of 615dp, converted to pixels.
        if (devModel != null && devModel.equals("C6802")) {
            this.bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 615.0f, this.appContext.getResources().getDisplayMetrics())));
        }
        this.bottomBar.clearAnimation();
        this.topBar = findViewById(R.id.top_bar);
        this.topBar.setOnClickListener(this.topBarClickListener);
        this.colorPicker = (ColorPickerView) findViewById(R.id.color_picker);
        this.colorPicker.setMode(1);
        // pickerMode is always 1 here, so title_color_picker is used.
        this.colorPicker.setTitle(this.pickerMode == 1 ? R.string.title_color_picker : R.string.title_text_color_picker);
        this.colorPicker.setColorPickerBitmapResource(R.drawable.text_color_rector, R.drawable.text_color_selected, R.drawable.text_color_selected);
        this.colorPicker.setSecendColorPickerBitmapResource(R.drawable.ground_color_rector, R.drawable.ground_color_selected, R.drawable.ground_color_selected);
        // The picker starts from the loaded colors, weights and points.
        this.colorPicker.setColor(this.alphaValues, this.anchorWeights, this.anchorPoints);
        this.colorPicker.setOnColorChangedListener(this.colorChangeListener);
    }

    /**
     * Resets only the changed flag; the dirty flags stay set for saveColors.
     */
    public final void clearChanged() {
        this.changed = false;
    }

    @Override
    protected final void onPreDismiss() {
        // Runs only when a scheme was found. A failure in saveScheme is logged and dismissal still
        // goes on to flag a reload and refresh the renderer.
        if (this.colorScheme != null) {
            String schemeText = this.colorScheme.getName();
            if (this.pickerMode == 1) {
                ReaderSettings.getInstance().setBackgroundMode(2);
            }
            try {
                FileUtil.saveScheme(schemeText);
            } catch (Exception e) {
                Logger.error(e);
            }
            PageTurnHelper.setNeedReload(true);
        }
        super.onPreDismiss();
    }

    @Override
    protected final void onShowing() {
        // The bar is shown before its slide-in animation starts.
        this.bottomBar.setVisibility(View.VISIBLE);
        Animation animation = createFromBottomAnimation();
        animation.setAnimationListener(new ClearAnimationListener(this.bottomBar));
        this.bottomBar.startAnimation(animation);
    }

    @Override
    protected final void onDismissAnimate() {
        // The bar is hidden first, then the slide-out animation starts on it.
        this.bottomBar.setVisibility(View.GONE);
        Animation animation = createToBottomAnimation();
        animation.setAnimationListener(new ClearAnimationListener(this.bottomBar));
        this.bottomBar.startAnimation(animation);
    }

    /**
     * Clears the target's animation on repeat only; start and end do nothing.
     */
    final class ClearAnimationListener implements Animation.AnimationListener {
        private View target;

        public ClearAnimationListener(View view) {
            this.target = view;
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
            this.target.clearAnimation();
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }
}
