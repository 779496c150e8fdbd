/*
 * Handles every click in the book-detail menu and then dismisses the menu, whatever view was
 * tapped. The details button opens a style page for online books only. The bookmark button toggles
 * the page's bookmark, and the report button opens an error dialog with the menu's book id, name
 * and path. Auto-buy flips the stored setting, while the empty area and the cancel button do
 * nothing beyond the shared dismissal.
 */
package com.qd.smreader.newreader.ui.readermenu;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.util.WrongReportDialog;
import com.qd.smreader.zone.StyleActivity;

final class BookDetailMenuClickListener implements View.OnClickListener {
    final BookDetailMenu menu;

    BookDetailMenuClickListener(BookDetailMenu menu) {
        this.menu = menu;
    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView_plus_menu_empty:
            case R.id.plus_popmenu_cancel:
            default:
                break;

            case R.id.textview_detail:
                // Local books have no detail page, so the tap only closes the menu; online ones
                // get a visit URL formatted with the book id.
                if (!menu.book.isLocal()) {
                    StatisticsHelper.recordEventInApp(70010, "阅读—菜单—查看书籍详情");
                    Intent intent = new Intent(menu.activity, StyleActivity.class);
                    intent.putExtra("code_visit_url", String.format(UrlConfig.readByteAct8001Url, menu.bookId));
                    menu.activity.startActivity(intent);
                }
                break;

            case R.id.add_or_delete_bookmark:
                menu.pageView.toggleBookmark();
                break;

            case R.id.report_error:
                StatisticsHelper.recordEventInApp(60020, "报错有奖-阅读页—报错");
                WrongReportDialog.showReportDialog(menu.activity, menu.bookId, menu.bookName, menu.bookPath);

                break;

            case R.id.autobuy_next:
                // The new state is the inverse of the view's current selection, which show() keeps
                // in sync with the stored flag; the manager, the text and the tick are all updated
                // so they agree, and only switching on is recorded as an event.
                boolean autoBuyState = !view.isSelected();
                AutoBuyManager.getInstance().setAutoBuy(autoBuyState);
                menu.autoBuyNextView.setSelected(autoBuyState);
                menu.autoBuyTickView.setVisibility(autoBuyState ? View.VISIBLE : View.GONE);
                if (autoBuyState) {
                    StatisticsHelper.recordEventInApp(70010, "阅读—菜单—自动购买下一章");
                }
                break;
        }

        menu.dismiss();
    }
}
