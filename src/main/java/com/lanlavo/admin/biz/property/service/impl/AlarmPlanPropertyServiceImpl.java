package com.lanlavo.admin.biz.property.service.impl;

/**
 * TODO
 */
public class AlarmPlanPropertyServiceImpl {
}
