package com.lanlavo.obms.interfaces.enums;

/**
 * A person's access type as door devices know it (the user type sent to ACDG).
 */
public enum PersonType {
    NORMAL(0),
    PATROL(3),
    VIP(4);

    private Integer personType;

    PersonType(Integer personType) {
        this.personType = personType;
    }

    public Integer getPersonType() {
        return personType;
    }
}
