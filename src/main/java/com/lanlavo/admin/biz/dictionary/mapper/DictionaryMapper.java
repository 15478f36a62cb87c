package com.lanlavo.admin.biz.dictionary.mapper;

import com.lanlavo.admin.biz.alarm.bean.AlarmTypeBean;

import java.util.List;

/**
 * The dictionary (adm_dictionary).
 */
public interface DictionaryMapper {

    List<AlarmTypeBean> getAlarmTypes(String dictType);
}
