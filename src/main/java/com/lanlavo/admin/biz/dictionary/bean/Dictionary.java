/*
 * Plain serializable bean for one dictionary item; DictionaryBean extends it without new fields,
 * and DictionaryItems groups instances of it.
 */
package com.lanlavo.admin.biz.dictionary.bean;

import java.io.Serializable;

/**
 * One dictionary item (adm_dictionary): its type, code, name (an i18n key) and two free parameters.
 */
public class Dictionary implements Serializable {

    /**
     * Fixed at 1, so Java serialization reads stored instances as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * DictionaryMapper.getDictionaryByCodes looks items up by a set of codes within one type code.
     */
    private String typeCode;

    private String code;

    private String name;

    private String param1;

    private String param2;

    /**
     * Sort is a nullable Integer, so code that orders items must cope with a missing value.
     */
    private Integer sort;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
