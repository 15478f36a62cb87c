package com.lanlavo.admin.common.exception;

/**
 * An edit would delete channels that are in use (the usage as JSON is the message).
 */
public class DeleteChannelsInUseException extends RuntimeException {

	public DeleteChannelsInUseException(String usageJson) {
		super(usageJson);
	}
}
