package com.lanlavo.commons.api.common.vo;

import java.util.List;

import org.springframework.beans.BeanUtils;

import com.lanlavo.common.util.VOUtils;

/**
 * A view of a bean: filled property by property of the same name.
 */
public abstract class AbstractBaseVo {

    public static <V> List<V> convertObjListToVOList(List<?> objList, Class<V> voClass) {
        return VOUtils.convertObjListToVOList(objList, voClass);
    }

    /** Copies the bean's properties into this view and answers it. */
    public AbstractBaseVo convertObjToVO(Object obj) {
        if (obj != null) {
            BeanUtils.copyProperties(obj, this);
        }
        return this;
    }
}
