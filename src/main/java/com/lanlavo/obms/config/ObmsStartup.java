package com.lanlavo.obms.config;

import com.lanlavo.common.cache.CacheManager;
import com.lanlavo.common.constants.CacheName;
import com.lanlavo.obms.passagerule.handler.PassageTaskBuilder;
import com.lanlavo.obms.restapi.api.v1s1.authority.handler.AuthorityTaskTaker;
import com.lanlavo.obms.restapi.api.v1s1.authority.request.AuthorityRequestHandler;
import com.lanlavo.obms.restapi.api.v1s1.authority.response.AuthorityResponseHandler;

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

    @Resource
    private AuthorityRequestHandler authorityRequestHandler;

    @Resource
    private AuthorityResponseHandler authorityResponseHandler;

    @Resource
    private AuthorityTaskTaker authorityTaskTaker;

    @Override
    public void run(ApplicationArguments args) {
        passageTaskBuilder.init();
        // the Redis lock of the request handler's 10-second progress check has no expiry: a run stopped while the check
        // held it left it taken, and the check would wait for it for ever
        CacheManager.getInstance().getCache(CacheName.CHECK_UPDATE_PASSAGE_TASK_PROGRESS_LOCK).clear();
        authorityRequestHandler.init();
        authorityResponseHandler.init();
        authorityTaskTaker.init();
    }
}
