package com.lanlavo.obms.restapi.api.v1s1.authority.service;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityResultRelation;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTaskRelation;

import java.util.List;
import java.util.Map;

/**
 * Authority tasks: stores the built tasks, hands the waiting ones to the taker and applies the devices' results.
 */
public interface AuthorityTaskService {

    void addAuthorityTasks(AuthorityTaskRelation authorityTaskRelation, Map<String, List<String>> deviceCodePersonIdMap);

    void updateAuthorityTasksResult(AuthorityResultRelation authorityResultRelation);

    List<List<AuthorityTask>> getAuthorityTasks();

    boolean isIssuingTasks();

    boolean removeDeviceFromIssuingDeviceSet(String deviceCode);

    /** Removes the tasks, failure records and person snapshots of a device deleted by force. */
    void forceDeleteTasks(String deviceCode);
}
