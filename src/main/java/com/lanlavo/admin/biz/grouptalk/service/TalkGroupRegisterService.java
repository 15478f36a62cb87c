package com.lanlavo.admin.biz.grouptalk.service;

/**
 * Users registered for group talk.
 */
public interface TalkGroupRegisterService {

    /**
     * No registered user has an online POC stream any more (the DA-POC service went offline).
     */
    void resetAllPocStatus();
}
