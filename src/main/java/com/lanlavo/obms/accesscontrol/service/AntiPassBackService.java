package com.lanlavo.obms.accesscontrol.service;

import com.lanlavo.obms.accesscontrol.domain.AntiPassBack;
import java.util.List;

/**
 * Anti-passback settings of access controllers.
 */
public interface AntiPassBackService {

    List<AntiPassBack> getByIds(List<String> ids);
}
