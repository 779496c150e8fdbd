/*
 * Main-thread dispatcher for every message that the plug-in screen's threads and listeners post,
 * keyed by msg.what. 2000 shows the loaded details and wires the buttons, and 2100 shows the error
 * page. 1100 and 1200 show and hide the waiting indicator, and 3000 shows download progress from
 * arg1. 1000 reports an unzip install result, 3100 marks a copy as done, 1300 refreshes the state
 * and 1400 clicks install. 3100 and most 1000 results end by posting 1300.
 */
package com.qd.smreader.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.bookread.pdf.view.PdfViewActivity;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.view.TextView;
import com.qd.smreaderlib.util.Logger;

final class PlugInHandler extends Handler {
    PlugInHandler(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2000:
            // 显示插件信息
            activity.findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.panel_error).setVisibility(View.GONE);
            // set title bar.
            ((TextView) activity.findViewById(R.id.name_label)).setText(activity.plugInData.getName());
            // set contents.
            try {
                // If the icon fails to load, this is logged and the rest of the details still
                // show.
                PluginUtils.loadPluginIcon(activity.plugInData, (ImageView) activity.findViewById(R.id.poster));
            } catch (Exception e) {
                Logger.debug("try catch exception.");
            }
            ((TextView) activity.findViewById(R.id.name)).setText(activity.plugInData.getName());
            ((TextView) activity.findViewById(R.id.size)).setText(activity.plugInData.getSize());
            ((TextView) activity.findViewById(R.id.remark)).setText(activity.plugInData.getRemark());
            // Click listeners are attached here rather than in onCreate, so install and uninstall
            // respond only once plugInData exists.
            activity.findViewById(R.id.btn_install).setOnClickListener(activity.clickListener);
            activity.findViewById(R.id.btn_uninstall).setOnClickListener(activity.clickListener);
            activity.findViewById(R.id.pgb_installing).setOnClickListener(activity.clickListener);
            activity.refreshState();
            break;
        case 2100:
            // 显示错误页面
            activity.findViewById(R.id.panel_right).setVisibility(View.GONE);
            LinearLayout errorPanel = (LinearLayout) activity.findViewById(R.id.panel_error);
            errorPanel.setVisibility(View.VISIBLE);
            // Each 2100 creates a new error page inside the error panel, wired to the activity's
            // retry listener.
            activity.errorPage = ErrorPageView.create(activity, errorPanel, activity.retryListener);
            activity.errorPage.show();
            break;
        case 1100:
            activity.showWaiting(false, 1);
            break;
        case 1200:
            activity.hideWaiting();
            break;
        case 3000:
            // 显示下载进度
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
            ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(msg.arg1);
            break;
        case 1000:
            // 解压安装完成
            if (((ResultMessage) msg.obj).getCode() == 0) {
                ToastUtils.showFormattedRes(R.string.plugin_install_success, new Object[] { activity.plugInData.getName() });
                // When the caller passed a file_path extra, success opens that file in
                // PdfViewActivity at the given offset (default 0) and closes this screen without a
                // refresh.
                String filePath = activity.getIntent().getStringExtra("file_path");
                int offset = activity.getIntent().getIntExtra("offset", 0);
                if (!TextUtils.isEmpty(filePath)) {
                    PdfViewActivity.open(activity, filePath, offset);
                    activity.finish();
                    break;
                }
            } else {
                ToastUtils.showFormattedRes(R.string.plugin_install_fail, new Object[] { activity.plugInData.getName() });
            }
            // A failure, or a success with no file to open, refreshes the buttons through 1300.
            activity.handler.sendEmptyMessage(1300);
            break;
        case 3100:
            // 文件复制完成
            ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress(100);
            activity.handler.sendEmptyMessage(1300);
            break;
        case 1300:
            // 刷新插件状态
            activity.refreshState();
            break;
        case 1400:
            // performClick runs PlugInClickListener's install branch as if the user had tapped the
            // button.
            activity.findViewById(R.id.btn_install).performClick();
            break;
        }
    }
}
