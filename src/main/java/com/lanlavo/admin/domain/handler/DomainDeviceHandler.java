package com.lanlavo.admin.domain.handler;

/**
 * The devices of a cascaded domain: how many are handled in one batch.
 */
public class DomainDeviceHandler {

	/** devices handled in one batch */
	public static final int batchNum = 500;
}
