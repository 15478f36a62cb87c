/*
 * Sorts the channels of an edited device into four maps keyed by channel class: the channels as
 * stored, and those to insert, update or delete. Stored channels are registered per unit through
 * setChannelBeans, keyed by the unit's channel class. The add methods file each changed channel
 * under its own runtime class. Readers fetch by class, and the insert and update lists can also be
 * narrowed to one unit sequence. The maps are plain HashMaps, and the cascading flag is fixed at
 * construction.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;
import com.lanlavo.admin.biz.device.util.AbstractUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The channels of an edited device grouped by channel class: as stored, and to insert, update or delete.
 */
public class GroupedChannelBeans {

	/**
	 * Set once in the constructor and only read back through isCascading.
	 */
	private final boolean cascading;

	/**
	 * Channels as stored, one list per channel class, filled through setChannelBeans.
	 */
	private final Map<Class<?>, List<AbstractChannel>> dbChannels = new HashMap<>();

	private final Map<Class<?>, List<AbstractChannel>> insertedChannels = new HashMap<>();

	private final Map<Class<?>, List<AbstractChannel>> updatedChannels = new HashMap<>();

	private final Map<Class<?>, List<AbstractChannel>> deletedChannels = new HashMap<>();

	public GroupedChannelBeans(boolean cascading) {
		this.cascading = cascading;
	}

	public boolean isCascading() {
		return cascading;
	}

	/** the stored channels of the unit's channel class */
	public void setChannelBeans(List<? extends AbstractChannel> channels, AbstractUnit<?> unit) {
		// Replaces any earlier list under the same class, so two units sharing a channel class
		// keep only the last one given. A null list becomes empty, and the copy keeps later
		// changes to the caller's list from showing here.
		dbChannels.put(unit.getChannelClass(), new ArrayList<>(channels == null ? new ArrayList<>() : channels));
	}

	public List<AbstractChannel> getChannelBeans(Class<?> channelClass) {
		// An unknown class yields a fresh empty list. A known class yields the held list itself,
		// so adding to the result changes this object.
		return dbChannels.getOrDefault(channelClass, new ArrayList<>());
	}

	public void addInsertedChannelBean(AbstractChannel channel) {
		// Keyed by runtime class, so an instance of a subclass lands under its own class, not
		// under a parent's.
		insertedChannels.computeIfAbsent(channel.getClass(), k -> new ArrayList<>()).add(channel);
	}

	public void addUpdatedChannelBean(AbstractChannel channel) {
		updatedChannels.computeIfAbsent(channel.getClass(), k -> new ArrayList<>()).add(channel);
	}

	public void addDeletedChannelBean(AbstractChannel channel) {
		deletedChannels.computeIfAbsent(channel.getClass(), k -> new ArrayList<>()).add(channel);
	}

	public List<AbstractChannel> getInsertedChannelBeans(Class<?> channelClass, Integer unitSeq) {
		// Filters by unitSeq with Objects.equals, so a null unitSeq matches only channels whose
		// unitSeq is null.
		return ofUnit(insertedChannels.get(channelClass), unitSeq);
	}

	public List<AbstractChannel> getUpdatedChannelBeans(Class<?> channelClass, Integer unitSeq) {
		return ofUnit(updatedChannels.get(channelClass), unitSeq);
	}

	public List<AbstractChannel> getUpdatedChannelBeans(Class<?> channelClass) {
		// Returns a copy across all units, so callers may change the list without touching this
		// object.
		return new ArrayList<>(updatedChannels.getOrDefault(channelClass, new ArrayList<>()));
	}

	public List<AbstractChannel> getDeletedChannelBeans(Class<?> channelClass) {
		return new ArrayList<>(deletedChannels.getOrDefault(channelClass, new ArrayList<>()));
	}

	public List<AbstractChannel> getAllDeletedChannelBeans() {
		List<AbstractChannel> list = new ArrayList<>();
		// The order across classes follows HashMap iteration and is not fixed.
		deletedChannels.values().forEach(list::addAll);
		return list;
	}

	/**
	 * Example: channels with unitSeq 1, 2 and 1, filtered by unitSeq 1, give the first and third
	 * in their original order. A class that was never added gives an empty list.
	 */
	private static List<AbstractChannel> ofUnit(List<AbstractChannel> channels, Integer unitSeq) {
		if (channels == null) {
			return new ArrayList<>();
		}
		return channels.stream().filter(c -> Objects.equals(c.getUnitSeq(), unitSeq)).collect(Collectors.toList());
	}
}
