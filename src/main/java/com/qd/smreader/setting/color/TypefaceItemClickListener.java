/*
 * Starts a purchase for the tapped font row. The position check skips taps beyond the font list,
 * such as the more and wifi rows the adapter appends, which have no entity.
 */
package com.qd.smreader.setting.color;

import android.view.View;
import android.widget.AdapterView;

import com.app.handyreader.R;
import com.qd.smreader.common.view.Button;

final class TypefaceItemClickListener implements AdapterView.OnItemClickListener {
    final TypefaceActivity activity;

    TypefaceItemClickListener(TypefaceActivity typefaceActivity) {
        this.activity = typefaceActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (i < this.activity.fontList.size()) {
            TypefaceEntity typefaceEntity = this.activity.fontList.get(i);
            ((Button) view.findViewById(R.id.btn_typeface_install)).getVisibility();
            this.activity.purchaseFont(typefaceEntity);
        }
    }
}
