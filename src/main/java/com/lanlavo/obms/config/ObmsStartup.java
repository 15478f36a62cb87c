package com.lanlavo.obms.config;

import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;

import javax.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * What the original start did for obms: the handlers' init(), which nothing else calls.
 */
@Component
public class ObmsStartup implements ApplicationRunner {

    @Resource
    private PassageTaskBuilder passageTaskBuilder;

    @Override
    public void run(ApplicationArguments args) {
        passageTaskBuilder.init();
    }
}
