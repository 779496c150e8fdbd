/*
 * Dialog that hands its title, message, buttons, list and custom view to an AlertController
 * created with its window, plus a Builder that gathers options into AlertController.AlertParams.
 * Builder setters only record values; create makes a new dialog, copies each value that is set
 * into its controller, builds a list view and adapter when items, a cursor or an adapter are
 * given, and then applies the cancel, key and placement settings. The controller installs its
 * content in onCreate, and show adds bottom placement when setBottomAligned was called. Key
 * presses reach the controller before the dialog's own handling.
 */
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

public class BaseAlertDialog extends Dialog implements DialogInterface  {
	/**
	 * Holds all displayed content; the content setters in this class only forward to it.
	 */
	private AlertController alertController;
    /**
     * Set only by setBottomAligned and read only in show; nothing resets it to false.
     */
    private boolean bottomGravity = false;
    /**
     * Defaults to true; in this class it is only stored and returned by the two accessors below.
     */
    private boolean selfCancelable = true;
    
	protected BaseAlertDialog(final Context context) {
		this(context, R.style.nd_alert_dialog);
	}
    
	protected BaseAlertDialog(final Context context, final int theme) {
		super(context, theme);
		// The controller exists from construction on, so content set on it before the first show
		// is already held when onCreate installs it.
		alertController = new AlertController(context, this, getWindow());
	}
    
	@Override
	public void show() {
		// Dialog.show runs onCreate on the first call, so the window is adjusted after it. Bottom
		// placement spans the current screen width and keeps the height the window already has.
		super.show();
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
		// Updates both the window title and the controller's title view.
		super.setTitle(title);
		alertController.setTitle(title);
	}
    
	/**
	 * Same effect as refreshWindow but without its null check on the controller.
	 */
	public final void refresh() {
		alertController.refreshPanelHeight();
	}
    
	public void setMessage(final CharSequence message) {
		alertController.setMessage(message);
	}

	public final void setCustomView(final View view) {
		alertController.setCustomView(view);
	}

	public final void setCustomViewZeroPadding(final View view) {
		// Zero padding on all four sides, where setCustomView leaves the padding to the
		// controller.
		alertController.setCustomViewWithPadding(view, 0, 0, 0, 0);
	}

	public final void setButton(final int whichButton, final CharSequence text,
			final OnClickListener listener) {
		// Always passes true as the last argument, where create passes each button's own
		// autoDismiss flag; whichButton takes the same codes create uses, -1, -2 and -3.
		alertController.setButton(whichButton, text, listener, null, true);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content is installed after super.onCreate, and so on the first show rather than at
		// construction.
		alertController.installContent();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (alertController != null) {
			// Recomputes the panel height once the window is attached.
			alertController.refreshPanelHeight();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The controller sees key downs first; when it consumes one, the dialog's default
		// handling, back-key handling included, is skipped.
		if (alertController.handleScrollKeyDown(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Key ups go through the controller in the same way.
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
	 * Only flags bottom placement, which takes effect at the next show. The controller's right
	 * icon is wired to cancel the dialog, and cancel also runs its OnCancelListener.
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
	 * Each create call builds a new dialog from the same params; the adapters and item click
	 * listeners it installs keep reading those params afterwards.
	 */
	public static final class Builder {
		private final AlertController.AlertParams params;

		public Builder(final Context context) {
			this.params = new AlertController.AlertParams(context);
		}

		public final Builder setTitle(final int titleId) {
			// Resource ids are resolved through the builder's context at the time of the call.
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

		/**
		 * create passes this flag to the negative button's setButton call, so it is false whenever
		 * setNegativeButton was used.
		 */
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
			this.params.items = this.params.context.getResources().getTextArray(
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
			this.params.items = this.params.context.getResources().getTextArray(itemsId);
			this.params.onMultiChoiceListener = listener;
			// The caller's array is kept by reference; MultiChoiceItemClickListener writes each
			// toggle back into it, so it holds the current choices while the dialog is open and
			// after it closes.
			this.params.checkedItems = checkedItems;
			this.params.checkedItemsMulti = true;
			return this;
		}

		public final Builder setSingleChoiceItems(final int itemsId,
				final int checkedItem, final OnClickListener listener) {
			this.params.items = this.params.context.getResources().getTextArray(
					itemsId);
			this.params.onItemClickListener = listener;
			// Index of the row checked at start; create copies it to the controller.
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
			// Makes create call setCustomView instead of the padded variant.
			this.params.customPaddingSet = false;
			return this;
		}

		public final BaseAlertDialog create() {
			BaseAlertDialog dialog = new BaseAlertDialog(
					this.params.context);
			AlertController.AlertParams alertParams = this.params;
			AlertController controller = dialog.alertController;
			// A custom title view takes precedence, and the text title is then ignored.
			if (alertParams.customView != null) {
				controller.setCustomTitle(alertParams.customView);
			} else if (alertParams.title != null) {
				controller.setTitle(alertParams.title);
			}
			if (alertParams.message != null) {
				controller.setMessage(alertParams.message);
			}
			// -1, -2 and -3 are DialogInterface's positive, negative and neutral button codes; a
			// button is added only when its text is non-null.
			if (alertParams.positiveButtonText != null) {
				controller.setButton(-1, alertParams.positiveButtonText,
						alertParams.positiveButtonListener, null, alertParams.positiveAutoDismiss);
			}
			if (alertParams.negativeButtonText != null) {
				controller.setButton(-2, alertParams.negativeButtonText,
						alertParams.negativeButtonListener, null, alertParams.negativeAutoDismiss);
			}
			if (alertParams.neutralButtonText != null) {
				controller.setButton(-3, alertParams.neutralButtonText,
						alertParams.neutralButtonListener, null, alertParams.neutralAutoDismiss);
			}
			// A list is built when any one of items, cursor or adapter is present.
			if ((alertParams.items != null) || (alertParams.cursor != null) || (alertParams.adapter != null)) {
				AlertController.RecycleListView listView = (AlertController.RecycleListView) alertParams.inflater.inflate(
						R.layout.adg_select_dialog, null);
				ListAdapter adapter;
				if (alertParams.checkedItemsMulti) {
					if (alertParams.cursor != null) {
						adapter = new MultiChoiceCursorAdapter(alertParams,
								alertParams.context, alertParams.cursor, listView);
					} else {
						adapter = new MultiChoiceAdapter(alertParams, alertParams.context, alertParams.items, listView);
					}
				} else {
					// The single-choice layout is used when single choice was requested, else the
					// plain item layout. A cursor then wins over a given adapter, which wins over
					// the items array: for example, items plus an adapter and no cursor uses the
					// adapter and ignores the items.
					int layout = alertParams.checkedItemsSingle ? R.layout.adg_select_dialog_singlechoice : R.layout.adg_select_dialog_item;
					adapter = alertParams.cursor == null ? alertParams.adapter != null ? alertParams.adapter : new SingleChoiceAdapter(alertParams,
							alertParams.context, layout, alertParams.items)
					: new SingleChoiceCursorAdapter(alertParams, alertParams.context,
							layout, alertParams.cursor,
							new String[] { alertParams.labelColumn }, new int[] { R.id.text1 }, listView);
				}
				controller.listAdapter = adapter;
				controller.checkedItem = alertParams.checkedItem;
				// Only one click listener is installed: the single-item one when it is set,
				// otherwise the multi-choice one.
				if (alertParams.onItemClickListener != null) {
					listView.setOnItemClickListener(new SingleChoiceItemClickListener(alertParams, controller));
				} else if (alertParams.onMultiChoiceListener != null) {
					listView.setOnItemClickListener(new MultiChoiceItemClickListener(alertParams, listView, controller));
				}
				if (alertParams.onItemSelectedListener != null) {
					listView.setOnItemSelectedListener(alertParams.onItemSelectedListener);
				}
				// 1 and 2 are ListView's single and multiple choice modes; a plain list keeps the
				// default mode, none.
				if (alertParams.checkedItemsSingle) {
					listView.setChoiceMode(1);
				} else if (alertParams.checkedItemsMulti) {
					listView.setChoiceMode(2);
				}
				listView.recycleEnabled = alertParams.recycleOnMeasure;
				controller.listView = listView;
			}
			if (alertParams.view != null) {
				// The padding values are used only when customPaddingSet is true; setView clears
				// it.
				if (alertParams.customPaddingSet) {
					controller.setCustomViewWithPadding(alertParams.view,
							alertParams.paddingLeft, alertParams.paddingTop,
							alertParams.paddingRight, alertParams.paddingBottom);
				} else {
					controller.setCustomView(alertParams.view);
				}
			}
			controller.requestMode = alertParams.requestMode;
			dialog.setCancelable(this.params.cancelable);
			dialog
					.setOnCancelListener(this.params.onCancelListener);
			// The key listener is set only when one was given, while the cancel listener is always
			// passed through.
			if (this.params.onKeyListener != null) {
				dialog
						.setOnKeyListener(this.params.onKeyListener);
			}
			dialog
					.setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
			// Bottom placement takes effect when the returned dialog is shown.
			if (this.params.bottomAligned) {
				dialog.setBottomAligned();
			}
			return dialog;
		}

		/**
		 * Returns nothing, so it ends a setter chain; the next create reads the value.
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
		
		/**
		 * Builds and shows a new dialog on each call.
		 */
		public final BaseAlertDialog show() {
			BaseAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
