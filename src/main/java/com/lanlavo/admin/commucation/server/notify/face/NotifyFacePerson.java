package com.lanlavo.admin.commucation.server.notify.face;

/**
 * Writes the results a DMS reports for persons of a face library.
 */
public class NotifyFacePerson {

}
