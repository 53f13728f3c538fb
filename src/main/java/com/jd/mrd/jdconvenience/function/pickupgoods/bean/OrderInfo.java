package com.jd.mrd.jdconvenience.function.pickupgoods.bean;

import com.jd.mrd.jdconvenience.function.receiveshelve.bean.ReceiveShelveDto;

/**
 * An order waiting in the store for its customer: the row of waitPickUpOrderList, which the
 * received tab reads as a ReceiveShelveDto.
 */
public class OrderInfo extends ReceiveShelveDto {
}
