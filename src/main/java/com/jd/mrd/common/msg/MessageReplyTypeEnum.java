/*
 * Lists the reply kinds a client reports back to the server. Each kind pairs a numeric type code
 * used in reply requests with a description.
 */
package com.jd.mrd.common.msg;

public enum MessageReplyTypeEnum {

    /**
     * 平台推送消息回复类型，业务消息回复
     */
    MESSAGE_REPLY_TYPE_BUSINESS(1, "平台推送消息回复类型"),
    /** 配送员即时消息回复类型 */
    MESSAGE_REPLY_TYPE_DELIVERY_CHAT(2, "配送员即时消息回复类型"),
    /** 配送员群组消息回复类型 */
    MESSAGE_REPLY_TYPE_DELIVERY_GROUP(3, "配送员群组消息回复类型");

    private int type;
    private String desc;

    MessageReplyTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public final int getType() {
        return type;
    }

    public final String getDesc() {
        return desc;
    }

    /**
     * The setter changes the single shared constant, so every later getType call sees the new
     * code, including the reply URLs that ReplyMessage builds.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }


}
