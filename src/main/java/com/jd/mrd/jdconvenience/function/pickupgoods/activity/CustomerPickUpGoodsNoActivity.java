/*
 * Reuses the in-store rejection screen for a customer who declines pickup, changing only where the
 * order number comes from and the title.
 */
package com.jd.mrd.jdconvenience.function.pickupgoods.activity;

import android.content.Intent;

import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreRejectionActivity;

/**
 * 客户拒绝提货：与在店查询的拒收相同，订单号由提货列表以 "id" 传入。
 */
public class CustomerPickUpGoodsNoActivity extends InStoreRejectionActivity {

    @Override
    protected String readOrderId(Intent intent) {
        // The pickup list must pass "id"; a missing extra gives null here, and toString then
        // throws.
        return intent.getCharSequenceExtra("id").toString();
    }

    @Override
    protected String titleText() {
        return "客户提货";
    }
}
