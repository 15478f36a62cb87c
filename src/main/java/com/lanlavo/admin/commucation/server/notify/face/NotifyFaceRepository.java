package com.lanlavo.admin.commucation.server.notify.face;

/**
 * Writes the results a DMS reports for a face library issue.
 */
public class NotifyFaceRepository {

}
