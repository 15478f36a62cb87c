package com.lanlavo.admin.configuration.init;

import com.lanlavo.admin.biz.subsystem.service.SubsystemRegisterService;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The start-up work once the context is ready (InitAfterSystemStartup; the subsystems' routes and caches from
 * adm_subsystem), and the scheduled tasks (ScheduledTask, which that work switches on).
 */
@Configuration
@EnableScheduling
public class SystemStartupConfiguration implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        InitAfterSystemStartup.getInstance().run();
        event.getApplicationContext().getBean(SubsystemRegisterService.class).initSubsystemRouteAndCache();
    }
}
