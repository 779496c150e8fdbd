package com.elvedor.android.protocol.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay centre request: its action id, kept in the header too, and its body.
 */
public class BaseRequestInfo<C extends BaseContent> {
    public C Content;
    public int ActionID;
    public final Header RequestHeader = new Header();

    public static class Header {
        public int mActionID;
    }

    /** The request as sent: {"ActionID": id, "Content": the body's JSON}. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ActionID", RequestHeader.mActionID);
            json.put("Content", Content == null ? null : new JSONObject(String.valueOf(Content)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
