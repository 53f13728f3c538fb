// Stand-in for the sign-in SDK's failure result (no real sign-in service).
package jd.wjlogin_sdk.model;

public class FailResult {
    private final int replyCode;
    private final String message;

    public FailResult(int replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
