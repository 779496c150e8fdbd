/*
 * Keeps a reference to one SignLoginCallback and does nothing else.
 */
package com.qd.smreader.zone.ndaction;

final class SignLoginCallbackHolder
{
    final SignLoginCallback callback;

    SignLoginCallbackHolder(final SignLoginCallback arg3) {
        this.callback = arg3;
    }
}
