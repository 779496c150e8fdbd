/*
 * Builds the token-login request: the constructor fixes action ID 110002 in both the request's
 * ActionID and its header, and attaches a content object whose toString renders the login token as
 * a one-key JSON object.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseContent;
import com.elvedor.android.protocol.base.BaseRequestInfo;

import org.json.JSONObject;

public class TokenLoginRequestInfo extends BaseRequestInfo<TokenLoginRequestInfo.TokenLoginRequestContent> {

    public TokenLoginRequestInfo() {
        this.Content = new TokenLoginRequestContent();
        ActionID = 110002;
        RequestHeader.mActionID = ActionID;
    }

    public class TokenLoginRequestContent extends BaseContent {
        public String mLoginToken = "";

        @Override
        public String toString() {
            String showaction = null;
            String key = "";
            try {
                // On a failure the exception is printed and null is returned.
                JSONObject jsonObject = new JSONObject();
                // Concatenating with the empty key turns a null token into the text "null" instead
                // of dropping the key.
                jsonObject.put("LoginToken", key + mLoginToken);
                showaction = jsonObject.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return showaction;
        }

    }

}
