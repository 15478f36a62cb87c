package com.lanlavo.admin.util;

import com.lanlavo.admin.restapi.api.v1s1.dictionary.vo.DictionaryVo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders nationality items by their names in the order of the given locale.
 */
public class DictionaryNationalityComparetor implements Comparator<DictionaryVo> {

    private final Collator collator;

    public DictionaryNationalityComparetor(Locale locale) {
        this.collator = Collator.getInstance(locale);
    }

    @Override
    public int compare(DictionaryVo o1, DictionaryVo o2) {
        return collator.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
    }
}
