package com.lanlavo.obms.visitor.constants;

/**
 * What a visitor location (a channel) does: a visitor passing it starts the visit (1) or ends it (2).
 */
public enum VisitLocationType {
    AUTOVISIT(1),
    AUTOLEAVE(2);

    private final Integer type;

    VisitLocationType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
