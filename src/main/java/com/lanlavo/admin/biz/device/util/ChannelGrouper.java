package com.lanlavo.admin.biz.device.util;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.device.bean.ancient.GroupedChannelBeans;
import com.lanlavo.admin.biz.device.bean.ancient.PosChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the channels of an edited device against the stored ones: same unit and seq is an update, a new one an
 * insert, a stored one the form no longer has a delete.
 */
public final class ChannelGrouper {

	private ChannelGrouper() {
	}

	/** groups the channels of the units (of the channel class) into the grouped beans */
	public static void groupUnitChannelInfo(GroupedChannelBeans groupedChannels, DeviceBean deviceBean,
			List<? extends AbstractUnit> units, Class<? extends AbstractChannel> channelClass) {
		Map<String, AbstractChannel> stored = new HashMap<>();
		for (AbstractChannel channel : groupedChannels.getChannelBeans(channelClass)) {
			stored.put(channel.getUnitSeq() + "$" + channel.getSeq(), channel);
		}
		for (AbstractUnit<?> unit : units) {
			if (unit == null || unit.getChannels() == null) {
				continue;
			}
			for (AbstractChannel channel : unit.getChannels()) {
				if (channel == null) {
					continue;
				}
				channel.setDeviceCode(deviceBean.getCode());
				if (channel.getUnitSeq() == null) {
					channel.setUnitSeq(unit.getSeq());
				}
				if (channel.getUnitType() == null) {
					channel.setUnitType(unit.getType().getType());
				}
				AbstractChannel old = channel.getSeq() == null ? null : stored.remove(channel.getUnitSeq() + "$" + channel.getSeq());
				if (old != null) {
					channel.setId(old.getId());
					groupedChannels.addUpdatedChannelBean(channel);
				} else {
					groupedChannels.addInsertedChannelBean(channel);
				}
			}
		}
		stored.values().forEach(groupedChannels::addDeletedChannelBean);
	}

	/** the POS channels numbered 0, 1, 2 ... in their order */
	public static List<PosChannel> serializablePosChannelList(List<PosChannel> channels) {
		List<PosChannel> list = new ArrayList<>(channels.size());
		int seq = 0;
		for (PosChannel channel : channels) {
			channel.setSeq(seq++);
			list.add(channel);
		}
		return list;
	}
}
