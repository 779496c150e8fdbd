package com.qd.smreader.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.handyreader.R;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * Runs after login succeeds. It clears the unread comment count and opens the comment page.
 */
final class LoginCompleteListener
  implements LoginChecker.LoginCallback
{
  final RoomItemClickListener parent;
  
  LoginCompleteListener(RoomItemClickListener paramRoomItemClickListener)
  {
    this.parent = paramRoomItemClickListener;
  }
  
  public final void logined()
  {
    if (ShuCheng.getNdPersonalData() != null) {
      // Both stored counts are reset, so the badge and the comment entry show zero afterwards.
      ShuCheng.getNdPersonalData().noReadCommentCount = 0;
    }
    ShareBookManager.getInstance().setIndex(0);
    Bundle localBundle = new Bundle();
    localBundle.putString("code_visit_url", UrlConfig.readByteAct9002Url);
    String str = this.parent.activity.hostActivity.getResources().getString(R.string.label_reply_comment_pyh);
    localBundle.putString("param_key_title", str);
    localBundle.putBoolean("param_key_from_usergrade", true);
    Activity localActivity1 = this.parent.activity.hostActivity;
    // str1 is not used. The URL is taken from the bundle above.
    String str1 = UrlConfig.readByteAct9002Url;
    Class localClass = AppUtils.getStyleActivityClass();
    Intent localIntent = new Intent(localActivity1, localClass);
    localIntent.putExtras(localBundle);
    Activity localActivity2 = this.parent.activity.hostActivity;
    localActivity2.startActivity(localIntent);
  }
}
