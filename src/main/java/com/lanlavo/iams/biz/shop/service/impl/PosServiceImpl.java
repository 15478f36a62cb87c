/*
 * Builds POS receipt beans from a POS report and stores them. The time and unit are first checked
 * as digit strings, then the receipt text is scanned line by line for labelled amounts. The save
 * method passes a finished bean to the mapper's insert.
 */
package com.lanlavo.iams.biz.shop.service.impl;

import com.lanlavo.iams.biz.shop.mapper.PosReceiptMapper;
import com.lanlavo.iams.biz.shop.posbean.PosReceiptBean;
import com.lanlavo.iams.biz.shop.service.PosService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * POS receipts: the amounts are the numbers after the "total", "discount" and "refund" labels of the receipt
 * text; the POS unit is the shop channel the receipt belongs to.
 */
@Service("iamsPosService")
public class PosServiceImpl implements PosService {

    /**
     * Case-insensitive and multiline: a line starts, after any spaces, with total, discount or
     * refund, then has an optional colon or equals sign and a signed decimal. For example,
     * "Discount: -2.50" gives group 1 Discount and group 2 -2.50.
     */
    private static final Pattern AMOUNT = Pattern.compile("(?im)^\\s*(total|discount|refund)\\s*[:=]?\\s*(-?\\d+(?:\\.\\d+)?)");

    @Autowired
    private PosReceiptMapper posReceiptMapper;

    @Override
    public PosReceiptBean initPosReceiptBean(String deviceCode, String unitSeq, String posSeq, String posInfo,
            String posTime) {
        // Both values must be whole digit strings after trimming, so the parses below can fail
        // only by overflow. A null posTime or unitSeq throws here instead of returning null.
        if (!posTime.trim().matches("\\d+") || !unitSeq.trim().matches("\\d+")) {
            return null;
        }
        PosReceiptBean receipt = new PosReceiptBean();
        receipt.setDeviceCode(deviceCode);
        receipt.setUnitSeq(unitSeq);
        receipt.setChannelSeq(Integer.valueOf(unitSeq.trim()));
        receipt.setPosId(posSeq);
        receipt.setPosInfo(posInfo);
        // Converts seconds to milliseconds.
        receipt.setPosTimeUtc(Long.parseLong(posTime.trim()) * 1000L);
        Matcher matcher = AMOUNT.matcher(posInfo);
        // When a label appears twice, its later value wins, since each match overwrites the field.
        while (matcher.find()) {
            Double amount = Double.valueOf(matcher.group(2));
            // Lower-cased because the pattern also matches forms such as TOTAL or Total.
            String label = matcher.group(1).toLowerCase();
            if ("total".equals(label)) {
                receipt.setReceiptAmount(amount);
            } else if ("discount".equals(label)) {
                receipt.setDiscount(amount);
            } else {
                // Only refund reaches this branch, because the pattern allows no other label.
                receipt.setRefund(amount);
            }
        }
        return receipt;
    }

    @Override
    public void save(PosReceiptBean receipt) {
        posReceiptMapper.insert(receipt);
    }
}
