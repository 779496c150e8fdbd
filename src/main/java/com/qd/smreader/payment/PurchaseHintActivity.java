/*
 * Shows a purchase prompt dialog for a payment entity passed in the intent, and relays payment
 * results back to an online reader activity. onCreate reads the intent extras, fixes the
 * orientation and opens dialog 4000. That dialog's buy-now button starts a payment handler kept in
 * payTask, and its back key cancels and finishes. Results for request codes 6010 and 7040 are
 * forwarded through a reflective onActivityResult call, with request code 4101, on the activity
 * found by OnlineReaderFilter. This activity then finishes.
 */
package com.qd.smreader.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.BaseBrowserActivity;
import com.qd.smreader.browser.filebrowser.FileListUtils;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.zone.BaseStyleActivity;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Method;

public class PurchaseHintActivity extends BaseActivity {
  /**
   * Dialog body text, taken from the code_des extra.
   */
  private String                  description;

  // 现在购买
  private DialogInterface.OnClickListener buyNowListener    = new BuyNowClickListener(this);

  // 随后购买
  private DialogInterface.OnClickListener buyLaterListener  = new CancelClickHandler(this);
  
  /**
   * Assigned when buy-now is pressed; a 7040 result with code 0 sends 5200 to it.
   */
  BasePaymentHandler payTask;

  /**
   * Read from the code_payment_entity extra; onCreate then resets its pay type to 0.
   */
  PaymentEntity      paymentEntity;

  FileListUtils      fileBrowser;

  /**
   * Relative target directory from the intent, handed on to the payment handler.
   */
  String destineDirectory;

  /**
   * Asks the style activity at stack position 2 to refresh. When that activity is a StyleActivity,
   * the style activity at position 3 is asked too. Nothing happens if position 2 holds no style
   * activity.
   */
  static void refreshStyleActivities() {
    BaseActivity activity = ActivityStack.getInstance().getActivityAt(2);
    if (activity != null && activity instanceof BaseStyleActivity) {
      ((BaseStyleActivity) activity).requestRefresh(true, true);
      if (activity instanceof StyleActivity) {
        BaseActivity previous = ActivityStack.getInstance().getActivityAt(3);
        if (previous != null && previous instanceof BaseStyleActivity) {
          ((BaseStyleActivity) previous).requestRefresh(true, true);
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.layout_purchase);
    destineDirectory = getIntent().getStringExtra("code_destine_relative_directory");
    paymentEntity = (PaymentEntity) getIntent().getParcelableExtra("code_payment_entity");
    // Pay type is forced to 0 whatever the caller set.
    paymentEntity.setPayType(0);
    description = getIntent().getStringExtra("code_des");
    String from = getIntent().getStringExtra("code_from");
    // Only when opened from TextViewerActivity does the reader orientation setting apply: 1 gives
    // landscape, while 0 and any other value give portrait, and each of these sets keepProperties.
    // Every other caller gets portrait.
    if (from != null && from.equals("TextViewerActivity")) {
      final ReaderSettings prop = ReaderSettings.getInstance();
      switch (prop.getOrientation()) {
        case 0:
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          keepProperties = true;
          break;
        case 1:
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          keepProperties = true;
          break;
        default:
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          keepProperties = true;
          break;
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    fileBrowser = FileListUtils.forActivity(this);
    // Dialog id 4000 is built in onCreateDialog.
    showDialog(4000);
  }

  @Override
  protected void enterAnimation() {
    overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);
  }

  @Override
  public ActivityType getActivityType() {
    return ActivityType.purchase_hint;
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    final BaseActivity bookshelf = ActivityStack.getInstance().findActivity(new BookshelfFilter(this));
    if (null == bookshelf) {
      ActivityStack.getInstance().getTopActivity();
    }
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    // Only id 4000 builds a dialog; any other id returns null.
    super.onCreateDialog(id);
    BaseAlertDialog.Builder builder = null;
    Dialog dialog = null;
    switch (id) {
      case 4000:
        final TextView dlgContentView = (TextView)View.inflate(PurchaseHintActivity.this, R.layout.layout_purchase_message, null);
        dlgContentView.setText(description);
        builder = new BaseAlertDialog.Builder(PurchaseHintActivity.this);
        builder.setTitle(R.string.purchase_tip)
               .setView(dlgContentView)
               .setPositiveButton(R.string.btn_buy_now, buyNowListener)
               .setNegativeButton(R.string.btn_buy_later, buyLaterListener);
        // Back is handled by the key listener, which cancels and finishes the activity itself.
        builder.setOnKeyListener(new HintKeyListener(this));
        dialog = builder.create();
        break;
    }
    return dialog;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 6010 forwards its result code unchanged. For request 7040, -1 (RESULT_OK) hides the
    // waiting indicator and forwards 0, while 0 clears browser history and sends code 5200 to
    // payTask. Other results are ignored.
    switch (requestCode) {
      case 6010:
        forwardResultAndFinish(resultCode);
        break;
      case 7040:
        switch (resultCode) {
          case -1:
            hideWaiting();
            forwardResultAndFinish(0);
            break;
          case 0:
            BaseBrowserActivity.clearHistory();
            payTask.sendCode(5200);
            break;
        }
        break;
    }
  }

  /**
   * onActivityResult is protected on Activity, so it is looked up on Activity.class and made
   * accessible before being invoked on the found reader with code 4101 and an empty intent. A
   * reflection error is only logged. This activity finishes whether or not a reader was found.
   */
  private void forwardResultAndFinish(int resultCode) {
    BaseActivity activity = ActivityStack.getInstance().findActivity(new OnlineReaderFilter(this));
    if (null != activity) {
      try {
        Method method = Activity.class.getDeclaredMethod("onActivityResult", new Class[]{ int.class, int.class, Intent.class });
        if(null != method){
          method.setAccessible(true);
          method.invoke(activity, 4101, resultCode, new Intent());
        }
      } catch (Exception e) {
        Logger.error(e);
      }
    }
    finishBySuper();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

}
