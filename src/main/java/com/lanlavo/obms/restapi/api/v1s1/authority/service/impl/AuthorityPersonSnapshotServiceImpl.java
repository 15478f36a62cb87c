/*
 * Implements the snapshot lookup by delegating to AuthorityPersonSnapshotDao, narrowed by task,
 * device and persons.
 */
package com.lanlavo.obms.restapi.api.v1s1.authority.service.impl;

import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityPersonSnapshot;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityPersonSnapshotDao;
import com.lanlavo.obms.restapi.api.v1s1.authority.service.AuthorityPersonSnapshotService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Person snapshots read from obms_authority_person_snapshot.
 */
@Service
public class AuthorityPersonSnapshotServiceImpl implements AuthorityPersonSnapshotService {
    @Resource
    private AuthorityPersonSnapshotDao authorityPersonSnapshotDao;

    @Override
    public List<AuthorityPersonSnapshot> getPersonSnapshots(Long taskId, String deviceCode, List<String> personIds) {
        // A null or empty person list returns a new empty list without calling the DAO. taskId and
        // deviceCode are not checked and reach the DAO as given.
        if (CollectionUtils.isEmpty(personIds)) {
            return new ArrayList<>();
        }
        return authorityPersonSnapshotDao.getPersonSnapshots(taskId, deviceCode, personIds);
    }
}
