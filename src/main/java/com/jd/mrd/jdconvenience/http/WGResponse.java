package com.jd.mrd.jdconvenience.http;

/**
 * The gateway's reply: code 0 means the call was accepted, and data then holds the method's
 * result as JSON text.
 */
public class WGResponse {
    private int code;
    private String msg;
    /**
     * Kept as text, so each caller parses it into its own method's result type.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
