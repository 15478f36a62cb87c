package com.lanlavo.admin.domain.protocol.response;

import com.lanlavo.admin.message.eventnotify.info.EventNotifyBean;

/**
 * A message the platform of a domain pushes: id, method ("vms." + the type) and info.
 */
public class GeneralMessageResponse<T> extends EventNotifyBean<T> {
}
