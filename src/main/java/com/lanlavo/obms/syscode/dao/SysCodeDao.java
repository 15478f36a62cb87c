package com.lanlavo.obms.syscode.dao;

import com.lanlavo.obms.syscode.domain.SysCodeEntity;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Primary;

/**
 * The obms dictionary (obms_sys_code). The parking SysCodeMapper is one too; this one is the primary bean.
 */
@Primary
public interface SysCodeDao {

    /** the items of the filters' itemType whose first parameter is one of itemPar1s */
    List<SysCodeEntity> getSysCodeWithFilters(Map<String, Object> filters);
}
