package com.lanlavo.iams.biz.property.service.impl;

import com.lanlavo.iams.biz.property.service.AlarmLinkPropertyService;

import org.springframework.stereotype.Service;

/**
 * The alarm link settings of the intelligent analysis part.
 */
@Service("iamsAlarmLinkPropertyService")
public class AlarmLinkPropertyServiceImpl implements AlarmLinkPropertyService {
}
