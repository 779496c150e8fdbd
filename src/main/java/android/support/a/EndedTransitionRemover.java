package android.support.a;

import android.support.transition.Transition;
import android.support.transition.TransitionListenerAdapter;
import android.support.v4.util.ArrayMap;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Takes a transition that ended off the running ones of its scene root (TransitionManager.MultiListener). */
final class EndedTransitionRemover extends TransitionListenerAdapter
{
	final TransitionManager.MultiListener owner;
	final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions;

	EndedTransitionRemover(TransitionManager.MultiListener owner, ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions)
	{
		this.owner = owner;
		this.runningTransitions = runningTransitions;
	}

	@Override
	public final void onTransitionEnd(Transition transition)
	{
		runningTransitions.get(owner.sceneRoot).remove(transition);
	}
}
