/*
 * Compares dictionary items by name with a Collator for Locale.CHINA, for sorting item lists into
 * Chinese collation order.
 */
package com.lanlavo.admin.util;

import com.lanlavo.admin.restapi.api.v1s1.dictionary.vo.DictionaryVo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders dictionary items by their Chinese names (pinyin order).
 */
public class DictionaryChineseComparator implements Comparator<DictionaryVo> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(DictionaryVo o1, DictionaryVo o2) {
        // String.valueOf turns a null name into the text "null", so such items sort as that word
        // instead of throwing.
        return collator.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
    }
}
