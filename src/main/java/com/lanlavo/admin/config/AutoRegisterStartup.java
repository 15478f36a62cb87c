/*
 * Once the application is fully started, opens the auto-register listener through
 * AutoRegDevProcessor.startup.
 */
package com.lanlavo.admin.config;

import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.admin.commucation.server.processor.AutoRegDevProcessor;

import java.io.IOException;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * Starts the auto-register port (cms.autoRegister.port) that devices connect to for the address of their ARS.
 */
@Component
public class AutoRegisterStartup implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // A failure to open the port is only logged, so start-up still completes and the platform
        // runs without auto-registration.
        try {
            AutoRegDevProcessor.startup();
        } catch (IOException e) {
            EnhancedLogger.getServiceLogger().error("start cms autoRegister failed", e);
        }
    }
}
