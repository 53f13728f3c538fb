package com.jd.mrd.jdconvenience.function.inquiryinstore.bean;

import com.jd.mrd.jdconvenience.function.inquiryhistory.bean.InquiryHistoryDto;

/**
 * An order of searchOrderByState as the in-store query lists it: the same row as the history's,
 * its status set on the client (1 not picked up, 2 overdue, 3 refused).
 */
public class InquiryInStoreDto extends InquiryHistoryDto {
}
