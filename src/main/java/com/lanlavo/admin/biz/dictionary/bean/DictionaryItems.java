/*
 * Groups the items of one dictionary type under its type and name. It is Serializable, and so is
 * each Dictionary, so the whole group can be serialized.
 */
package com.lanlavo.admin.biz.dictionary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The items of one dictionary type.
 */
public class DictionaryItems implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String name;

    /**
     * Kept as given and may be null; nothing here checks that each item's typeCode matches type.
     */
    private List<Dictionary> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Dictionary> getItems() {
        return items;
    }

    public void setItems(List<Dictionary> items) {
        this.items = items;
    }
}
