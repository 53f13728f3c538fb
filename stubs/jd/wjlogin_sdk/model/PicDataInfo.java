// Stand-in for the sign-in SDK's picture-captcha data (no real sign-in service); the stand-in never asks for one.
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData;
    private String authCode;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
