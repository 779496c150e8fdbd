/*
 * Edits a note tied to noteSign, lets the user choose where to share it, and returns the note to
 * the caller. onCreate reads the sign, content, book name and landscape flag from the intent,
 * checks for the Weibo apps, and sets the bookstore and Weibo toggles from ShareSettings and the
 * login state. The static helpers act on a given activity and read the editor with id content.
 * submitNote puts the note and any share texts in a RESULT_OK result. Both submitNote and
 * hideKeyboardAndFinish hide the keyboard and then send message 10000 to handler after 150 ms, or
 * finish at once when handler is null. The tips view shows how many of 140 characters are left for
 * the text that would be shared.
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.StatusBarHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;

public class NoteShareActivity extends BaseActivity {
    /**
     * Shown in the AutoTextView, and added to each share text after being cut by truncateForShare.
     */
    String noteSign;
    private String noteContent;
    String bookName;

    /**
     * True when either Weibo package is installed. Without one, the Weibo toggle is hidden and no
     * Weibo text is built.
     */
    boolean sinaInstalled;
    private boolean isLandscape;
    private View.OnClickListener clickListener = new NoteShareClickListener(this);
    Handler handler = new NoteShareHandler(this);
    private TextWatcher textWatcher = new NoteTextWatcher(this);

    /**
     * Safe with null: ("abc", null) gives 3.
     */
    static int lengthDifference(String text, String other) {
        return textLength(text) - textLength(other);
    }

    static void hideKeyboardAndFinish(NoteShareActivity activity) {
        View view = activity.findViewById(R.id.content);
        if (view != null && view instanceof EditText) {
            AppUtils.hideSoftInputView((EditText) view);
        }
        if (activity.handler != null) {
            activity.handler.sendEmptyMessageDelayed(10000, 150);
        } else {
            activity.finish();
        }
    }

    static void submitNote(NoteShareActivity activity) {
        View view = activity.findViewById(R.id.content);
        if (view != null && view instanceof EditText) {
            EditText contentEdit = (EditText) view;
            String text = contentEdit.getText().toString();
            // An empty note shows a tip and the screen stays open.
            if (TextUtils.isEmpty(text)) {
                activity.showTip(activity.getString(R.string.note_isEmpty));
            } else {
                Intent intent = new Intent();
                // Both share extras can be set at once. Each needs its setting turned on, plus
                // Weibo installed or the user logged in respectively.
                if (ShareSettings.isShareSina() && activity.sinaInstalled) {
                    intent.putExtra("share_sina",
                            activity.getString(R.string.note_bookname_format, activity.bookName)
                            + activity.getString(R.string.note_share_to_sina_format, truncateForShare(activity.noteSign), text));
                }
                if (ShareSettings.isShareBookshop() && LoginState.isLoggedIn()) {
                    intent.putExtra("share_bookshop", truncateForShare(activity.noteSign) + "\r" + text);
                    // Recorded only when the bookshop share is included.
                    StatisticsHelper.recordEvent(activity, 20016,
                            "\u6587\u672c\u9605\u8bfb_\u7b14\u8bb0\u5206\u4eab\u4e66\u57ce\uff08\u7b14\u8bb0\u5b8c\u6210\u6309\u94ae\uff09");
                }
                intent.putExtra("note_createorupdata", text);
                AppUtils.hideSoftInputView(contentEdit);
                // -1 is Activity.RESULT_OK.
                activity.setResult(-1, intent);
                if (activity.handler != null) {
                    activity.handler.sendEmptyMessageDelayed(10000, 150);
                } else {
                    activity.finish();
                }
            }
        }
    }

    static void refreshRemainingCount(NoteShareActivity activity) {
        View view = activity.findViewById(R.id.content);
        if (view != null && view instanceof EditText) {
            activity.updateRemainingCount(((EditText) view).getText().toString());
        }
    }

    static void moveCursorToEnd(NoteShareActivity activity) {
        View view = activity.findViewById(R.id.content);
        if (view != null && view instanceof EditText) {
            EditText contentEdit = (EditText) view;
            if (contentEdit.getText() instanceof Spannable) {
                // Only done when the text is Spannable; puts the cursor after the last character.
                Selection.setSelection(contentEdit.getText(), contentEdit.getText().length());
            }
        }
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.note_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_note);

        sinaInstalled = AppUtils.isPackageInstalled(ApplicationInit.appContext, "com.sina.weibo") || AppUtils.isPackageInstalled(ApplicationInit.appContext, "com.sina.mfweibo");
        isLandscape = getIntent().getBooleanExtra("is_landspace", false);
        noteSign = getIntent().getStringExtra("note_sign");
        noteContent = getIntent().getStringExtra("note_content");
        bookName = getIntent().getStringExtra("book_name");

        ((TextView) findViewById(R.id.name_label)).setText(R.string.label_noteshare);

        findViewById(R.id.common_back).setOnClickListener(clickListener);
        
        TextView textView = (TextView) findViewById(R.id.right_view);
        textView.setText(R.string.pad_text_complete);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(clickListener);

        View view = findViewById(R.id.bookstore);
        // Selected only when the user is logged in and the bookshop share setting is on.
        view.setSelected(LoginState.isLoggedIn() && ShareSettings.isShareBookshop());
        view.setOnClickListener(clickListener);

        view = findViewById(R.id.sina);
        view.setSelected(sinaInstalled && ShareSettings.isShareSina());
        view.setOnClickListener(clickListener);
        // INVISIBLE rather than GONE keeps the toggle's space, so the layout does not shift.
        view.setVisibility(sinaInstalled ? View.VISIBLE : View.INVISIBLE);

        AutoTextView signText = (AutoTextView) findViewById(R.id.sign);
        // Called before setText, so AutoTextView's first draw caps the sign at 2 lines instead of
        // working the count out from its height.
        signText.setMaxLines(2);
        signText.setText(noteSign);

        EditText contentEdit = (EditText) findViewById(R.id.content);
        // The watcher is attached before the initial content is set, so that content also goes
        // through it.
        contentEdit.addTextChangedListener(textWatcher);
        contentEdit.setText(noteContent);

        if (isLandscape) {
            // Only in landscape: message 10001 is sent after 300 ms.
            handler.sendEmptyMessageDelayed(10001, 300);
        }

    }

    static int textLength(String text) {
        // Null or empty counts as 0.
        return !TextUtils.isEmpty(text) ? text.length() : 0;
    }

    /**
     * 编辑框提示内容
     * 
     * @param str 显示的文本
     */
    final void showTip(String str) {
        StatusBarHelper.requestStatusBarHeight(this, new StatusBarToastCallback(this, str));
    }

    final void updateRemainingCount(String text) {
        View tips = findViewById(R.id.tips);
        if (tips != null && tips instanceof TextView) {
            TextView tipsTextView = (TextView) tips;
            // Weibo takes precedence over the bookshop, matching the texts submitNote builds; each
            // branch counts the text its share would send. Example: bookshop only, sign "abc",
            // note "hello" gives "abc\rhello", which is 9 characters, so 131 is shown. The count
            // goes negative when the text is too long.
            if (ShareSettings.isShareSina() && sinaInstalled) {
                int count = 140 -
                        textLength(this.getString(R.string.note_bookname_format, bookName)
                                + this.getString(R.string.note_share_to_sina_format, truncateForShare(noteSign), text));
                tipsTextView.setText(String.valueOf(count));
            } else {
                if (ShareSettings.isShareBookshop() && LoginState.isLoggedIn()) {
                    int count = 140 - textLength(truncateForShare(noteSign) + "\r" + text);
                    tipsTextView.setText(String.valueOf(count));
                } else {
                    int count = 140 - textLength(text);
                    tipsTextView.setText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * Longer than 38 characters becomes the first 35 plus an ellipsis character, 36 in all; null
     * or empty returns an empty string.
     */
    static String truncateForShare(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (textLength(text) > 38) {
                return (text.substring(0, 35) + '\u2026');
            }
        } else {
            return "";
        }
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
