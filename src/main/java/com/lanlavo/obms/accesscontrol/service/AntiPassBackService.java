package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.passagerule.domain.AntiPassBackInfo;
import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import java.util.List;

/**
 * Anti-passback settings of access controllers.
 */
public interface AntiPassBackService {

    List<AntiPassBack> getByIds(List<String> ids);

    AntiPassBack findById(Long id);

    List<AntiPassBack> getByDeviceCode(String deviceCode);

    List<Integer> getRoutePositionsByDeviceCode(String deviceCode);

    Long insertAntiPassBack(AntiPassBack antiPassBack);

    void updateAntiPassBack(AntiPassBack antiPassBack);

    void batchDeleteAntiPassBack(List<Long> ids);

    void forceDeleteAntiPassBacks(String deviceCode);

    boolean validateAntiPassBackName(String name, Long id);

    /** Sends the setting (and drops the old one) to the ACDG of the device; true when it took it. */
    boolean invokeAntiPassBack(AntiPassBack antiPassBack, AntiPassBack oldAntiPassBack);

    boolean invokeGlobalAntiPassBack(AntiPassBackInfo antiPassBackInfo);

    /** takes the persons out of every anti-passback setting */
    void batchDeleteByPersonIds(List<String> personIds);
}
