package com.lanlavo.admin.util;

import com.lanlavo.admin.biz.dictionary.bean.Dictionary;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary items as look-up maps.
 */
public final class DictionaryUtils {

    private DictionaryUtils() {
    }

    /**
     * code -> name (an i18n key) of the items; the codes of the filter only when one is given.
     */
    public static Map<Object, Object> toMap(List<Dictionary> items, List<String> codes) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Dictionary item : items) {
            if (codes == null || codes.contains(item.getCode())) {
                map.put(item.getCode(), item.getName());
            }
        }
        return map;
    }
}
