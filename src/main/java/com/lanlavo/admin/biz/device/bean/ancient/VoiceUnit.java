package com.lanlavo.admin.biz.device.bean.ancient;

/**
 * A voice unit of a device.
 */
public class VoiceUnit {
}
