package android.support.a;

import android.annotation.TargetApi;
import android.support.annotation.RequiresApi;
import android.support.transition.AutoTransition;
import android.support.transition.R;
import android.support.transition.Scene;
import android.support.transition.Transition;
import android.support.transition.TransitionSteps;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@RequiresApi
@TargetApi(14)
final class TransitionManager
{
	private static final String[] EMPTY_STRINGS = new String[0];
	private static Transition defaultTransition;
	private static String TAG;
	/**
	 * Scene roots with a transition scheduled but not yet started, so a second begin call on the
	 * same root is ignored.
	 */
	static ArrayList sPendingTransitions;
	/**
	 * Each thread keeps its own map, held only weakly so it can be collected and rebuilt.
	 */
	private static ThreadLocal sRunningTransitions = new ThreadLocal();
	static
	{
		defaultTransition = new AutoTransition();
		TAG = "TransitionManager";
		sPendingTransitions = new ArrayList();
	}

	/** 场景根视图绘制前启动转场；脱离窗口时移除监听 */
	static final class MultiListener implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener
	{
		ViewGroup sceneRoot;
		Transition transition;

		MultiListener(Transition transition, ViewGroup sceneRoot)
		{
			this.transition = transition;
			this.sceneRoot = sceneRoot;
		}
		
		private void removeListeners()
		{
			sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
			sceneRoot.removeOnAttachStateChangeListener(this);
		}
		
		@Override
		public final void onViewAttachedToWindow(View view) 
		{
			
		}
		
		@Override
		public final void onViewDetachedFromWindow(View view)
		{
			// The root is leaving the window, so the pending mark is cleared, running transitions
			// receive the root, and this one gets clearValues(true).
			removeListeners();
			TransitionManager.sPendingTransitions.remove(sceneRoot);
			ArrayList list = (ArrayList)TransitionManager.getRunningTransitions().get(sceneRoot);
			if(list != null && list.size() > 0)
				for(Iterator iterator = list.iterator(); iterator.hasNext(); ((Transition)iterator.next()).resume(sceneRoot));
			TransitionSteps.clearValues(transition, true);
		}

		@Override
		public final boolean onPreDraw()
		{
			// Runs once: listeners go first so later frames cannot start it again.
			removeListeners();
			TransitionManager.sPendingTransitions.remove(sceneRoot);
			ArrayMap runningTransitions = TransitionManager.getRunningTransitions();
			ArrayList arraylist = (ArrayList)runningTransitions.get(sceneRoot);
			Object obj = null;
			if(arraylist == null)
			{
				arraylist = new ArrayList();
				runningTransitions.put(sceneRoot, arraylist);
			} else
			if(arraylist.size() > 0)
				obj = new ArrayList(arraylist);
			arraylist.add(transition);
			transition.addListener(new EndedTransitionRemover(this, runningTransitions));
			TransitionSteps.captureValues(transition, sceneRoot, false);
			if(obj != null)
			{
				for(Iterator iterator = ((ArrayList) (obj)).iterator(); iterator.hasNext(); ((Transition)iterator.next()).resume(sceneRoot));
			}
			TransitionSteps.playTransition(transition, sceneRoot);
			// Returning true lets this frame draw.
			return true;
		}
	}


	static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions()
	{
		ArrayMap arraymap;
		WeakReference weakreference;
		weakreference = (WeakReference)sRunningTransitions.get();
		// A fresh map is made when this thread has none or the old one was collected.
		if(weakreference == null || weakreference.get() == null)
		{
			arraymap = new ArrayMap();
			weakreference = new WeakReference(arraymap);
			sRunningTransitions.set(weakreference);
		}
		return (ArrayMap)weakreference.get();
	}

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) 
	{
		// Does nothing if the root already has a pending transition or has not been laid out yet.
		if(!sPendingTransitions.contains(sceneRoot) && ViewCompat.isLaidOut(sceneRoot))
		{
			sPendingTransitions.add(sceneRoot);
			Transition ag1 = transition;
			if(transition == null)
				ag1 = defaultTransition;
			ag1 = ag1.clone();
			Object obj = (ArrayList)getRunningTransitions().get(sceneRoot);
			if(obj != null && ((ArrayList) (obj)).size() > 0)
			{
				// Every transition already running on this root gets the root before the new one
				// is prepared.
				for(obj = ((ArrayList) (obj)).iterator(); ((Iterator) (obj)).hasNext(); ((Transition)((Iterator) (obj)).next()).pause((View) sceneRoot));
			}
			if(ag1 != null)
				TransitionSteps.captureValues(ag1, sceneRoot, true);
			obj = TransitionSteps.getCurrentScene(sceneRoot);
			if(obj != null)
				((Scene) (obj)).exit();
			sceneRoot.setTag(R.id.transition_current_scene, null);
			// Starting waits for the next pre-draw, and a detach before then goes through
			// onViewDetachedFromWindow instead.
			if(ag1 != null && sceneRoot != null)
	    	{
	    		obj = new MultiListener(ag1, sceneRoot);
	    		sceneRoot.addOnAttachStateChangeListener(((View.OnAttachStateChangeListener) (obj)));
	    		sceneRoot.getViewTreeObserver().addOnPreDrawListener(((ViewTreeObserver.OnPreDrawListener) (obj)));
	    		return;
	    	}
		}
    }
}
