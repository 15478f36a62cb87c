package com.lanlavo.admin.constants;

/**
 * The kinds of node of the resource tree a user gets rights on.
 */
public enum TreeNodeTypeEnum {

    CHANNEL
}
