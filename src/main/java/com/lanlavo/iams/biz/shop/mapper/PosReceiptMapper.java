package com.lanlavo.iams.biz.shop.mapper;

import com.lanlavo.iams.biz.shop.posbean.PosReceiptBean;

/**
 * Rows of the iams_pos_receipt table.
 */
public interface PosReceiptMapper {

    int insert(PosReceiptBean receipt);
}
