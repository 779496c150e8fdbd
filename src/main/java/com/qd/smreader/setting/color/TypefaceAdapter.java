/*
 * Backs the typeface list with up to a limit of font rows from a TypefaceEntity list, optionally
 * followed by a more row and a trailing wifi row. Owners set the entities, limit, flags and click
 * listeners, then the list calls getCount and getView. Font rows are drawn by the shared
 * TypefaceItemRenderer, while the extra rows are built here by toggling panels of the same item
 * layout.
 */
package com.qd.smreader.setting.color;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.handyreader.R;
import com.qd.smreader.AdaptConfig;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class TypefaceAdapter extends BaseAdapter {
    private Activity activity;
    private View.OnClickListener clickListener;
    private List<TypefaceEntity> entities;
    private int limit;
    private boolean showMore;
    private boolean showWifi;
    private View.OnClickListener wifiClickListener;
    /**
     * A single renderer is shared by all adapters through its holder class.
     */
    private TypefaceItemRenderer renderer = TypefaceItemRenderer.Holder.INSTANCE;

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return getEntity(i);
    }

    public TypefaceAdapter(Activity activity) {
        this.activity = activity;
        this.limit = 0;
        this.showMore = false;
    }

    public final void setEntities(List<TypefaceEntity> list) {
        // A null list is replaced with an empty one so getCount and getView can call size()
        // without a null check.
        if (list == null) {
            list = new ArrayList<>(0);
        }
        this.entities = list;
    }

    public final List<TypefaceEntity> getEntities() {
        return this.entities;
    }

    public final void setClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public final void setWifiClickListener(View.OnClickListener onClickListener) {
        this.wifiClickListener = onClickListener;
    }

    public final void setShowWifi(boolean z) {
        this.showWifi = z;
    }

    public final void setShowMore(boolean z) {
        this.showMore = z;
    }

    public final boolean isShowMore() {
        return this.showMore;
    }

    public final void setLimit(int i) {
        this.limit = i;
    }

    /**
     * The count is min(entities, limit) font rows, plus one for the more row and one for the wifi
     * row. For example, 25 entities with limit 20 and both extras on gives 22, while 5 entities
     * with only wifi on gives 6.
     */
    @Override // android.widget.Adapter
    public final int getCount() {
        if (this.entities.size() < this.limit) {
            int size = this.showMore ? this.entities.size() + 1 : this.entities.size();
            return this.showWifi ? size + 1 : size;
        }
        int i = this.showMore ? this.limit + 1 : this.limit;
        return this.showWifi ? i + 1 : i;
    }

    /**
     * Returns null for positions past the list, such as the extra rows, rather than throwing.
     */
    public final TypefaceEntity getEntity(int i) {
        if (i >= this.entities.size()) {
            return null;
        }
        return this.entities.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.layout_typeface_item, (ViewGroup) null);
            if (AdaptConfig.getInstance().isChangeToWlanEnabled()) {
                TextView textView = (TextView) view.findViewById(R.id.typeface_wifi_img);
                if (textView != null) {
                    textView.setText(R.string.wlan_typeface_filetransfer);
                }
            }
        }
        // Recycled views may carry the wifi row's touch listener, so it is cleared before the row
        // type is chosen.
        view.setOnTouchListener(null);
        // The wifi row is always the last position. When both extras are on, the more row sits
        // just before it; otherwise the more row is last.
        if (this.showWifi && i == getCount() - 1) {
            view.findViewById(R.id.panel_font).setVisibility(View.GONE);
            view.findViewById(R.id.panel_right).setVisibility(View.GONE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_img).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_img).setOnClickListener(this.wifiClickListener);
            view.setOnTouchListener(new WifiPanelTouchListener(this));
        } else if ((this.showMore && !this.showWifi && i == getCount() - 1) || (this.showMore && this.showWifi && i == getCount() - 2)) {
            view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_right).setVisibility(View.GONE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_img).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_1).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.panel_font).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_wifi).setVisibility(View.GONE);
            view.findViewById(R.id.typeface_wifi_img).setVisibility(View.VISIBLE);
            view.findViewById(R.id.typeface_wifi_1).setVisibility(View.VISIBLE);
            // The font id and the view id are both set to the position, which
            // TypefaceDownloadListener relies on to find a row by getItemId.
            this.entities.get(i).setFontId(i);
            view.setId(i);
            // Any exception while binding is logged, and the row is still returned.
            try {
                this.renderer.bindView(view, this.entities.get(i), this.clickListener);
            } catch (Exception e) {
                Logger.debug("try catch exception.");
            }
        }
        return view;
    }
}
