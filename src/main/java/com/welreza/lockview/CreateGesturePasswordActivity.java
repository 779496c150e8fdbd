/*
 * Drives the two-step screen for creating a gesture password: the user draws a pattern, then draws
 * it again to confirm. Each Stage value carries a header message and whether the LockPatternView
 * accepts input. updateStage applies these to the text views, the view's display mode and
 * stepNumber. The pattern listener and clearPatternTask are built with this activity, and setStage
 * and saveChosenPattern are static entry points that take the activity explicitly. The current
 * stage and the chosen pattern survive recreation through the saved-instance Bundle.
 */
package com.welreza.lockview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivityGroup;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends BaseActivityGroup implements View.OnClickListener {
    LockPatternView lockPatternView;

    /**
     * The first-step pattern; it is kept across recreation as a string, and saveChosenPattern
     * hands it to GestureLock.
     */
    protected List<LockPatternView.Cell> chosenPattern = null;
    protected TextView tipText;
    protected TextView hintText;
    protected TextView stepText;

    /**
     * Current stage; onSaveInstanceState writes its ordinal, so the order of the enum constants
     * matters when restoring.
     */
    Stage uiStage = Stage.Introduction;
    private Animation shakeAnimation;
    /**
     * Reused by saveChosenPattern, so a later message replaces the text of the same toast instead
     * of creating another.
     */
    Toast toast;
    private View[][] buttons = new View[3][3];
    /**
     * 1 while the first pattern is drawn and 2 while it is confirmed; goBack uses it to choose
     * between stepping back and leaving.
     */
    private int stepNumber = 1;
    private final List<LockPatternView.Cell> patternList = new ArrayList<LockPatternView.Cell>();
    private View.OnClickListener backClickListener = new RetryClickListener(this);
    Runnable clearPatternTask;
    protected LockPatternView.PatternListener patternListener;

    /**
     * Both helpers get this activity as an argument; the listener only takes effect once onCreate
     * attaches it to the view.
     */
    public CreateGesturePasswordActivity() {
        this.clearPatternTask = new HideFeedbackRunnable(this);
        this.patternListener = new CreatePatternListener(this);
    }

    /**
     * Static route into the private updateStage for code that holds an activity reference.
     */
    static void setStage(CreateGesturePasswordActivity activity, Stage stage) {
        activity.updateStage(stage);
    }

    // stores the confirmed pattern, shows a confirmation toast and closes the screen
    static void saveChosenPattern(CreateGesturePasswordActivity activity) {
        ApplicationInit.initialize();
        GestureLock.savePattern(activity.chosenPattern);
        String message = activity.getResources().getString(R.string.lockpattern_add_psw_suc);
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        } else {
            activity.toast.setText(message);
        }
        activity.toast.show();
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The translucent status bar is requested only on KitKat or later, where that flag exists.
        if (AppUtils.isKitKatOrLater()) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.gesturepassword_create);

        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        hintText = (TextView) findViewById(R.id.gesturepwd_create_text);
        stepText = (TextView) findViewById(R.id.step);
        tipText = (TextView) findViewById(R.id.tip_text);

        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);

        View commonBack = findViewById(R.id.common_back);
        stepNumber = 1;
        commonBack.setOnClickListener(backClickListener);

        // restore from previous state
        if (savedInstanceState == null) {
            // A fresh start begins at step one. Otherwise the saved pattern and stage are
            // restored, and the stage is looked up by ordinal in Stage.values().
            updateStage(Stage.Introduction);
        } else {
            final String patternString = savedInstanceState.getString("chosenPattern");
            if (patternString != null) {
                chosenPattern = GestureLock.stringToPattern(patternString);
            }
            updateStage(Stage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }

    /**
     * Each stage pairs a string resource, shown by updateStage, with whether pattern input is
     * enabled; FirstChoiceValid and ChoiceConfirmed disable input. stageIndex is -1 for every
     * constant, since the only constructor sets it so.
     */
    protected enum Stage {

        Introduction(R.string.lockscreen_access_pattern_start, true),
        /**
         * This message takes a format argument; updateStage passes 3 as the minimum.
         */
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, true),
        FirstChoiceValid(R.string.lockscreen_access_pattern_start, false),
        NeedToConfirm(R.string.lockpattern_need_to_confirm, true),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, true),
        WrongIntroduction(R.string.lockpattern_need_to_unlock_wrong, true),
        ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, false);

        Stage(int headerMessage, boolean patternEnabled) {
            this.messageId = headerMessage;
            this.stageIndex = -1;
            this.inputEnabled = patternEnabled;
        }

        final int messageId;
        final boolean inputEnabled;
        final int stageIndex;
    }

    public void onClick(View v) {
    }

    /**
     * During step 2, back returns to step 1 and keeps the screen open; otherwise it cancels the
     * gesture password in ReaderSettings and closes the screen.
     */
    final void goBack() {
        if (stepNumber == 2) {
            updateStage(Stage.Introduction);
        } else {
            ReaderSettings.getInstance().cancelGesturePassword();
            stepNumber = 1;
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean background = false;
        // Only the first back event is handled, so holding the key does not step back repeatedly;
        // that event is consumed by returning true, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
            background = true;
        } else {
            background = super.onKeyDown(keyCode, event);
        }
        return background;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored by ordinal; onCreate indexes Stage.values() with it.
        outState.putInt("uiStage", uiStage.ordinal());
        if (chosenPattern != null) {
            outState.putString("chosenPattern", GestureLock.patternToString(chosenPattern));
        }
    }

    private void updateStage(Stage stage) {
        uiStage = stage;

        // There are three text paths. The too-short message is formatted with 3 and shown red.
        // Introduction and NeedToConfirm put their message in hintText. Every other stage shows
        // its message as a red, shaking tip.
        if (stage == Stage.ChoiceTooShort) {
            tipText.setTextColor(Color.RED);
            tipText.setText(getResources().getString(stage.messageId, 3));
            tipText.startAnimation(shakeAnimation);
        } else if (stage == Stage.Introduction || stage == Stage.NeedToConfirm) {
            hintText.setText(stage.messageId);
        } else {
            tipText.setTextColor(Color.RED);
            tipText.setText(stage.messageId);
            tipText.startAnimation(shakeAnimation);
        }

        // enable pattern input only for stages that accept one
        if (stage.inputEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }

        // Reset to Correct first, so only the error stages below switch it to Wrong.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

        switch (uiStage) {
            case Introduction:
                stepText.setText("step1");
                // Clears any red tip left over from an earlier error.
                tipText.setText("");
                stepNumber = 1;
                lockPatternView.clearPattern();
                break;
            case ChoiceTooShort:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // Error stages keep the wrong pattern visible and schedule clearPatternTask to
                // hide it later.
                showErrorAndClearLater();
                break;
            // FirstChoiceValid and ChoiceConfirmed only change the tip text and disable input.
            case FirstChoiceValid:
                break;
            case NeedToConfirm:
                stepText.setText("step2");
                tipText.setText("");
                stepNumber = 2;
                lockPatternView.clearPattern();
                break;
            case ConfirmWrong:
                stepText.setText("step2");
                stepNumber = 2;
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                showErrorAndClearLater();
                break;
            case ChoiceConfirmed:
                break;
            case WrongIntroduction:
                stepText.setText("step1");
                stepNumber = 1;
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                showErrorAndClearLater();
                break;
        }
    }

    private void showErrorAndClearLater() {
        // Removing the pending task first means repeated errors restart the one-second delay
        // instead of queuing several clears.
        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.postDelayed(clearPatternTask, 1000);
    }
}
