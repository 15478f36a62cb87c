package com.lanlavo.admin.message.link.handler;

import com.lanlavo.admin.message.bean.AlarmHandlerMessage;

/**
 * A link action of an alarm (output, record, wall ...): skips the alarms that do not link it, handles the rest.
 */
public interface AlarmLinkActionHandler {

	boolean skipHandle(AlarmHandlerMessage alarm);

	void handle(AlarmHandlerMessage alarm);
}
