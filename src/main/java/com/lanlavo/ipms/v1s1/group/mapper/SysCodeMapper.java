package com.lanlavo.ipms.v1s1.group.mapper;

import com.lanlavo.ipms.v1s1.group.bean.SysCodeBean;

import java.util.List;

/**
 * The dictionary items (ipms_sys_code); as the obms SysCodeDao (its bean is the one obms injects as sysCodeMapper),
 * the obms items (obms_sys_code).
 */
public interface SysCodeMapper extends com.lanlavo.obms.syscode.dao.SysCodeDao {

    /** The items of the bean's type and state, in code order. */
    List<SysCodeBean> readSysCode(SysCodeBean queryBean);
}
