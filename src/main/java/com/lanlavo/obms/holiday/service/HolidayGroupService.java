package com.lanlavo.obms.holiday.service;

/**
 * TODO
 */
public interface HolidayGroupService {
}
