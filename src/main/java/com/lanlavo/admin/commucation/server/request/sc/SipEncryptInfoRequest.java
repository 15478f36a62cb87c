package com.lanlavo.admin.commucation.server.request.sc;

import com.lanlavo.admin.commucation.server.request.base.GeneralJsonRequest;

/**
 * generalJsonTransport request carrying the SC encryption parameters.
 */
public class SipEncryptInfoRequest extends GeneralJsonRequest<SipEncryptInfo> {
}
