/*
 * Static front for PurchaseManager's per-key chapter-id sets and book lookup. It drops all cached
 * purchase data whenever the current user reference changes. getTags, putTags and containsTag each
 * compare a stored snapshot with LoginState's current user. If they differ, including after a
 * login or logout, the manager is cleared and the snapshot retaken.
 */
package com.qd.smreader.payment;

import com.qd.smreader.UrlConfig;
import com.qd.smreader.newreader.model.sale.PurchaseManager;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;

import java.util.Locale;
import java.util.Set;

public final class TagSetCache {
  /**
   * Taken when the class initialises. It is compared by reference, so a new user object for the
   * same account also counts as a change.
   */
  private static UserAccount zoneSnapshot = LoginState.getCurrentUser();

  public static Set<String> getTags(String key) {
    if (null == zoneSnapshot && null != LoginState.getCurrentUser() ||
        null != zoneSnapshot && zoneSnapshot != LoginState.getCurrentUser()) {
      PurchaseManager.getInstance().clearAll();
      zoneSnapshot = LoginState.getCurrentUser();
    }
    return PurchaseManager.getInstance().getChapterIds(key);
  }

  public static void clearOnKeyword(String key) {
    // Only the key is lower-cased, with the default locale; the URL constant is matched as it
    // stands.
    if (key.toLowerCase(Locale.getDefault()).indexOf(UrlConfig.bulkShopMonthlyDetailUrl) != -1) {
      PurchaseManager.getInstance().clearAll();
    }
  }

  public static void putTags(String key, Set<String> chapterIds) {
    // As with reads, a login after no user, or a switch to another user object, clears first.
    if (null == zoneSnapshot && null != LoginState.getCurrentUser() ||
        null != zoneSnapshot && zoneSnapshot != LoginState.getCurrentUser()) {
      PurchaseManager.getInstance().clearAll();
      zoneSnapshot = LoginState.getCurrentUser();
    }
    PurchaseManager.getInstance().addChapterIds(key, chapterIds);
  }

  public static boolean containsTag(String bookKey) {
    if (null == zoneSnapshot && null != LoginState.getCurrentUser() ||
        null != zoneSnapshot && zoneSnapshot != LoginState.getCurrentUser()) {
      PurchaseManager.getInstance().clearAll();
      zoneSnapshot = LoginState.getCurrentUser();
    }
    return PurchaseManager.getInstance().hasBook(bookKey);
  }

}
