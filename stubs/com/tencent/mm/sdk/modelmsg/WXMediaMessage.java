// Stand-in for the WeChat share SDK's message (WeChat can't be reached from here).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public Object mediaObject;
    public String description;
}
