/*
 * Describes a person group, used for multi-card groups: its id, its name and, optionally, its
 * member rows.
 */
package com.lanlavo.obms.person.domain;

import java.util.List;
/**
 * A person group (multi-card groups): id and name.
 */
public class PersonGroup {

    /**
     * Member rows of the group. They stay null unless a caller sets them.
     */
    private List<PersonGroupDetail> details;

    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonGroupDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PersonGroupDetail> details) {
        this.details = details;
    }
}
