/*
 * Pairs each push message kind with a resource-bundle message code. Handlers pass getMessageCode()
 * to AbstractPushHandler.handleTitleAndBody, which resolves the code per locale into a title or a
 * body text.
 */
package com.lanlavo.admin.message.push.bean;

public  enum PushMessageTitleCode {

	OPENING_MESSAGE("opening.message"),
	CALL_MESSAGE("call.from"),
	CALL_MESSAGE_END("call.end"),
	MESSAGE_BODY_CALL_REQUEST("app.message.body.call.request"),
	MESSAGE_BODY_CALL_REQUEST_END("app.message.body.call.request.end"),
	ALARM_APPEARS("alarm.status.appears"),
	ALARM_MESSAGE("alarm.message"),
	ALARM_FROM("alarm.from"),
	MESSAGE_TITLE_TEST_CERT("app.message.title.test.cert"),
	MESSAGE_BODY_TEST_CERT("app.message.body.test.cert"),
	VISITOR_ARRIVE("visitor.message"),
	MESSAGE_NOTICE("app.message.notice");

	/**
	 * Holds the lookup key into the resource bundle, not display text.
	 */
	private String messageCode;

	PushMessageTitleCode(String messageCode)
	{
		this.messageCode = messageCode;
	}


	public String getMessageCode()
	{
		return messageCode;
	}




}
