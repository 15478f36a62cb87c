package com.lanlavo.obms.accesscontrol.service.impl;

import com.lanlavo.obms.accesscontrol.service.PublicPasswordRecnoService;
import org.springframework.stereotype.Service;

/**
 * Record numbers of the persons' unlocking passwords (obms_public_password_recno).
 */
@Service
public class PublicPasswordRecnoServiceImpl implements PublicPasswordRecnoService {
}
