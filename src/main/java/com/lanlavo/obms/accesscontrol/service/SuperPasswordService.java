/*
 * Declares the super-password operations. Create, update, delete, the single and paged reads and
 * the task resume return a ResponseInfo. The others give raw data: a lookup by password, the set
 * of all passwords, an AES form of a password and the ids used on a device. The device-wide force
 * delete and the change notification return nothing.
 */
package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.commons.api.common.ResponseInfo;
import com.lanlavo.obms.accesscontrol.domain.SuperPassword;

import java.util.List;
import java.util.Set;

/**
 * Super passwords: kept RSA-encrypted, pushed to their devices and channels through ACDG.
 */
public interface SuperPasswordService {

    ResponseInfo addSuperPassword(SuperPassword superPassword);

    ResponseInfo updateSuperPassword(SuperPassword superPassword);

    ResponseInfo deleteSuperPasswords(List<Long> idList, String mode);

    ResponseInfo getSingleSuperPassword(Long id);

    ResponseInfo getSuperPasswordsPage(Integer pageNo, Integer pageSize);

    SuperPassword getByPassword(String password);

    ResponseInfo resiueTask(Long coomnTaskId);

    Set<String> getAllPassword();

    String getAesPassword(String password);

    List<Long> getUsingSuperPasswordIds(String deviceCode);

    void forceDeleteSuperPasswords(String deviceCode);

    void notifyModifyPassword(SuperPassword superPassword);
}
