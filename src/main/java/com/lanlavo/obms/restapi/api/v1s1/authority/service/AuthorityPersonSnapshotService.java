package com.lanlavo.obms.restapi.api.v1s1.authority.service;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;

import java.util.List;

/**
 * Reads the person snapshots of an authority task on a device.
 */
public interface AuthorityPersonSnapshotService {

    List<AuthorityPersonSnapshot> getPersonSnapshots(Long taskId, String deviceCode, List<String> personIds);
}
