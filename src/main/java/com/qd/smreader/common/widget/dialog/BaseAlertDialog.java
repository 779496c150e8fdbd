package com.qd.smreader.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;

import com.app.handyreader.R;
import com.qd.smreader.common.ScreenSize;

/**
 * Dialog whose content, buttons and key handling come from the AlertController created with it. It
 * can optionally be shown full-width at the bottom of the screen.
 */
public class BaseAlertDialog extends Dialog implements DialogInterface  {
	private AlertController alertController;
    private boolean bottomGravity = false;
    private boolean selfCancelable = true;
    
	protected BaseAlertDialog(final Context context) {
		this(context, R.style.nd_alert_dialog);
	}
    
	protected BaseAlertDialog(final Context context, final int theme) {
		super(context, theme);
		// The controller is created in the constructor, so the setters below can be called before
		// show().
		alertController = new AlertController(context, this, getWindow());
	}
    
	@Override
	public void show() {
		super.show();
		// Gravity and width are applied after super.show(), because the window layout is only
		// final once the dialog is showing. The width becomes the screen width and the height is
		// kept.
		if (bottomGravity) {
		    final Window window = this.getWindow();
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams attributes = window.getAttributes();
			window.setLayout(ScreenSize.current().width, attributes.height);
			if (alertController != null) {
				alertController.useFullWidth();
			}
		}
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		alertController.setTitle(title);
	}
    
	public final void refresh() {
		alertController.refreshPanelHeight();
	}
    
	public void setMessage(final CharSequence message) {
		alertController.setMessage(message);
	}

	public final void setCustomView(final View view) {
		alertController.setCustomView(view);
	}

	/**
	 * Same as setCustomView, but with zero spacing on all four sides.
	 */
	public final void setCustomViewZeroPadding(final View view) {
		alertController.setCustomViewWithPadding(view, 0, 0, 0, 0);
	}

	public final void setButton(final int whichButton, final CharSequence text,
			final OnClickListener listener) {
		// Buttons added this way always dismiss the dialog when tapped.
		alertController.setButton(whichButton, text, listener, null, true);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertController.installContent();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (alertController != null) {
			alertController.refreshPanelHeight();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The controller gets the first chance at key events. The default Dialog handling runs
		// only when the controller returns false.
		if (alertController.handleScrollKeyDown(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (alertController.handleScrollKeyUp(event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public final void refreshWindow() {
		if (alertController != null) {
			alertController.refreshPanelHeight();
		}
	}

	/**
	 * A bottom-aligned dialog is cancelled through a DialogCancelListener installed on the
	 * controller, so onCancel listeners fire, not only dismiss.
	 */
	public final void setBottomAligned() {
		this.bottomGravity = true;
		DialogCancelListener listener = new DialogCancelListener(this);
		alertController.setRightIconListener(listener);
		return;
	}

	public final boolean isSelfCancelable() {
		return selfCancelable;
	}

	public final void setSelfCancelable(final boolean selfCancelable) {
		this.selfCancelable = selfCancelable;
	}
	
	/**
	 * Collects settings into AlertParams. Nothing is built until create() or show() is called.
	 */
	public static final class Builder {
		private final AlertController.AlertParams params;

		public Builder(final Context context) {
			this.params = new AlertController.AlertParams(context);
		}

		public final Builder setTitle(final int titleId) {
			this.params.title = this.params.context.getText(titleId);
			return this;
		}

		public final Builder setTitle(final CharSequence title) {
			this.params.title = title;
			return this;
		}

		public final Builder setMessage(final int messageId) {
			this.params.message = this.params.context.getText(messageId);
			return this;
		}

		public final Builder setMessage(final CharSequence message) {
			this.params.message = message;
			return this;
		}

		public final Builder setPositiveButton(final int textId,
				final OnClickListener listener) {
			this.params.positiveButtonText = this.params.context.getText(textId);
			this.params.positiveButtonListener = listener;
			return this;
		}

		public final Builder setPositiveButton(final CharSequence text,
				final OnClickListener listener) {
			this.params.positiveButtonText = text;
			this.params.positiveButtonListener = listener;
			return this;
		}

		public final Builder setNegativeButton(final int textId,
				final OnClickListener listener) {
			this.params.negativeButtonText = this.params.context.getText(textId);
			this.params.negativeButtonListener = listener;
			// A negative button never becomes the default button; a tap on it closes the dialog
			// after its listener, as on any button.
			disableAutoDismiss();
			return this;
		}

		private Builder disableAutoDismiss() {
			this.params.negativeAutoDismiss = false;
			return this;
		}

		public final Builder setNegativeButton(final CharSequence text,
				final OnClickListener listener) {
			this.params.negativeButtonText = text;
			this.params.negativeButtonListener = listener;
			disableAutoDismiss();
			return this;
		}

		public final Builder setNeutralButton(final int textId,
				final OnClickListener listener) {
			this.params.neutralButtonText = this.params.context.getText(textId);
			this.params.neutralButtonListener = listener;
			// Nor does a neutral button.
			this.params.neutralAutoDismiss = false;
			return this;
		}

		public final Builder setOnCancelListener(
				final OnCancelListener onCancelListener) {
			this.params.onCancelListener = onCancelListener;
			return this;
		}

		public final Builder setOnKeyListener(final OnKeyListener onKeyListener) {
			this.params.onKeyListener = onKeyListener;
			return this;
		}

		public final Builder setItems(final int itemsId,
				final OnClickListener listener) {
			AlertController.AlertParams localBuilder2 = this.params;
			localBuilder2.items = localBuilder2.context.getResources().getTextArray(
					itemsId);
			this.params.onItemClickListener = listener;
			return this;
		}

		public final Builder setItems(final CharSequence[] items,
				final OnClickListener listener) {
			this.params.items = items;
			this.params.onItemClickListener = listener;
			return this;
		}

		public final Builder setMultiChoiceItems(final int itemsId,
				final boolean[] checkedItems,
				final OnMultiChoiceClickListener listener) {
			AlertController.AlertParams localBuilder = this.params;
			localBuilder.items = localBuilder.context.getResources().getTextArray(itemsId);
			this.params.onMultiChoiceListener = listener;
			// The checkedItems array is kept, not copied, so later clicks write back into the
			// caller's array.
			this.params.checkedItems = checkedItems;
			this.params.checkedItemsMulti = true;
			return this;
		}

		public final Builder setSingleChoiceItems(final int itemsId,
				final int checkedItem, final OnClickListener listener) {
			AlertController.AlertParams localBuilder2 = this.params;
			localBuilder2.items = localBuilder2.context.getResources().getTextArray(
					itemsId);
			this.params.onItemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.checkedItemsSingle = true;
			return this;
		}

		public final Builder setSingleChoiceItems(final CharSequence[] items,
				final int checkedItem, final OnClickListener listener) {
			this.params.items = items;
			this.params.onItemClickListener = listener;
			this.params.checkedItem = checkedItem;
			this.params.checkedItemsSingle = true;
			return this;
		}

		public final Builder setView(final View view) {
			this.params.view = view;
			// Clears any spacing flag so create() uses the plain setView path.
			this.params.customPaddingSet = false;
			return this;
		}

		/**
		 * Builds a BaseAlertDialog with the default alert theme. A custom title takes precedence
		 * over a text title.
		 */
		public final BaseAlertDialog create() {
			BaseAlertDialog localBaseAlertDialog = new BaseAlertDialog(
					this.params.context);
			AlertController.AlertParams localBuilder = this.params;
			AlertController localAlertController = localBaseAlertDialog.alertController;
			if (localBuilder.customView != null) {
				localAlertController.setCustomTitle(localBuilder.customView);
			} else if (localBuilder.title != null) {
				localAlertController.setTitle(localBuilder.title);
			}
			if (localBuilder.message != null) {
				localAlertController.setMessage(localBuilder.message);
			}
			if (localBuilder.positiveButtonText != null) {
				// -1, -2 and -3 match DialogInterface BUTTON_POSITIVE, BUTTON_NEGATIVE and
				// BUTTON_NEUTRAL.
				localAlertController.setButton(-1, localBuilder.positiveButtonText,
						localBuilder.positiveButtonListener, null, localBuilder.positiveAutoDismiss);
			}
			if (localBuilder.negativeButtonText != null) {
				localAlertController.setButton(-2, localBuilder.negativeButtonText,
						localBuilder.negativeButtonListener, null, localBuilder.negativeAutoDismiss);
			}
			if (localBuilder.neutralButtonText != null) {
				localAlertController.setButton(-3, localBuilder.neutralButtonText,
						localBuilder.neutralButtonListener, null, localBuilder.neutralAutoDismiss);
			}
			// A list is built whenever any of items, cursor or adapter is set.
			if ((localBuilder.items != null) || (localBuilder.cursor != null) || (localBuilder.adapter != null)) {
				AlertController.RecycleListView localListView = (AlertController.RecycleListView) localBuilder.inflater.inflate(
						R.layout.adg_select_dialog, null);
				ListAdapter localListAdapter;
				// A multi-choice list uses the cursor when there is one and the array otherwise. A
				// caller-supplied adapter is ignored in this mode.
				if (localBuilder.checkedItemsMulti) {
					if (localBuilder.cursor != null) {
						localListAdapter = new MultiChoiceCursorAdapter(localBuilder,
								localBuilder.context, localBuilder.cursor, localListView);
					} else {
						localListAdapter = new MultiChoiceAdapter(localBuilder, localBuilder.context, localBuilder.items, localListView);
					}
				} else {
					int layout = localBuilder.checkedItemsSingle ? R.layout.adg_select_dialog_singlechoice : R.layout.adg_select_dialog_item;
					// Without multi-choice, the order of preference is cursor first, then a
					// caller-supplied adapter, then the items array.
					localListAdapter = localBuilder.cursor == null ? localBuilder.adapter != null ? localBuilder.adapter : new SingleChoiceAdapter(localBuilder,
							localBuilder.context, layout, localBuilder.items)
					: new SingleChoiceCursorAdapter(localBuilder, localBuilder.context,
							layout, localBuilder.cursor,
							new String[] { localBuilder.labelColumn }, new int[] { R.id.text1 }, localListView);
				}
				localAlertController.listAdapter = localListAdapter;
				localAlertController.checkedItem = localBuilder.checkedItem;
				// onClickListener takes precedence. A multi-choice listener is wired only when no
				// onClickListener is set.
				if (localBuilder.onItemClickListener != null) {
					localListView.setOnItemClickListener(new SingleChoiceItemClickListener(localBuilder, localAlertController));
				} else if (localBuilder.onMultiChoiceListener != null) {
					localListView.setOnItemClickListener(new MultiChoiceItemClickListener(localBuilder, localListView, localAlertController));
				}
				if (localBuilder.onItemSelectedListener != null) {
					localListView.setOnItemSelectedListener(localBuilder.onItemSelectedListener);
				}
				if (localBuilder.checkedItemsSingle) {
					// 1 is ListView CHOICE_MODE_SINGLE and 2 is CHOICE_MODE_MULTIPLE. Plain lists
					// keep no choice mode.
					localListView.setChoiceMode(1);
				} else if (localBuilder.checkedItemsMulti) {
					localListView.setChoiceMode(2);
				}
				localListView.recycleEnabled = localBuilder.recycleOnMeasure;
				localAlertController.listView = localListView;
			}
			if (localBuilder.view != null) {
				if (localBuilder.customPaddingSet) {
					localAlertController.setCustomViewWithPadding(localBuilder.view,
							localBuilder.paddingLeft, localBuilder.paddingTop,
							localBuilder.paddingRight, localBuilder.paddingBottom);
				} else {
					localAlertController.setCustomView(localBuilder.view);
				}
			}
			localAlertController.requestMode = localBuilder.requestMode;
			localBaseAlertDialog.setCancelable(this.params.cancelable);
			localBaseAlertDialog
					.setOnCancelListener(this.params.onCancelListener);
			if (this.params.onKeyListener != null) {
				localBaseAlertDialog
						.setOnKeyListener(this.params.onKeyListener);
			}
			localBaseAlertDialog
					.setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
			// Bottom alignment is applied last, so its cancel listener is installed after the
			// buttons are set up.
			if (this.params.bottomAligned) {
				localBaseAlertDialog.setBottomAligned();
			}
			return localBaseAlertDialog;
		}

		/**
		 * Unlike the other builder setters, this one and setBottomAligned return void, so they
		 * cannot be chained.
		 */
		public final void setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
			this.params.canceledOnTouchOutside = canceledOnTouchOutside;
		}

		public final void setBottomAligned() {
			this.params.bottomAligned = true;
		}

		public final Builder setCancelable(final boolean cancelable) {
			this.params.cancelable = cancelable;
			return this;
		}
		
		public final BaseAlertDialog show() {
			BaseAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
