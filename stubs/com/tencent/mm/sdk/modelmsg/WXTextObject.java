// Stand-in for the WeChat share SDK's text message (WeChat can't be reached from here).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;
}
