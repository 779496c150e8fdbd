/*
 * Shows one-time overlay hints as full-screen popups over an activity and remembers each one in
 * the setting_wizards preferences. showWizard builds the overlay view for its wizard type, while
 * showViewWizard takes a view from the caller. Both hand the view to displayWizard on the UI
 * thread, which shows the popup, stores a WizardEntry in wizardStates and marks the wizard shown,
 * so isShown blocks later calls. Tapping the overlay or pressing Back or Menu goes through
 * dismissWizard. The popup's dismiss listener then removes the entry and runs per-type cleanup.
 */
package com.qd.smreader.common.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.SharedPrefsUtil;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.FROYO)
public final class WizardHelper {

	/**
	 * Each constant carries its preference key. The text_viewer key is picked from the page turn
	 * mode once, when the enum is initialized, so later changes to that mode do not change the key
	 * during the process.
	 */
	public enum Wizard {

        text_viewer(ReaderSettings.getInstance().getPageTurnMode() ==1 ? "text_viewer_wizard_lr_wizard" : "text_viewer_wizard_ud_wizard"),
		reward_comment("reward_comment"),
		search_filter_entrance("search_filter_entrance"),
		search_filter_result("search_filter_result"), back_right("back_right"),
        sign_guide("sign_guide"),text_viewer_bookmark("text_viewer_bookmark"), mission_entry("mission_entry"),
        read_zoom("read_zoom"), chat_room_add("chat_room_add"), community_tab("community_tab"), community_chat_room("community_chat_room"),
        community_chat_people("community_chat_people"), detail_add_book("detail_add_book");


        private Wizard(String key) {
			wizardKey = key;
		}

		public final String getKey() {
			return wizardKey;
		}

        private String wizardKey;
	}

	public static void show(Activity activity, Wizard wizard) {
		showWizard(activity, wizard, null);
	}

	/**
	 * Returns early when the wizard is already shown. Wizards with no case below, such as
	 * reward_comment or mission_entry, leave rootView null, so displayWizard returns without
	 * showing or marking them.
	 */
	public static void showWizard(final Activity activity, final Wizard wizard,
			final WizardCallback callback) {
		if (activity == null || isShown(wizard))
			return;
		// Building the view and showing the popup both happen on the UI thread, where popups have
		// to be shown.
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				if (activity == null || wizard == null)
					return;
				View rootView = null;
				// isLandscape is just page turn mode 1; it only picks the LinearLayout
				// orientation.
				boolean isLandscape = ReaderSettings.getInstance().getPageTurnMode() == 1;
				switch (wizard) {
				case text_viewer:
					if (activity != null) {
						LinearLayout linearlayout = new LinearLayout(activity);
						linearlayout.setGravity(Gravity.CENTER);
						linearlayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
						LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						ImageView imageview = new ImageView(activity);
						imageview.setScaleType(ImageView.ScaleType.CENTER);
						imageview
								.setImageResource(R.drawable.wizard_turn_page);
						linearlayout.addView(imageview, layoutparams);
						rootView = linearlayout;
					}
					break;

                // Unlike text_viewer, this hint has a dimmed backdrop and places its image 45dp
                // from the top, centered horizontally.
                case text_viewer_bookmark:
                    if (activity != null) {
                        LinearLayout linearlayout = new LinearLayout(activity);
                        linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        linearlayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutparams.topMargin = AppUtils.dpToPxRound(45);
                        ImageView imageview = new ImageView(activity);
                        // 0xA5000000 is ARGB black at alpha 165 of 255, the dimmed backdrop used
                        // by most overlays here.
                        linearlayout.setBackgroundColor(0xA5000000);
                        imageview.setImageResource(R.drawable.wizard_bookmark);
                        linearlayout.addView(imageview, layoutparams);
                        rootView = linearlayout;
                    }
                    break;

				case sign_guide:
					if (activity != null) {
                        FrameLayout parent_layout = new FrameLayout(activity);
                        parent_layout.setBackgroundColor(0xA5000000);

                        ImageView imageview = new ImageView(activity);
                        imageview.setImageResource(R.drawable.wizard_sign_guide);
                        // Both images are pinned to the bottom-right corner; the larger bottom
                        // margin places the hint image above the sign-in icon, which is drawn at
                        // 1.2 times its size.
                        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                        layoutparams.setMargins(0,  0, AppUtils.dpToPxRound(18), AppUtils.dpToPxRound(120));
                        parent_layout.addView(imageview, layoutparams);

                        ImageView animation_menu = new ImageView(activity);
                        Drawable drawable = activity.getResources().getDrawable(
                                R.drawable.icon_sign_in);
                        animation_menu.setBackgroundDrawable(drawable);
                        animation_menu.setScaleX(1.2f);
                        animation_menu.setScaleY(1.2f);
                        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                        l.setMargins(0, 0,  AppUtils.dpToPxRound(16), AppUtils.dpToPxRound(60));
                        parent_layout.addView(animation_menu, l);

                        rootView = parent_layout;
					}
					break;

				case read_zoom:
					rootView = createReadZoomView(activity);
					break;

                // This case and the community and detail_add_book cases each draw one image over
                // the dimmed backdrop, pinned to a corner by gravity and margins.
                case chat_room_add:

                        FrameLayout chat_room_add = new FrameLayout(activity);
                        chat_room_add.setBackgroundColor(0xA5000000);

                        ImageView add = new ImageView(activity);
                        add.setImageResource(R.drawable.wizard_chat_room_add);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                        params.rightMargin = AppUtils.dpToPxRound(59);
                        params.bottomMargin = AppUtils.dpToPxRound(12.5f);
                        chat_room_add.addView(add, params);
                        rootView = chat_room_add;
                    break;

                case community_tab:
                        FrameLayout community = new FrameLayout(activity);
                        community.setBackgroundColor(0xA5000000);

                        ImageView first = new ImageView(activity);
                        first.setImageResource(R.drawable.community_first);
                        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                        community.addView(first, para);
                        // The margins are set after addView on the same params object the child
                        // now holds, so they still apply at the next layout pass.
                        para.rightMargin = AppUtils.dpToPxRound(42);
                        para.bottomMargin = AppUtils.dpToPxRound(7);
                        rootView = community;

                    break;

                case community_chat_room:
                        FrameLayout room = new FrameLayout(activity);
                        room.setBackgroundColor(0xA5000000);

                        ImageView chat_room = new ImageView(activity);
                        chat_room.setImageResource(R.drawable.community_chat_room);
                        FrameLayout.LayoutParams tab_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                        room.addView(chat_room, tab_params);
                        // As with community_tab, the margin set after addView still applies
                        // through the shared params object.
                        tab_params.topMargin = AppUtils.dpToPxRound(72);
                        rootView = room;

                    break;

                case community_chat_people:
                        FrameLayout chat_people = new FrameLayout(activity);
                        chat_people.setBackgroundColor(0xA5000000);

                        ImageView people = new ImageView(activity);
                        people.setImageResource(R.drawable.community_chatpeople);
                        FrameLayout.LayoutParams m_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                        chat_people.addView(people, m_params);
                        m_params.topMargin = AppUtils.dpToPxRound(163);
                        rootView = chat_people;

                    break;

                case detail_add_book:
                    FrameLayout add_layout = new FrameLayout(activity);
                    add_layout.setBackgroundColor(0xA5000000);

                    ImageView add_book = new ImageView(activity);
                    add_book.setImageResource(R.drawable.detail_add_book);
                    FrameLayout.LayoutParams addBookParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                    add_layout.addView(add_book, addBookParams);
                    addBookParams.bottomMargin = AppUtils.dpToPxRound(8);

                    rootView = add_layout;

                    break;

				case back_right:
					rootView = createBackRightView(activity);
					break;

                default:
                    break;
				}
				displayWizard(activity, rootView, wizard, callback);
			}
		});
	}

	public static void showViewWizard(final Activity activity, final View rootView,
			final Wizard wizard, final WizardCallback callback) {
		// Same already-shown check as showWizard, but the caller supplies the overlay view.
		if (activity == null || isShown(wizard))
			return;
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				displayWizard(activity, rootView, wizard, callback);
			}
		});
	}

	/**
	 * Only acts on the main thread and only for a wizard that has a live popup.
	 */
	public static void dismissWizard(final Wizard wizard) {
		// The lookup finds nothing once the popup's dismiss listener has removed the entry, and an
		// entry without a window counts as dismissed, so repeated calls do nothing.
		if (wizard == null)
			return;
		if (!AppUtils.isMainThread())
			return;
		WizardEntry entry = null;
		if (wizardStates != null)
			entry = wizardStates.get(wizard);
		if (entry == null || entry.isDismissed()) {
			return;
		} else {
			// On the main thread runOnUiThread runs the task at once, so dismissal happens before
			// this method returns, and the callback runs after window.dismiss returns.
			Activity activity = ActivityStack.getInstance().getBottomActivity();
			if (activity == null)
				return;
			final WizardEntry ent = entry;
			activity.runOnUiThread(new Runnable() {
				public final void run() {
					if (ent == null || ent.isDismissed()) {
						return;
					}
					try {
						ent.window.dismiss();
					} catch (Exception ignored) {
					}

					if (ent.callback != null)
						ent.callback.onDismissed();
				}
			});
			return;
		}

	}

	/**
	 * Tapping the popup, or pressing Back or Menu, dismisses it. The wizard is marked
	 * shown whether or not a popup was created.
	 */
	static void displayWizard(Activity activity, View rootView, final Wizard wizard,
			WizardCallback callback) {
		// A null view returns before anything is stored or marked, so the wizard stays eligible
		// for a later call.
		if (rootView == null)
			return;
		if (rootView != null && wizard != null) {
			rootView.setFocusable(true);
			rootView.setFocusableInTouchMode(true);
			rootView.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View view) {
					dismissWizard(wizard);
				}
			});
			rootView.setOnKeyListener(new View.OnKeyListener() {
				public final boolean onKey(View view, int i, KeyEvent keyevent) {
					// Other keys return false so default handling continues; Back and Menu are
					// consumed.
					if (i != KeyEvent.KEYCODE_BACK && i != KeyEvent.KEYCODE_MENU)
						return false;
					dismissWizard(wizard);
					return true;
				}
			});
		}
		PopupWindow popupwindow = null;
		// The popup is created only when the decor view is attached to a window. Otherwise the
		// entry is stored with a null window, which isDismissed treats as dismissed, and the
		// wizard is still marked shown.
		if (rootView != null && activity != null
				&& activity.getWindow().getDecorView().getWindowToken() != null) {
			// -1 by -1 is MATCH_PARENT in both directions; focusable true lets key events reach
			// the root view's key listener.
			popupwindow = new PopupWindow(rootView, -1, -1, true);
			popupwindow.setBackgroundDrawable(new ColorDrawable(0));
			popupwindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
					0, 0);
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public final void onDismiss() {
					if (wizard == null)
						return;
					if (!AppUtils.isMainThread())
						return;
					// Removing the entry here is what lets dismissWizard ignore later calls for
					// this wizard. Cleanup then depends on the type: the turn-page drawable is
					// recycled, while sign_guide and community_tab re-enable the home tab proxy;
					// errors in cleanup are swallowed.
					WizardEntry entry = wizardStates.remove(wizard);
					if (entry == null || entry.isDismissed())
						return;
					try {
						switch (wizard) {
						case text_viewer:
							ImageUtils
							.recycleDrawable(ApplicationInit.appContext
									.getResources()
									.getDrawable(
											R.drawable.wizard_turn_page));
							break;

                        case sign_guide:
                            if (ShuCheng.isInstanceCreated())
                                ShuCheng.getInstance().getHomeTabProxy().setEnabled(true);
                            break;

						case community_tab:
							if (ShuCheng.isInstanceCreated())
								ShuCheng.getInstance().getHomeTabProxy().setEnabled(true);
							break;

                        default:
                            break;
						}
					} catch (Exception ignored) {
					}
					System.gc();
				}
			});
		}
		// put replaces any earlier entry for the same wizard; markWizardShown then writes 1 under
		// its key, which isShown reads.
		wizardStates.put(wizard, new WizardEntry(wizard, popupwindow, callback));
		markWizardShown(wizard);
	}

	/**
	 * Returns null for a null activity. Under Gravity.CENTER a FrameLayout subtracts bottomMargin
	 * from the centered top, so the image sits 100dp above center.
	 */
	static View createReadZoomView(Activity activity) {
        FrameLayout rootView = null;
		if (activity != null) {
            rootView = new FrameLayout(activity);
            rootView.setBackgroundColor(0xA5000000);
            ImageView wizard = new ImageView(activity);
            wizard.setImageResource(R.drawable.wizard_read_zoom);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.bottomMargin = AppUtils.dpToPxRound(100);
            rootView.addView(wizard, params);
		}
		return rootView;
	}

	static View createBackRightView(Activity activity) {
        FrameLayout rootView = null;
		if (activity != null) {
            rootView = new FrameLayout(activity);
            rootView.setBackgroundColor(0xA5000000);
            LinearLayout linearlayout = new LinearLayout(activity);
            linearlayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearlayout.setOrientation(LinearLayout.VERTICAL);
            ImageView wizard = new ImageView(activity);
            wizard.setImageResource(R.drawable.wizard_back_right);
            linearlayout.addView(wizard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // This image has no listener of its own, so a tap on it falls through to the root's
            // click handler set in displayWizard and dismisses the wizard.
            ImageView gotItButton = new ImageView(activity);
            gotItButton.setImageResource(R.drawable.guide_get_it);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.topMargin = AppUtils.dpToPxRound(20);
            linearlayout.addView(gotItButton, buttonParams);
            FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            rootView.addView(linearlayout, l);
		}
		return rootView;
	}

	/**
	 * Reads an int under the wizard's key with default 0; only a stored 1 counts as shown, and a
	 * null wizard is never shown.
	 */
	public static boolean isShown(Wizard wizard) {
		if (wizard == null)
			return false;
		else
			return ((Integer) SharedPrefsUtil.getPrefValue("setting_wizards",
					wizard.getKey(), Integer.valueOf(0), Integer.TYPE)).intValue() == 1;
	}

	public static void clearWizardSetting(Wizard wizard) {
		if (wizard == null)
			return;
		// Only the two search filter wizards can be reset. Their keys are removed, so isShown
		// falls back to 0 and the hint can appear again; other wizards stay marked.
		switch (wizard) {
		case search_filter_entrance:
			SharedPrefsUtil.removePref("setting_wizards",
					wizard.getKey());
			break;

		case search_filter_result:
			SharedPrefsUtil.removePref("setting_wizards",
					wizard.getKey());
			break;

        default:
            break;
		}
	}

	/**
	 * The wizard must be non-null, since getKey is called on it.
	 */
	public static void markWizardShown(Wizard wizard) {
		SharedPrefsUtil.setPrefValue("setting_wizards",
				wizard.getKey(), Integer.valueOf(1), Integer.TYPE);
	}

	/**
	 * Sends an empty message 0 to a WizardPopupHandler built from these arguments, delivered after
	 * 300 ms.
	 */
	public static void showDelayed(Activity activity, View rootView,
			Wizard wizard) {
		(new WizardPopupHandler(activity, rootView, wizard)).sendEmptyMessageDelayed(0, 300L);
	}

	/**
	 * Popup entries keyed by wizard, so there is at most one per wizard; the initial capacity is
	 * the number of enum constants.
	 */
	static HashMap<Wizard, WizardEntry> wizardStates;

	static {
		wizardStates = new HashMap<Wizard, WizardEntry>(Wizard.values().length);
	}

	public static interface WizardCallback {

		void onDismissed();
	}

	/**
	 * Pairs a wizard with its popup and callback; an entry whose popup was never created counts as
	 * dismissed.
	 */
	public static final class WizardEntry {

		public boolean isDismissed() {
			return wizard == null || window == null;
		}

        public Wizard wizard;
        public PopupWindow window;
        public WizardCallback callback;

		public WizardEntry(Wizard wizard, PopupWindow window, WizardCallback callback) {
			this.wizard = wizard;
			this.window = window;
			this.callback = callback;
		}
	}
}
