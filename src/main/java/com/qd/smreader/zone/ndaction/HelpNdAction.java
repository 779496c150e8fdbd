/*
 * Handles "help" by getting the help file path from HelpFileUtil. It opens the file when
 * checkHelpFile accepts that path for the current activity, and otherwise shows the help_not_exist
 * toast. Only the view entry point is overridden.
 */
package com.qd.smreader.zone.ndaction;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.file.HelpFileUtil;
import com.tencent.smtt.sdk.WebView;

public class HelpNdAction extends NdAction {
    @Override
    public final String getActionName() {
        return "help";
    }

    @Override
    protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
        super.handleView(v, entity, handler);
        String path = HelpFileUtil.getHelpFilePath();

        if (HelpFileUtil.checkHelpFile(path, getActivity())) {
            HelpFileUtil.openHelp(getActivity(), path);
        } else {
            ToastUtils.showRes(R.string.help_not_exist);
        }
        return 0;
    }
}
