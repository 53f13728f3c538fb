// Stand-in for the WeChat share SDK's share request (WeChat can't be reached from here).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
