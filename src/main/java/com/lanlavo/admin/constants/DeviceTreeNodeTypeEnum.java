package com.lanlavo.admin.constants;

/**
 * Node types of the device tree (role privileges name nodes by type).
 */
public enum DeviceTreeNodeTypeEnum {

	ORG_NODE(1),

	DEVICE_NODE(2),

	CHANNEL_NODE(3);

	private final Integer nodeTypeCode;

	DeviceTreeNodeTypeEnum(Integer nodeTypeCode) {
		this.nodeTypeCode = nodeTypeCode;
	}

	public Integer getNodeTypeCode() {
		return nodeTypeCode;
	}
}
