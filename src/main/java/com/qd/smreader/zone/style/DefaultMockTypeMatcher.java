/*
 * Decides, during ZoneManager's first pool search, whether a pooled view fits a data kind and mock
 * type.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.netprotocol.NdDataConst.MockType;
import com.qd.smreader.zone.style.view.FormView;

final class DefaultMockTypeMatcher implements ZoneManager.MockTypeMatcher
{
    final ZoneManager manager;

    DefaultMockTypeMatcher(ZoneManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final boolean matches(FormView view, Enum<?> dataKind, MockType mockType)
    {
        if (view != null)
        {
            Enum<?> theKind = view.getDataKind();
            // Only OPT_WIDGET_BUTTON adds the mock-type check; any other kind, DETAIL_HERO
            // included, matches on kind alone.
            return theKind == dataKind
                && (theKind != FormStyle.OPT_WIDGET_BUTTON ? true : view.isMockType(mockType));
        }
        return false;
    }

}
