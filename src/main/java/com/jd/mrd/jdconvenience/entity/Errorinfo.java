package com.jd.mrd.jdconvenience.entity;

/**
 * The error that the sign-in SDK reports as JSON text, e.g. {"errMsg":"..."}.
 */
public class Errorinfo {
    /**
     * Mirrors the errMsg key of the SDK's JSON text.
     */
    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
