package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A Eas channel of a device.
 */
public class EasChannel extends AbstractChannel {
}
