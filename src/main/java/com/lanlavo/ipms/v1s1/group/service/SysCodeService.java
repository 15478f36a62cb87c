package com.lanlavo.ipms.v1s1.group.service;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The available dictionary items (car brands, colours, models ...) by dictionary type.
 */
public interface SysCodeService {

    ConcurrentHashMap<String, String> getAvailableMap(String itemType);

    Map<String, String> getAvailableMap(String itemType, Locale locale);

    List<String> getAvailableList(String itemType);
}
