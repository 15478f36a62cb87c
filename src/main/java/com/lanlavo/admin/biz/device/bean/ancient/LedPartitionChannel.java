package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;

/**
 * A LedPartition channel of a device.
 */
public class LedPartitionChannel extends AbstractChannel {
}
