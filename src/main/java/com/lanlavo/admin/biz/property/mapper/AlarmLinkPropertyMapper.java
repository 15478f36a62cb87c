package com.lanlavo.admin.biz.property.mapper;

import com.lanlavo.commons.bean.LinkOutputConfig;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Link configurations of alarm sources; SQL in mapper/admin/property/AlarmLinkPropertyMapper.xml.
 */
public interface AlarmLinkPropertyMapper {

	List<LinkOutputConfig> findLinkOutputConfigBySourceIds(@Param("sourceIds") Set<Long> sourceIds);
}
