/*
 * Shows a book to share, with its name, intro and cover, plus a field for a message and cancel and
 * confirm buttons. All data comes in through the constructor and is put into the views in
 * onCreate. ShareBookClickListener handles both buttons, and ShareBookRunnable later reads the
 * share id, URL and book name from the package-private fields.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.common.view.TextView;

public final class ShareBookDialog extends BaseAlertDialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView bookNameView;
    private TextView introView;
    private SimpleDraweeView coverView;
    private View.OnClickListener clickListener = new ShareBookClickListener(this);
    private Context context;
    String shareId;
    String shareUrl;
    String bookName;
    private String bookCoverUrl;
    private String bookIntro;
    /**
     * Read by the click listener on confirm; null until onCreate.
     */
    EditText inputEdit;

    public ShareBookDialog(Context context, String shareId, String shareUrl, String bookName, String bookCoverUrl, String bookIntro) {
        super(context, R.style.completeCustomizedDialog);
        this.context = context;
        this.shareId = shareId;
        this.shareUrl = shareUrl;
        this.bookName = bookName;
        this.bookCoverUrl = bookCoverUrl;
        this.bookIntro = bookIntro;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_share_book);
        bookNameView = (TextView) findViewById(R.id.recommend_bookname);
        bookNameView.setText(bookName);
        introView = (TextView) findViewById(R.id.recommend_introduce);
        introView.setText(bookIntro);
        coverView = (SimpleDraweeView) findViewById(R.id.recommend_bookcover);
        // Fresco loads the cover from the URL string asynchronously.
        coverView.setImageURI(bookCoverUrl);
        inputEdit = (EditText) findViewById(R.id.recommend_input);
        cancelButton = (TextView) findViewById(R.id.recommend_cancel);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = (TextView) findViewById(R.id.recommend_confirm);
        confirmButton.setOnClickListener(clickListener);
        // Cleared so the message field can take input-method focus and raise the keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
