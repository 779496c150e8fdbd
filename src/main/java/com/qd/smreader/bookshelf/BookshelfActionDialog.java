package com.qd.smreader.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.app.handyreader.R;
import com.qd.miniserver.ServerLauncher;
import com.qd.smreader.bookshelf.cloud.CloudBookshelfActivity;
import com.qd.smreader.browser.filebrowser.FileBrowser;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * The shelf's "add books" choices: import local books, Wi-Fi transfer, the cloud bookshelf. One
 * dialog for the shelf screen, let go when the screen goes.
 */
public final class BookshelfActionDialog implements DialogInterface.OnClickListener {
    private static BookshelfActionDialog instance;

    private final Activity activity;
    private BaseAlertDialog dialog;

    private BookshelfActionDialog(Activity activity) {
        this.activity = activity;
    }

    public static synchronized BookshelfActionDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new BookshelfActionDialog(activity);
        }
        return instance;
    }

    public void show() {
        if (dialog == null) {
            dialog = new BaseAlertDialog.Builder(activity).setTitle(R.string.add_book_local_title)
                    .setItems(R.array.bookshelf_add_options, this).setNegativeButton(R.string.cancel, null).create();
        }
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        switch (which) {
            case 0:
                activity.startActivity(new Intent(activity, FileBrowser.class).putExtra("FromAddbook", true));
                break;
            case 1:
                ServerLauncher.getInstance().start(activity, null, -1);
                break;
            case 2:
                activity.startActivity(new Intent(activity, CloudBookshelfActivity.class));
                break;
            default:
                break;
        }
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        synchronized (BookshelfActionDialog.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
