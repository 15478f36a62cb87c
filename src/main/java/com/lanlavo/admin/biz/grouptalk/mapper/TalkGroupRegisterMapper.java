package com.lanlavo.admin.biz.grouptalk.mapper;

/**
 * Users registered for group talk, with the state of their push-to-talk (POC) stream.
 */
public interface TalkGroupRegisterMapper {

    /**
     * Marks all registered users as having no online POC stream.
     */
    int resetAllPocStatus();
}
