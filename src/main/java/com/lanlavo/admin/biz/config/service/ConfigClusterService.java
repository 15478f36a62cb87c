package com.lanlavo.admin.biz.config.service;

import com.lanlavo.admin.common.constants.MessageMethodEnum;

/**
 * Configuration notices to the servers of the cluster.
 */
public interface ConfigClusterService {

    void notifyCluser(MessageMethodEnum method, String info);
}
