package com.jd.mrd.jdconvenience.function.receiveshelve.bean;

/**
 * An order of the receiving lists (waitDeliverOrderList, waitPickUpOrderList).
 */
public class ReceiveShelveDto {

    /**
     * Null until set; nothing here checks or trims the number.
     */
    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
