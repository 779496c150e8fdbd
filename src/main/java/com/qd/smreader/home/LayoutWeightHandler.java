/*
 * Handler that, on message 1000, decides whether the ShelfMenu name view should stretch or wrap.
 * It compares the view's measured text width with the width left in the name panel.
 * WidthLayoutListener supplies panelWidth and sends that message once the panel is laid out.
 */
package com.qd.smreader.home;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.qd.smreader.util.AppUtils;

/**
 * 长度超宽调整
 *
 */
final class LayoutWeightHandler extends Handler {

    final ShelfMenu home;


    LayoutWeightHandler(ShelfMenu shelfMenu) {
        super();
        home = shelfMenu;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // A zero panelWidth means the panel has not been measured yet; a zero menuIndex, a
                // missing view or empty text also leave the layout untouched.
                if (home.panelWidth == 0 || home.menuIndex == 0 || home.nameView == null || TextUtils.isEmpty(home.nameView.getText())) {
                    break;
                }
                android.widget.LinearLayout.LayoutParams nameViewLayout = (LinearLayout.LayoutParams) home.nameView.getLayoutParams();
                int width = (int) (Layout.getDesiredWidth(home.nameView.getText(), home.nameView.getPaint()) + 0.5f);//获取长度
                int additional = AppUtils.dpToPxRound(2.f) + AppUtils.dpToPxRound(5.f);//额外留出的长度
                // Example: panelWidth 600 and menuIndex 200 leave 400 px. Text of 380 px plus
                // margins of 14 px (if the dp values round to 4 and 10) gives 394, so the weight
                // is 0 and the view wraps. Text of 390 px gives 404, so the weight is 1 and the
                // view is held to the remaining space.
                if (width + additional >= (home.panelWidth - home.menuIndex)) {
                    nameViewLayout.weight = 1.0f;
                } else {
                    nameViewLayout.weight = 0.0f;
                }
                // Setting the params again is what makes the changed weight take effect.
                home.nameView.setLayoutParams(nameViewLayout);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
