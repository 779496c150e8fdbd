/*
 * Decides, during ZoneManager's second pool search, whether a pooled view fits a data kind and
 * hero-area type.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.NdDataConst.FormStyle;
import com.qd.netprotocol.NdDataConst.HeroAreaType;
import com.qd.smreader.zone.style.view.FormView;

final class DefaultHeroAreaMatcher implements ZoneManager.HeroAreaMatcher
{

    final ZoneManager manager;

    DefaultHeroAreaMatcher(ZoneManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final boolean matches(FormView view, Enum<?> dataKind, HeroAreaType heroAreaType)
    {
        if (view != null)
        {
            Enum<?> theKind = view.getDataKind();
            
            // Enum kinds compare by identity; only DETAIL_HERO adds the hero-area check, so a
            // DETAIL_HERO view built for another area type is rejected.
            return theKind == dataKind && (theKind != FormStyle.DETAIL_HERO ? true : view.isHeroAreaType(heroAreaType));
        }
        return false;
    }

}
