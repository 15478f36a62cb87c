package com.lanlavo.admin.biz.storageplan.mapper;

import com.lanlavo.admin.biz.storageplan.bean.FileRecordPlan;
import com.lanlavo.admin.biz.storageplan.bean.RecordPlan;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Enabled storage plans: record and patch plans (adm_record_plan), file backup plans (adm_file_record_plan).
 */
public interface StoragePlanMapper {

    List<RecordPlan> getEnabledPlansByTypes(@Param("planTypes") List<Integer> planTypes);

    List<FileRecordPlan> getEnabledFilePatchPlans();
}
