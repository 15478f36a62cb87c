package com.lanlavo.admin.biz.app.bean;

import java.util.List;

/**
 * One cached app entry: its key (a user id) with one value or a list of values.
 */
public class AppCacheInfo<T> {

    private String key;

    private T value;

    private List<T> values;

    public AppCacheInfo() {
    }

    public AppCacheInfo(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }
}
