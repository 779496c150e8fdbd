/*
 * Declares the callback an indicator uses to get its total page count.
 */
package com.qd.smreader.common.widget;

public interface PageFlowSource
{
	interface PageCountProvider
	{
        int getPageCount();
    }
}
