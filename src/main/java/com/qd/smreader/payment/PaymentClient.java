package com.qd.smreader.payment;

import com.qd.smreader.common.ResultMessage;

/**
 * Stand-in for the pay server's client. Billing is not rebuilt: every pay request is answered
 * unpaid (code -12, the server's failure code) and nothing is charged or saved. Only a test's own
 * call to answerWith may give another answer.
 */
public final class PaymentClient {

    /** The server's code for a request that was not paid. */
    public static final int CODE_UNPAID = -12;

    private static ResultMessage testAnswer;

    private PaymentClient() {
    }

    /** For tests only: the answer that the next requests get (null: unpaid again). */
    static void answerWith(ResultMessage answer) {
        testAnswer = answer;
    }

    /**
     * Sends a pay request (the body, when given, is posted) and returns the server's result;
     * here always unpaid.
     */
    public static ResultMessage request(String url, byte[] body, String saveFilePath, boolean compressed) {
        if (testAnswer != null) {
            return testAnswer;
        }
        ResultMessage unpaid = new ResultMessage(CODE_UNPAID);
        unpaid.setUrl(url);
        unpaid.setMessage("unpaid");
        return unpaid;
    }
}
