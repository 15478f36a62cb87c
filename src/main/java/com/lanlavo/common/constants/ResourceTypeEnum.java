package com.lanlavo.common.constants;

/**
 * The kinds of resource a user's role grants (resource-role rows carry the type id).
 */
public enum ResourceTypeEnum {

    AREA_MANAGER("area"),
    PERSON_ORGANIZATION("person-organization");

    private final String typeId;

    ResourceTypeEnum(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }
}
