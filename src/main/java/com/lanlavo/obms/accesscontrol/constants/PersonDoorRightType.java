package com.lanlavo.obms.accesscontrol.constants;

/**
 * What a person door right is on: a door channel, a lift channel (with floors) or a whole device.
 */
public enum PersonDoorRightType {
    ChannelId(1),
    LiftChannelId(2),
    DeviceCode(3);

    private final int type;

    PersonDoorRightType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
