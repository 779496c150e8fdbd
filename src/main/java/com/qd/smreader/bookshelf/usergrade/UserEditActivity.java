package com.qd.smreader.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.session.LoginState;

/**
 * Edits the user's nickname and gender; the upload answers the calling screen with RESULT_OK.
 */
public class UserEditActivity extends BaseActivity {
    static final int MAX_NICKNAME = 16;

    private EditText nicknameInput;
    private RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.edit_account);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nicknameInput = new EditText(this);
        nicknameInput.setText(LoginState.getDisplayName());
        layout.addView(nicknameInput);
        genderGroup = new RadioGroup(this);
        String[] genders = getResources().getStringArray(R.array.gender);
        for (int i = 0; i < genders.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(genders[i]);
            genderGroup.addView(button);
        }
        layout.addView(genderGroup);
        Button save = new Button(this);
        save.setText(R.string.common_btn_confirm);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        String nickname = nicknameInput.getText().toString().trim();
        if (nickname.length() == 0) {
            ToastUtils.showRes(R.string.usergrade_edit_null_alert);
        } else if (nickname.length() > MAX_NICKNAME) {
            ToastUtils.showRes(R.string.usergrade_edit_limit_alert);
        } else {
            // no gender chosen (-1) keeps the one the account has
            int checked = genderGroup.getCheckedRadioButtonId();
            new AvatarUploadTask(this, new Intent(), null, nickname, checked > 0 ? checked - 1 : -1).execute();
        }
    }
}
