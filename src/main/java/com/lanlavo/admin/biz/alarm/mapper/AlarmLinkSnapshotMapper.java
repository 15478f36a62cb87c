package com.lanlavo.admin.biz.alarm.mapper;

import com.lanlavo.admin.base.mapper.AlarmLinkConfigMapper;

/**
 * The snapshot link configurations of alarm sources and their targets.
 */
public interface AlarmLinkSnapshotMapper extends AlarmLinkConfigMapper {

    /** how many snapshot targets are channels of devices of the server */
    int getTargetsCountByServerCode(String serverCode);
}
