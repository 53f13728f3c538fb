/*
 * Plain data holder that pairs an invitation QR-code bitmap with its invitation URL string, each
 * set and read through plain accessors without checks.
 */
package com.jd.mrd.jdconvenience.function.my.bean;

import android.graphics.Bitmap;

public class InvitationDto {

    // 邀请码
    private Bitmap qrCode;
    // 邀请地址
    private String url;

    public Bitmap getQrCode() {
        return qrCode;
    }

    public String getUrl() {
        return url;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
