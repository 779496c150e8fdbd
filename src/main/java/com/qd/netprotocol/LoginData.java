/*
 * Decodes a phone-login reply. parseSpecificData reads the session, token, account and VIP fields
 * from the NetReader in one fixed order that must match the payload. Two flags arrive as ints and
 * pass through BaseNdData.parseBoolean as text. On Pokebook builds one trailing string is read and
 * thrown away, so the reader ends past the whole record.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.util.PokebookChecker;

/**
 * 手机登录用户信息
 */
public class LoginData extends SuperByteNdData {

   private static final long serialVersionUID = 1L;

   public String sessionId; // 登录信息
   public String nickName; // 昵称
   public String loginToken; // token
   public String newuserName; // 用户名
   public boolean hassetpsw; // 是否设置了密码
   public String token; // token
   public String mobilephone; // 手机号
   public boolean showInfoWindow;
   public String giftCoinMessage;
   public int accountType;
   public String account91;
   public String UID;
   public String NewChl;
   public String rechargeTip;
   public int isVip;

   public LoginData(byte[] byteDatas) {
      super(byteDatas);
   }

   @Override
   void parseSpecificData(NetReader netReader) {
      sessionId = netReader.readString();
      nickName = netReader.readString();
      loginToken = netReader.readString();
      newuserName = netReader.readString();
      token = netReader.readString();
      // The int is turned into its decimal text, so 1 becomes "1", because parseBoolean takes a
      // string.
      hassetpsw = BaseNdData.parseBoolean(netReader.readInt() + "");
      mobilephone = netReader.readString();
      showInfoWindow = BaseNdData.parseBoolean(netReader.readInt() + "");
      giftCoinMessage = netReader.readString();
      accountType = netReader.readInt();
      account91 = netReader.readString();
      UID = netReader.readString();
      NewChl = netReader.readString();
      rechargeTip = netReader.readString();
      isVip = netReader.readInt();
      // This extra field is read only to move the reader forward; its value is dropped.
      if (PokebookChecker.isPokebook()) {
        netReader.readString();
      }


   }

   @Override
   public String toString() {
      // Appends the parent's text followed by the login fields; isVip is not included.
      return new StringBuilder(super.toString()).append("sessionId: ").append(sessionId)
            .append(", nickName: ").append(nickName).append(", loginToken: ").append(loginToken)
            .append(", newuserName: ").append(newuserName).append("token: ").append(token).append("hassetpsw: ").append(hassetpsw)
            .append("mobilephone: ").append(mobilephone).append("showInfoWindow: " ).append(showInfoWindow).append("giftCoinMessage: ").append(giftCoinMessage).append("accountType: ").append(accountType)
            .append("account91: ").append(account91).append("UID: ").append(UID).append("NewChl: ").append(NewChl)
               .append("rechargeTip: ").append(rechargeTip)
            .toString();
   }

}
