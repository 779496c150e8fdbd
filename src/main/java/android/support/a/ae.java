package android.support.a;

import android.view.ViewGroup;

/**
 * A single abstract operation on a view group and an x; subclasses supply the behavior.
 */
abstract class ae
{
    public abstract void a(ViewGroup viewgroup, x vx);
}
