package com.lanlavo.obms.accesscontrol.service;

/**
 * Record numbers devices gave the persons' unlocking passwords (the authority results keep them through
 * PublicPasswordRecnoDao; no caller asks this service anything yet).
 */
public interface PublicPasswordRecnoService {
}
