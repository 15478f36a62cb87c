package com.lanlavo.iams.biz.shop.service;

import com.lanlavo.iams.biz.shop.posbean.PosReceiptBean;

/**
 * POS receipts of shop channels.
 */
public interface PosService {

    /**
     * The receipt of a POS report with the amounts read from its text, or null when the time is not a number.
     */
    PosReceiptBean initPosReceiptBean(String deviceCode, String unitSeq, String posSeq, String posInfo, String posTime);

    void save(PosReceiptBean receipt);
}
