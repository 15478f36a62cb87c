package com.lanlavo.admin.message.push.config;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Before any bean is made: the root the push processors find their key files under (catalina.home), and, when set,
 * the proxy that the HTTPS calls to the push services (FCM, Google OAuth, the APNs check) go through and the trust
 * store of its certificate authority.
 */
public class PushSettingsInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        Environment environment = applicationContext.getEnvironment();
        setIfGiven("catalina.home", environment.getProperty("catalina.home"));
        setIfGiven("https.proxyHost", environment.getProperty("app.push.proxy.host"));
        setIfGiven("https.proxyPort", environment.getProperty("app.push.proxy.port"));
        setIfGiven("javax.net.ssl.trustStore", environment.getProperty("app.push.trust-store"));
        setIfGiven("javax.net.ssl.trustStorePassword", environment.getProperty("app.push.trust-store-password"));
    }

    private static void setIfGiven(String property, String value) {
        if (value != null && !value.isEmpty() && System.getProperty(property) == null) {
            System.setProperty(property, value);
        }
    }
}
