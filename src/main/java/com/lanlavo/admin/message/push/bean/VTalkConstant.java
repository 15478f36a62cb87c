/*
 * Lists the numeric operate types placed in push payloads. AppCallMessagePushHandler converts
 * MESSAFE_CALL (9) or MESSAFE_CALL_END (14) to a string for NoticePushData.
 */
package com.lanlavo.admin.message.push.bean;

public enum  VTalkConstant {
	DEVICE_DELETE(1),
	USER_DELETE(2),
	USER_COLD(3),
	PASSWORD_CHANGE(4),
	ANOTHER_DEVICE_LOGIN(5),
	DEVICE_OFLINE(6),
	DEVICE_ONLINE(7),
	MESSAGE_ALARM(8),
	MESSAFE_CALL(9),
	VTH_SIPID_CHANG(10),
	MESSAGE_VISITOR(11),
	MESSAGE_NOTICE(12),
	HOUSEHOLDER_CHANGE(13),
	MESSAFE_CALL_END(14);


	/**
	 * The number is sent as text through String.valueOf, so a renumbered constant changes what
	 * receiving apps see.
	 */
	private int operateType;
	VTalkConstant(int operateType)
	{
		this.operateType = operateType;
	}

	public int getOperateType()
	{
		return this.operateType;
	}
}
