package android.support.a;

import android.support.transition.ChangeBounds;
import android.support.transition.Fade;
import android.support.transition.TransitionSet;

public final class AutoTransition extends TransitionSet
{

	public AutoTransition()
	{
		setOrdering(ORDERING_SEQUENTIAL);
		// Children are added in this order: fade out, then change bounds, then fade in.
		addTransition(new Fade(Fade.OUT)).addTransition(new ChangeBounds()).addTransition(new Fade(Fade.IN));
	}
}
