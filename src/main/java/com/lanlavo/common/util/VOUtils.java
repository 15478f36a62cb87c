/*
 * Instantiates a view class and copies into it, with Spring BeanUtils, each readable source
 * property that has a writable view property of the same name and an assignable type.
 */
package com.lanlavo.common.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Copies beans into their views, property by property of the same name.
 */
public final class VOUtils {

    private VOUtils() {
    }

    public static <V> V convertObjToVO(Object obj, Class<V> voClass) {
        V vo = BeanUtils.instantiateClass(voClass);
        BeanUtils.copyProperties(obj, vo);
        return vo;
    }

    /**
     * The result keeps the input's order and size; objList must not be null, since its size is
     * read first.
     */
    public static <V> List<V> convertObjListToVOList(List<?> objList, Class<V> voClass) {
        List<V> voList = new ArrayList<>(objList.size());
        for (Object obj : objList) {
            voList.add(convertObjToVO(obj, voClass));
        }
        return voList;
    }
}
