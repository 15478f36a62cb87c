package com.lanlavo.ipms.v1s1.entrance.service;

import com.lanlavo.commons.base.bean.ExportFileBean;
import com.lanlavo.commons.base.bean.PageBean;
import com.lanlavo.commons.base.service.BaseService;
import com.lanlavo.ipms.v1s1.entrance.bean.EntranceVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.PageVehicleRecord;
import com.lanlavo.ipms.v1s1.entrance.bean.VehicleEnterExitRecord;

import java.util.List;

/**
 * The entry records: page, detail, delete, force exit, export; and the user's rights on them.
 */
public interface VehicleEnterService extends BaseService<EntranceVehicleRecord> {

    PageBean<EntranceVehicleRecord> getPageVehicleEnterRecords(PageVehicleRecord pageVehicleRecord);

    VehicleEnterExitRecord getVehicleEnterRecord(Long id);

    /** ids: comma-separated */
    void deleteVehicleEnterRecords(String ids);

    void forceExitVehicleEnterRecord(Long id, Long userId);

    /** the positions of those given (all when empty) whose every point's channels the user may see */
    List<Long> filterPositions(List<Long> positionIds, Long userId);

    /** the channels of the user's roles; null when none */
    List<String> getAllPrivilegeChannels(Long userId);

    /** whether the user has an administrator role */
    boolean isSystemRole(Long userId);

    /** throws unless the user has the super administrator role */
    void checkDeleteAuth(Long userId);

    void batchUpdateRelExitRecord(List<EntranceVehicleRecord> updateList);

    ExportFileBean exportVehicleEnterRecords(PageVehicleRecord pageVehicleRecord);

    /** whether the user may see no parking lot of the query; else limits the query to the user's lots */
    boolean hasNoPrivilege(PageVehicleRecord pageVehicleRecord);

    /** sets the texts of the vehicle property and access authority in the query's language */
    void dealI18n(List<EntranceVehicleRecord> list, PageVehicleRecord pageVehicleRecord);
}
