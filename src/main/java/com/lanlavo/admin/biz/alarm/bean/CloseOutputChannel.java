package com.lanlavo.admin.biz.alarm.bean;

/**
 * Close by hand the output channels that the plans of an alarm type at a node opened.
 */
public class CloseOutputChannel extends EvictAlarmTypeBean {
}
