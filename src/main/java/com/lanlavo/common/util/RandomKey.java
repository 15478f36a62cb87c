package com.lanlavo.common.util;

import java.util.Objects;

/**
 * Key of a cached PTS picture URL prefix: the request's random key and the PTS service code.
 */
public class RandomKey {

    private final String randomKey;

    private final String serviceCode;

    public RandomKey(String randomKey, String serviceCode) {
        this.randomKey = randomKey;
        this.serviceCode = serviceCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RandomKey)) {
            return false;
        }
        RandomKey other = (RandomKey) o;
        return Objects.equals(randomKey, other.randomKey) && Objects.equals(serviceCode, other.serviceCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(randomKey, serviceCode);
    }
}
