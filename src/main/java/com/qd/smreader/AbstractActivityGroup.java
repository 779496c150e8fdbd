/*
 * Hosts child activities inside a container view and keeps, for each group, a stack of named
 * entries that decides what is shown and what is destroyed. Child activities call the static
 * ActivityHelper methods, which find the enclosing group through getParent and push, pop or query
 * its stack. Every push and every pop that shows an entry ends in startChildActivityNamed. That
 * method embeds the child through the LocalActivityManager and either layers its view on top with
 * a slide-in animation or replaces the container's views. A popped entry is not destroyed at once:
 * its name waits in pendingActivityName, and its activity is destroyed on the next replacing
 * embed.
 */
package com.qd.smreader;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.StyleActivity;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

/**
 * Activity group that hosts child activities in a container and keeps them
 * on a per-group stack.
 */
public abstract class AbstractActivityGroup extends BaseActivityGroup {

	/**
	 * Static entry points for child activities. Each method that takes a child acts only when the
	 * child's parent is an AbstractActivityGroup; otherwise it does nothing or returns its neutral
	 * value.
	 */
	public static final class ActivityHelper {

		/**
		 * Starts the activity with FLAG_ACTIVITY_CLEAR_TOP.
		 *
		 * @param parent
		 * @param openClass
		 */
		public static void startActivityClearTop(Activity parent,
				Class<? extends Activity> openClass) {
			startActivityForGroup(parent, openClass, null,
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		/**
		 * Starts an activity from the given activity.
		 */
		public static String startActivityForGroup(Activity parent,
				Class<? extends Activity> openClass, Bundle bundle, int flags) {
			// The intent goes to parent.startActivity, not to startChildActivityNamed, so no entry
			// is pushed on a group stack.
			if (parent != null) {
				parent.startActivity(createChildIntent(parent, openClass,
						bundle, flags));
			}
			// Always returns null, including when an activity was started.
			return null;
		}

		/**
		 * Stores the child's class name as the group's pendingActivityName, so the next replacing
		 * embed destroys the activity under that name. That name matches the child's local id only
		 * when the child was started without an explicit name and without FLAG_ACTIVITY_NEW_TASK.
		 */
		public static void recordActivityName(Activity child) {
			if (child != null) {
				String name;
				name = child.getClass().getName();
				Activity parent = child.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					AbstractActivityGroup group = (AbstractActivityGroup) parent;
					group.pendingActivityName = name;
				}
			}
		}

		/**
		 * 结束Group Activity. 只结束 AbstractActivityGroup.
		 */
		public static void finishChildActivity(Activity child,
				boolean withAnimation) {
			if (child != null) {
				Activity parent = child.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					AbstractActivityGroup group = (AbstractActivityGroup) parent;
					// The flag must be set before popActivity, because a pop that shows the next
					// entry runs startChildActivityNamed, which plays the leave animation and
					// clears the flag.
					group.setPendingAnimation(withAnimation);
					group.popActivity();
				}
			}
		}

		/**
		 * Returns true when the child has no group parent; inside a group it is true only when the
		 * group's stack holds more than one entry.
		 */
		public static boolean canGoBackFromChild(Activity child) {
			boolean result = true;
			if (child != null) {
				Activity parent = child.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					AbstractActivityGroup group = (AbstractActivityGroup) parent;
					result = group.hasPreviousActivity();
				}
			}
			return result;
		}

		/**
		 * Returns null when parent or openClass is null; the flags are added to the intent's
		 * flags, and extras are copied from args only when args are given.
		 */
		private static Intent createChildIntent(Activity parent,
				Class<? extends Activity> openClass, Bundle args, int flags) {
			Intent intent = null;
			if (parent != null && openClass != null) {
				intent = new Intent(parent, openClass);
				intent.addFlags(flags);
				if (args != null) {
					intent.putExtras(args);
				}
			}
			return intent;
		}

		/**
		 * Destroys the named local activity, then uses reflection to remove its record from the
		 * manager's private mActivities map and mActivityArray list. Returns true whenever the
		 * manager is non-null and the name is non-empty, even if the reflective step fails; that
		 * failure is only logged.
		 */
		public static boolean destroyLocalActivity(
				LocalActivityManager localActivityManager, String name) {
			boolean result = false;
			if (localActivityManager != null && !TextUtils.isEmpty(name)) {
				localActivityManager.destroyActivity(name, true);
				try {
					// also drop the record from the manager's internal collections
					Field fActivities = LocalActivityManager.class
							.getDeclaredField("mActivities");
					if (fActivities != null) {
						fActivities.setAccessible(true);
						Map activities = (Map) fActivities
								.get(localActivityManager);
						if (activities != null) {
							activities.remove(name);
						}
					}

					Field fActivityArray = LocalActivityManager.class
							.getDeclaredField("mActivityArray");
					if (fActivityArray != null) {
						fActivityArray.setAccessible(true);
						ArrayList activityArray = (ArrayList) fActivityArray
								.get(localActivityManager);
						if (activityArray != null) {
							for (Object record : activityArray) {
								Field idField = record.getClass()
										.getDeclaredField("id");
								if (idField != null) {
									idField.setAccessible(true);
									String id = (String) idField.get(record);
									if (name.equals(id)) {
										activityArray.remove(record);
										// Leaving the loop right after the removal avoids the
										// ConcurrentModificationException that the for-each
										// iterator would throw on its next step.
										break;
									}
								}
							}
						}
					}

				}
				catch (Exception e) {
					Logger.error(e);
				}
				result = true;
			}
			return result;
		}
	}

	/**
	 * A stack entry. The name doubles as the LocalActivityManager id, and the class is used to
	 * start the activity again when showActivity re-displays the entry.
	 */
	public static final class ActivityEntry {
		public String name;
		public Class<? extends Activity> activityClass;

		public ActivityEntry(String name,
				Class<? extends Activity> activityClass) {
			this.name = name;
			this.activityClass = activityClass;
		}
	}

	public static int MODE_NONE = 0;
	public static int MODE_PUSH = 1;
	public static int MODE_POP = 2;

	/**
	 * Keyed by getStackId(), with each stack's bottom entry first. The map is created in onCreate,
	 * so stack lookups return null before then.
	 */
	private SparseArray<Stack<ActivityEntry>> activityStacks;
	/**
	 * Set by finishChildActivity. The next startChildActivityNamed slides the current child's root
	 * view out and clears the flag.
	 */
	private boolean pendingAnimation = false;
	/**
	 * Set during a startChildActivityNamed call that adds a new name to a non-empty stack. It
	 * selects the layered, animated embed and is reset after that embed.
	 */
	private boolean reusingActivity = false;

	/**
	 * Name of an activity waiting to be destroyed. It is set by popActivity and recordActivityName
	 * and consumed by the next replacing embed.
	 */
	private String pendingActivityName;

	/**
	 * Fetched lazily from getLocalActivityManager by whichever method needs it first.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Filled through createContainer on a child start while it is still null, then reused.
	 */
	ViewGroup container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before any stack method runs; getActivityNameStack returns null until this is
		// set.
		activityStacks = new SparseArray<Stack<ActivityEntry>>();
		ToastUtils.initHandler();
		applyEnterTransition();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		applyExitTransition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			// Forwards the pause to the embedded children and tells them whether the group is
			// finishing. Any exception is ignored, so the group's own pause still completes.
			localActivityManager.dispatchPause(isFinishing());
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			// Resumes the embedded children along with the group; exceptions are ignored here, as
			// in onPause.
			localActivityManager.dispatchResume();
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * subclass can override this method to be notified when activity stack is
	 * changed
	 *
	 * where <c>pushed</c> indicates whether activity is pushed or poped
	 */
	public void onStackChanged(boolean pushed, int id) {

	}

	/**
	 * Each subclass should override this method to return a unique id.
	 */
	public int getGroupId() {
		return 0;
	}

	/**
	 * Offsets the group id by 1000, so the default id 0 gives stack key 1000.
	 */
	private int getStackId() {
		return 1000 + getGroupId();
	}

	/**
	 * Creates and stores an empty stack on the first lookup of a key, so every later caller gets
	 * the same instance.
	 */
	public Stack<ActivityEntry> getActivityNameStack(int id) {
		Stack<ActivityEntry> stack = null;
		if (activityStacks != null) {
			stack = activityStacks.get(id);
			if (stack == null) {
				stack = new Stack<ActivityEntry>();
				activityStacks.put(id, stack);
			}
		}
		return stack;
	}

	/**
	 * Called on a child start while container is null. A null return makes that start return null
	 * without embedding anything.
	 */
	protected abstract ViewGroup createContainer();

	/**
	 * Start child activity without a named identifier.
	 *
	 * @param clazz
	 * @param args
	 *            a bundle with all arguments; the generated name is stored in
	 *            it under "activity_name".
	 * @return the name of the started child activity, or null if it was not
	 *         started
	 */
	public final String startChildActivity(
			Class<? extends Activity> clazz, Bundle args, int flags) {
		// A null name makes startChildActivityNamed derive the name from the class.
		return startChildActivityNamed(null, clazz, args, flags);
	}

	/**
	 * Embeds clazz under the given name, or under a derived name when that name is empty. Returns
	 * the name, or null when clazz, the activity manager or the container is missing. A name not
	 * already on the stack is pushed. If the stack already had entries, the new view is added over
	 * the current one with a slide-in animation. Otherwise the container is emptied, any pending
	 * popped activity is destroyed, and the view is added alone.
	 */
	public final String startChildActivityNamed(String activityName,
			Class<? extends Activity> clazz, Bundle args, int flags) {
		String name = activityName;
		if (clazz == null) {
			name = null;
		}
		else {
			if (TextUtils.isEmpty(name)) {
				name = clazz.getName();
				// With FLAG_ACTIVITY_NEW_TASK the current time in milliseconds is appended, so
				// class com.x.Foo at 12345 ms becomes com.x.Foo12345. Repeated starts therefore do
				// not match an existing entry.
				if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
					name += System.currentTimeMillis();
				}
				if (args != null) {
					// Only a derived name is written into args, so the child can read its own id
					// under activity_name.
					args.putString("activity_name", name);
				}
			}
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			if (container == null) {
				container = createContainer();
			}
			if (localActivityManager != null) {
				if (container != null) {
					// A name already on the stack, as when showActivity re-displays an entry, is
					// neither pushed nor flagged as reusing, so it takes the replacing path below.
					if (!containsActivity(name)) {
						if (!TextUtils.isEmpty(name)) {
							Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
							if (stack != null) {
								ActivityEntry topActivity = null;
								if (!stack.isEmpty()) {
									reusingActivity = true;
									// firstElement is the bottom of the stack; the new entry is
									// skipped only when its name equals that bottom entry's name.
									topActivity = stack.firstElement();
								}
								if (topActivity == null
										|| !name.equals(topActivity.name)) {
									stack.push(new ActivityEntry(name, clazz));
								}
							}
						}
					}
					if (pendingAnimation) {
						Context context = getApplicationContext();
						// The leave animation runs only when the current child has a public
						// getRootView method that returns a View.
						View view = getRootView(getCurrentActivity());
						if (context != null && view != null) {
							Animation leaveAnimation = AnimationUtils
									.loadAnimation(context, R.anim.push_right_out);
							view.startAnimation(leaveAnimation);
						}
						pendingAnimation = false;
					}
					if (this.reusingActivity) {
						if (clazz.getName().equals(
								StyleActivity.class.getName())) {
							if (args != null) {
								args.putBoolean("start_with_animation", true);
							}
						}
						View view = embedActivity(name, clazz, args, flags);
						// The existing views stay in the container, so the new child is drawn
						// above the previous one.
						container.addView(view, new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT));
						Context context = getApplicationContext();
						if (context != null && view != null) {
							Animation enterAnimation = AnimationUtils
									.loadAnimation(context, R.anim.in_from_right);
							enterAnimation
									.setAnimationListener(new EnterAnimationListener(
											this));
							view.startAnimation(enterAnimation);
						}
						this.reusingActivity = false;
					}
					else {
						// Removing all views first leaves only the new child visible.
						container.removeAllViews();
						// destroy the activity that was popped before
						if (!TextUtils.isEmpty(pendingActivityName)) {
							// The popped activity is destroyed only now, after its view is gone
							// from the container. Its name is also removed from the stack if it is
							// still there.
							removeActivity(pendingActivityName);
							ActivityHelper.destroyLocalActivity(
									localActivityManager, pendingActivityName);
							pendingActivityName = null;
						}
						View view = embedActivity(name, clazz, args, flags);
						if (view != null) {
							container.addView(view, new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT));
						}
					}
					container.setFocusable(true);
					container.requestFocus();
				}
				else {
					name = null;
				}
			}
			else {
				// no local activity manager
				name = null;
			}
		}
		return name;
	}

	/**
	 * Starts the child under activityName through the LocalActivityManager. Returns the view from
	 * the child's public getRootView() when its class has one, which may be null, and otherwise
	 * the child window's decor view.
	 */
	private View embedActivity(String activityName,
			Class<? extends Activity> clazz, Bundle args, int flags) {
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		localActivityManager.startActivity(activityName, ActivityHelper
				.createChildIntent(this, clazz, args, flags));
		final Activity child = localActivityManager.getActivity(activityName);
		View childView = null;
		if (isRootViewAvailable(child)) {
			childView = getRootView(child);
		}
		else {
			childView = child.getWindow().getDecorView();
		}
		return childView;
	}

	/**
	 * Scans the group's stack by name; an empty or null name never matches.
	 */
	private boolean containsActivity(String name) {
		if (!TextUtils.isEmpty(name)) {
			Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
			if (stack != null) {
				int count = stack.size();
				for (int i = 0; i < count; i++) {
					ActivityEntry entry = stack.get(i);
					if (name.equals(entry.name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Removes the entry with the given name from the current stack.
	 *
	 * @param activityName
	 * @return always false
	 */
	private boolean removeActivity(String activityName) {
		// Removes only the first matching entry, searching from the bottom of the stack.
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		if (TextUtils.isEmpty(activityName) || stack == null
				|| stack.isEmpty()) {
			return false;
		}
		int count = stack.size();
		for (int i = 0; i < count; i++) {
			ActivityEntry entry = stack.get(i);
			if (activityName.equals(entry.name)) {
				stack.remove(i);
				return false;
			}
		}
		return false;
	}

	/**
	 * Looks up a public, possibly inherited, no-argument getRootView method; a missing method
	 * throws, which leaves the result false.
	 */
	private static boolean isRootViewAvailable(Activity activity) {
		boolean result = false;
		if (activity != null) {
			Class<?> clazz = activity.getClass();

			try {
				Method rootViewMethod = clazz.getMethod("getRootView");
				if (rootViewMethod != null) {
					result = true;
				}
			}
			catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Calls the same reflective getRootView. Returns null for a null activity, a missing method, a
	 * call that throws or a result that is not a View.
	 */
	private static View getRootView(Activity activity) {
		View rootView = null;
		if (activity != null) {
			Class<?> clazz = activity.getClass();

			try {
				Method rootViewMethod = clazz.getMethod("getRootView");
				if (rootViewMethod != null) {
					Object rootViewObj = rootViewMethod.invoke(activity);
					if (rootViewObj != null) {
						if (rootViewObj instanceof View) {
							rootView = (View) rootViewObj;
						}
					}
				}
			}
			catch (Exception e) {
			}
		}
		return rootView;
	}

	/**
	 * Shows the top entry again; since its name is on the stack, the container is emptied and
	 * refilled with that entry.
	 */
	public final void resumeTopActivity() {
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		if (stack != null && !stack.isEmpty()) {
			ActivityEntry entry = stack.peek();
			showActivity(entry);
		}
	}

	/**
	 * Pops the top activity and shows the next one.
	 */
	public final void popActivity() {
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		// Pops only when at least two entries exist, so this method never pops the root entry.
		boolean isStackFull = isStackDeep(stack);

		if (isStackFull) {
			ActivityEntry top = stack.pop();
			if (top != null) {
				// The popped activity is not destroyed here; showActivity below runs the replacing
				// embed, which destroys it by this name.
				pendingActivityName = top.name;
			}
			if (!stack.isEmpty()) {
				ActivityEntry topActivity = stack.peek();
				showActivity(topActivity);
			}
		}
	}

	public final void popToRoot() {
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		if (stack != null) {
			int count = stack.size();
			if (count > 0) {
				// The loop runs count minus one times: with three entries it pops two, destroys
				// each at once, and leaves the bottom entry to be shown.
				for (int i = count - 1; i > 0; i--) {
					ActivityEntry top = stack.pop();
					if (top != null) {
						ActivityHelper.destroyLocalActivity(localActivityManager,
								top.name);
					}
				}
				ActivityEntry topActivity = stack.firstElement();
				showActivity(topActivity);
			}
		}
	}

	/**
	 * Shows an existing entry with no args and no flags, then reports a pop through
	 * onStackChanged(false, ...), even when called from resumeTopActivity.
	 */
	private void showActivity(ActivityEntry activity) {
		if (activity != null) {
			startChildActivityNamed(activity.name, activity.activityClass,
					null, 0);
			onStackChanged(false, getGroupId());
		}
	}

	/** True when this tab has a child activity on its stack. */
	public final boolean hasChildActivity() {
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		return stack != null && !stack.isEmpty();
	}

	public final boolean hasPreviousActivity() {
		Stack<ActivityEntry> stack = getActivityNameStack(getStackId());
		return isStackDeep(stack);
	}

	/**
	 * Deep means more than one entry, so there is an entry below the top to go back to.
	 */
	private static boolean isStackDeep(Stack<ActivityEntry> stack) {
		return stack != null && stack.size() > 1;
	}

	/**
	 * Replaces the base class's enter pair, so the old screen slides out to the left instead of
	 * being held.
	 */
	@Override
	protected final void applyEnterTransition() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Replaces the base class's exit pair, so the previous screen slides in from the left.
	 */
	@Override
	protected final void applyExitTransition() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Read and cleared by the next startChildActivityNamed call that has a class, a manager and a
	 * container.
	 */
	public final void setPendingAnimation(boolean pendingAnimation) {
		this.pendingAnimation = pendingAnimation;
	}

}
