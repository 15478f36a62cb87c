package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A AlarmSignal channel of a device.
 */
public class AlarmSignalChannel extends AbstractChannel {
}
