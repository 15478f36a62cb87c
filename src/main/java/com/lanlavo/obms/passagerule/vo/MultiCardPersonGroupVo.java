package com.lanlavo.obms.passagerule.vo;

import com.lanlavo.obms.person.domain.PersonGroupDetail;
import java.util.List;

/**
 * A multi-card person group as the client gets it: id, name and members.
 */
public class MultiCardPersonGroupVo {

    private Long id;

    private String name;

    private List<PersonGroupDetail> details;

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
