package com.jd.mrd.jdconvenience.function.pickupgoods.bean;

/**
 * An order waiting in the store for its customer, as waitPickUpOrderList lists it.
 */
public class OrderInfo {

    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
