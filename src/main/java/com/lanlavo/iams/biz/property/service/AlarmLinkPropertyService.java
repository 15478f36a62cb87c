package com.lanlavo.iams.biz.property.service;

/**
 * The alarm link settings of the intelligent analysis part (DMSMessageHandling holds it and calls nothing on it).
 */
public interface AlarmLinkPropertyService {
}
