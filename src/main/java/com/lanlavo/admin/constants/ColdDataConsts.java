package com.lanlavo.admin.constants;

/**
 * Fixed values that never change at run time.
 */
public final class ColdDataConsts {

	public static final String IP_127_0_0_1 = "127.0.0.1";

	private ColdDataConsts() {
	}

	/** the system user (admin) */
	public static final long USER_ID_1 = 1L;
}
