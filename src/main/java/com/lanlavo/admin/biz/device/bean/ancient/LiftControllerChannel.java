/*
 * Holds one lift-controller channel on the shared channel base, adding its floor count and its
 * list of floors.
 */
package com.lanlavo.admin.biz.device.bean.ancient;

import com.lanlavo.admin.biz.device.util.AbstractChannel;
import java.util.List;

/**
 * A LiftController channel of a device.
 */
public class LiftControllerChannel extends AbstractChannel {

	/**
	 * Held apart from the floor list and never checked against its size.
	 */
	private Integer floorNum;

	/**
	 * The setter keeps the list it is given, and the field is null until set.
	 */
	private List<LiftControllerFloor> liftControllerFloors;

	public Integer getFloorNum() {
		return floorNum;
	}

	public void setFloorNum(Integer floorNum) {
		this.floorNum = floorNum;
	}

	public List<LiftControllerFloor> getLiftControllerFloors() {
		return liftControllerFloors;
	}

	public void setLiftControllerFloors(List<LiftControllerFloor> liftControllerFloors) {
		this.liftControllerFloors = liftControllerFloors;
	}
}
