package com.lanlavo.admin.biz.accesscontrol.mapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
* 门禁授权
*/
@Repository
public interface AccessAuthorityMapper {

    /**
    * 依据设备编码删除任务
    * @param deviceCode
    */
    void deleteTasksByDeviceCode(@Param("deviceCode") String deviceCode);

    /**
    * 删除失败记录
    * @param deviceCode
    */
    void deleteFailureRecordsByDeviceCode(@Param("deviceCode") String deviceCode);

    /**
    * 删除人员快照
    * @param deviceCode
    */
    void deletePersonSnapshotsByDeviceCode(@Param("deviceCode") String deviceCode);
}
