package android.support.a;

import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * A single abstract operation on a view group and its transition values; subclasses supply the behavior.
 */
abstract class ae
{
    public abstract void a(ViewGroup viewgroup, TransitionValues vx);
}
