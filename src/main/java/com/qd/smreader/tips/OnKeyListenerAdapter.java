/*
 * Forwards a dialog's key events to the tip's key listener as the key code alone, and always
 * returns false so the dialog still handles each key itself.
 */
package com.qd.smreader.tips;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class OnKeyListenerAdapter implements DialogInterface.OnKeyListener
{
    final TipKeyListener listener;
    final BaseTip tip;

    OnKeyListenerAdapter( BaseTip tip, TipKeyListener keyListener )
    {
        this.tip = tip;
        this.listener = keyListener;
    }

    @Override
    public final boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
    {
        if ( this.listener != null )
        {
            this.listener.onTipAction( keyCode );
        }
        return false;
    }
}
