/*
 * Builds an Apache HTTP client whose https scheme on port 443 trusts the certificates of the
 * PKCS12 key store named by lanlavo.https.key-store, opened with lanlavo.https.key-store-password.
 */
package com.lanlavo.admin.util;

import com.lanlavo.commons.util.SpringContextUtils;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.core.env.Environment;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * HTTP client for the program's own HTTPS paths: it trusts the self-signed key of lanlavo.https.key-store.
 */
@SuppressWarnings("deprecation")
public class SSLClient extends DefaultHttpClient {

    public SSLClient() throws Exception {
        super();
        Environment environment = SpringContextUtils.getContext().getEnvironment();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        // The location goes through Spring's resource loader, so classpath: prefixed and plain
        // file paths both resolve.
        try (InputStream in = new DefaultResourceLoader().getResource(
            environment.getProperty("lanlavo.https.key-store")).getInputStream()) {
            trustStore.load(in, environment.getProperty("lanlavo.https.key-store-password").toCharArray());
        }
        // Replaces the default https scheme, so this client checks servers against this store.
        getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new SSLSocketFactory(trustStore)));
    }
}
