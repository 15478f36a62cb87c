package com.lanlavo.admin.biz.eco.mapper;

import java.util.List;
import java.util.Map;

/**
 * Data subscriptions of outside systems (adm_data_subscribe).
 */
public interface DataSubscribeMapper {

    List<Map<String, Object>> findAll();
}
