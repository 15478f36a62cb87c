package com.lanlavo.admin.configuration.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * Switches of the platform read from the settings.
 */
@Configuration
public class CommonConfiguration {

    /** whether a CMS client (another server) must run the product and version of this platform to register */
    @Value("${lanlavo.cms-client.validate-version:true}")
    private boolean validateCmsClientVersion;

    public boolean isValidateCmsClientVersion() {
        return validateCmsClientVersion;
    }
}
