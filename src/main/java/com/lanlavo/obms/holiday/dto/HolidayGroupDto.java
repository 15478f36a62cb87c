package com.lanlavo.obms.holiday.dto;

/**
 * A holiday plan (holiday group): id and name.
 */
public class HolidayGroupDto {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
