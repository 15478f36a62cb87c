package com.lanlavo.obms.holiday.dto;

/**
 * TODO
 */
public class HolidayGroupDto {
}
