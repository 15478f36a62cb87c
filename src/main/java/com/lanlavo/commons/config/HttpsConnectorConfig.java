package com.lanlavo.commons.config;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

import org.apache.catalina.connector.Connector;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.io.DefaultResourceLoader;

/**
 * The HTTPS connector beside the plain one (server.port): the parts call each other's paths over HTTPS on
 * lanlavo.https.port (0: a free port chosen at start), with the self-signed key of lanlavo.https.key-store.
 */
@Configuration
public class HttpsConnectorConfig implements WebServerFactoryCustomizer<TomcatServletWebServerFactory> {

    @Value("${lanlavo.https.port}")
    private int port;

    @Value("${lanlavo.https.key-store}")
    private String keyStore;

    @Value("${lanlavo.https.key-store-password}")
    private String keyStorePassword;

    @Autowired
    private ConfigurableEnvironment environment;

    @Override
    public void customize(TomcatServletWebServerFactory factory) {
        if (port == 0) {
            port = freePort();
            environment.getPropertySources().addFirst(new MapPropertySource("lanlavo-https",
                Collections.<String, Object>singletonMap("lanlavo.https.port", port)));
        }
        Connector connector = new Connector(TomcatServletWebServerFactory.DEFAULT_PROTOCOL);
        connector.setPort(port);
        connector.setScheme("https");
        connector.setSecure(true);
        Http11NioProtocol protocol = (Http11NioProtocol) connector.getProtocolHandler();
        protocol.setSSLEnabled(true);
        SSLHostConfig sslHostConfig = new SSLHostConfig();
        SSLHostConfigCertificate certificate = new SSLHostConfigCertificate(sslHostConfig,
            SSLHostConfigCertificate.Type.UNDEFINED);
        String keyStoreFile = keyStoreFile().getAbsolutePath();
        // the trust store (for client certificates, none asked) is the same file, not the JVM-wide javax.net.ssl one
        sslHostConfig.setTruststoreFile(keyStoreFile);
        sslHostConfig.setTruststorePassword(keyStorePassword);
        sslHostConfig.setTruststoreType("PKCS12");
        certificate.setCertificateKeystoreFile(keyStoreFile);
        certificate.setCertificateKeystorePassword(keyStorePassword);
        certificate.setCertificateKeystoreType("PKCS12");
        sslHostConfig.addCertificate(certificate);
        protocol.addSslHostConfig(sslHostConfig);
        factory.addAdditionalTomcatConnectors(connector);
    }

    /** a port free now, for lanlavo.https.port 0 (the callers read the chosen one from the settings) */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException("no free port for HTTPS", e);
        }
    }

    /** Tomcat reads the key store from a file: the one on the class path is copied out */
    private File keyStoreFile() {
        try (InputStream in = new DefaultResourceLoader().getResource(keyStore).getInputStream()) {
            File file = File.createTempFile("lanlavo-https", ".p12");
            file.deleteOnExit();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the HTTPS key store " + keyStore, e);
        }
    }
}
