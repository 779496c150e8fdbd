/*
 * Runs once login succeeds after the comment entry is tapped. It zeroes the unread comment count
 * in both the personal data and the shared index. It then opens the style activity on
 * readByteAct9002Url, passing a title and the usergrade flag in the extras.
 */
package com.qd.smreader.chat;

import android.content.Intent;
import android.os.Bundle;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;

final class LoginCompleteListener
  implements LoginChecker.LoginCallback
{
  final RoomItemClickListener parent;
  
  LoginCompleteListener(RoomItemClickListener parent)
  {
    this.parent = parent;
  }
  
  public final void logined()
  {
    if (ShuCheng.getNdPersonalData() != null) {
      ShuCheng.getNdPersonalData().noReadCommentCount = 0;
    }
    // Resetting this index clears the badge that RoomListLoader gives the comment entry on its
    // next load.
    ShareBookManager.getInstance().setIndex(0);
    Bundle bundle = new Bundle();
    bundle.putString("code_visit_url", UrlConfig.readByteAct9002Url);
    bundle.putString("param_key_title", this.parent.activity.hostActivity.getResources().getString(R.string.label_reply_comment_pyh));
    bundle.putBoolean("param_key_from_usergrade", true);
    Intent intent = new Intent(this.parent.activity.hostActivity, AppUtils.getStyleActivityClass());
    intent.putExtras(bundle);
    this.parent.activity.hostActivity.startActivity(intent);
  }
}
