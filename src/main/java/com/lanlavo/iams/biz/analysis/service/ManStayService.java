/*
 * Declares the write operations for dwell records of people-count areas, with one list-based
 * method per record type.
 */
package com.lanlavo.iams.biz.analysis.service;

import com.lanlavo.iams.biz.analysis.bean.ManStay;
import com.lanlavo.iams.biz.analysis.bean.ManStayDev;

import java.util.List;

/**
 * Dwell records of people-count areas.
 */
public interface ManStayService {

    void put(List<ManStay> list);

    void putDev(List<ManStayDev> list);
}
