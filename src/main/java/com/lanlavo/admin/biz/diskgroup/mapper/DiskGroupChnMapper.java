package com.lanlavo.admin.biz.diskgroup.mapper;

import java.util.List;
import java.util.Map;

/**
 * The channels stored on each disk group (adm_disk_group_chn).
 */
public interface DiskGroupChnMapper {

    List<Map<String, Object>> findAllDiskGroupChannels();
}
