package com.lanlavo.ipms.v1s1.group.mapper;

import com.lanlavo.ipms.v1s1.group.bean.SysCodeBean;

import java.util.List;

/**
 * The dictionary items (ipms_sys_code).
 */
public interface SysCodeMapper {

    /** The items of the bean's type and state, in code order. */
    List<SysCodeBean> readSysCode(SysCodeBean queryBean);
}
