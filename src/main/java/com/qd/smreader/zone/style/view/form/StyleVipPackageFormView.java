package com.qd.smreader.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.style.view.FormView;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP packages (VIP_PACKAGE): one row per package, tagged with its index, of which one is selected;
 * the buy button shows the selected package's button text and opens its link.
 */
public class StyleVipPackageFormView extends FormView {

    /** The packages in display order; a row's tag is its index here. */
    List<FormEntity.StyleForm40> packageForms = new ArrayList<FormEntity.StyleForm40>();

    /** Index of the selected package. */
    int selectedIndex;

    LinearLayout packageContainer;

    TextView buyButton;

    public StyleVipPackageFormView(Context context) {
        this(context, null);
    }

    public StyleVipPackageFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Enum<?> getDataKind() {
        return NdDataConst.FormStyle.VIP_PACKAGE;
    }

    @Override
    public <E> void onBindData(E data, Bundle extras) {
        if (!(data instanceof FormEntity) || ((FormEntity) data).dataItemList == null) {
            return;
        }
        packageForms = new ArrayList<FormEntity.StyleForm40>();
        for (FormEntity.StyleForm item : ((FormEntity) data).dataItemList) {
            if (item instanceof FormEntity.StyleForm40) {
                packageForms.add((FormEntity.StyleForm40) item);
            }
        }
        if (selectedIndex >= packageForms.size()) {
            selectedIndex = 0;
        }
        VipPackageClickListener listener = new VipPackageClickListener(this);
        int padding = AppUtils.dpToPxRound(10.0f);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        packageContainer = new LinearLayout(getContext());
        packageContainer.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < packageForms.size(); i++) {
            FormEntity.StyleForm40 form = packageForms.get(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setTag(i);
            row.setPadding(padding, padding, padding, padding);
            View status = new View(getContext());
            status.setId(R.id.rectItemSelectStatus);
            status.setBackgroundResource(android.R.drawable.checkbox_off_background);
            status.setSelected(i == selectedIndex);
            row.addView(status, new LinearLayout.LayoutParams(padding * 2, padding * 2));
            TextView text = new TextView(getContext());
            text.setPadding(padding, 0, padding, 0);
            text.setText(form.title + (form.middleText == null ? "" : "  " + form.middleText)
                    + (form.bottomText == null ? "" : "\n" + form.bottomText));
            row.addView(text);
            row.setOnClickListener(listener);
            packageContainer.addView(row);
        }
        content.addView(packageContainer);
        buyButton = new TextView(getContext());
        buyButton.setPadding(padding, padding, padding, padding);
        if (!packageForms.isEmpty()) {
            buyButton.setText(packageForms.get(selectedIndex).btnText);
        }
        buyButton.setOnClickListener(listener);
        content.addView(buyButton);
        setContentView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
