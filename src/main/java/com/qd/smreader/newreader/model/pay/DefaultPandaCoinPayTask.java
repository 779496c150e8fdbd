/*
 * Final PandaCoinPayTask subclass that adds no fields or behavior.
 */
package com.qd.smreader.newreader.model.pay;

public final class DefaultPandaCoinPayTask extends PandaCoinPayTask {}
