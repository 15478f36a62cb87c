package com.lanlavo.ipms.v1s0.config.db.sharding;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sharding settings (lanlavo.sharding.*).
 */
@Component
public class ShardingConstants {

    /** How many tables per month the passing records are spread over by channel. */
    @Value("${lanlavo.sharding.device-hash-sharding:1}")
    private int deviceHashSharding;

    public int getDeviceHashSharding() {
        return deviceHashSharding;
    }
}
