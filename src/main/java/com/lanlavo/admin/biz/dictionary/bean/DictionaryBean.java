package com.lanlavo.admin.biz.dictionary.bean;

/**
 * A dictionary item (adm_dictionary) as the nationality list returns it: the same columns as {@link Dictionary}.
 */
public class DictionaryBean extends Dictionary {

    private static final long serialVersionUID = 1L;
}
